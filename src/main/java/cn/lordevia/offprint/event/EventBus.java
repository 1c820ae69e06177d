package cn.lordevia.offprint.event;

import android.os.Handler;
import android.os.Looper;

import cn.lordevia.offprint.callback.EventObserver;

import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one event bus. Observers are kept per EventType. dispatch/notifyObservers deliver
 * at once when called on the main thread (else they are posted there); post/postEvent deliver
 * later on the main thread; post(BaseRequest)/runTask run the request on the main thread.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();

    private final EnumMap<EventType, List<EventObserver>> observers =
            new EnumMap<EventType, List<EventObserver>>(EventType.class);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private EventBus() {
        for (EventType type : EventType.values()) {
            observers.put(type, new CopyOnWriteArrayList<EventObserver>());
        }
    }

    public static EventBus getInstance() {
        return instance;
    }

    /** Adds the observer to the channel; one already there is not added again. */
    public void register(EventType type, EventObserver observer) {
        List<EventObserver> list = observers.get(type);
        if (observer != null && !list.contains(observer)) {
            list.add(observer);
        }
    }

    public void attach(EventType type, EventObserver observer) {
        register(type, observer);
    }

    public void attachObserver(EventType type, EventObserver observer) {
        register(type, observer);
    }

    public void unregister(EventType type, EventObserver observer) {
        observers.get(type).remove(observer);
    }

    public void detach(EventType type, EventObserver observer) {
        unregister(type, observer);
    }

    /** Delivers the event to every observer of the channel now if on the main thread. */
    public void dispatch(EventType type, EventCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(type, callback);
        } else {
            post(type, callback);
        }
    }

    public void notifyObservers(EventType type, EventCallback callback) {
        dispatch(type, callback);
    }

    /** Delivers the event to the channel's observers later, on the main thread. */
    public void post(final EventType type, final EventCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(type, callback);
            }
        });
    }

    public void postEvent(EventType type, EventCallback callback) {
        post(type, callback);
    }

    /** Runs the request on the main thread. */
    public void post(BaseRequest request) {
        handler.post(request);
    }

    public void runTask(BaseRequest request) {
        post(request);
    }

    @SuppressWarnings("unchecked")
    private void deliver(EventType type, EventCallback callback) {
        for (EventObserver observer : observers.get(type)) {
            callback.observer = observer;
            callback.listener = observer;
            callback.call();
        }
    }
}
