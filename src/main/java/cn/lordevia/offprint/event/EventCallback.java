package cn.lordevia.offprint.event;

/**
 * An event delivered by EventBus to each observer of a channel in turn. Before each delivery the
 * bus sets observer (and its other name listener) and calls call(). Subclasses override one of
 * call, execute, onNotify or onEvent: each base hook hands on to the next.
 */
public abstract class EventCallback<T> {
    protected T observer;
    protected T listener;

    public void call() {
        execute();
    }

    public void execute() {
        onNotify();
    }

    public void onNotify() {
        onEvent();
    }

    public void onEvent() {
    }
}
