/*
 * Wraps the BookStore's play-progress records and publishes an OBSERVER_PLAYLIST event after each
 * write the store reports as successful. Reads go straight to the store without events.
 */
package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.db.BookStore;
import cn.lordevia.offprint.entity.PlayProgress;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;

import java.util.List;

public class PlaylistManager {
    private static BookStore helper;
    private static PlaylistManager instance;

    public static PlaylistManager getInstance() {
        // Either static being null rebuilds both, so the instance and its store are set together.
        if (instance == null || helper == null) {
            instance = new PlaylistManager();
            helper = BookStore.getInstance();
        }
        return instance;
    }

    /**
     * Like removeById and clearAll, this returns true and notifies only when the store reports
     * success. A failed write stays silent and returns false.
     */
    public final boolean addAll(List list) {
        boolean changed = false;
        if (helper.addProgressList(list)) {
            notifyChanged();
            changed = true;
        }
        return changed;
    }

    public final boolean removeById(int bookId) {
        boolean changed = false;
        if (helper.deleteProgress(bookId)) {
            notifyChanged();
            changed = true;
        }
        return changed;
    }

    public final boolean clearAll() {
        boolean changed = false;
        if (helper.clearProgress()) {
            notifyChanged();
            changed = true;
        }
        return changed;
    }

    public final PlayProgress getItem(int bookId) {
        return helper.getProgress(bookId);
    }

    public final List getItems() {
        return helper.getProgressList();
    }

    /**
     * started goes to the store and also decides notification. A successful save with started false returns
     * true but stays silent.
     */
    public final boolean addItem(PlayProgress playProgress, boolean started) {
        boolean added = false;
        if (helper.saveProgress(playProgress, started)) {
            if (started) {
                notifyChanged();
            }
            added = true;
        }
        return added;
    }

    private void notifyChanged() {
        // Observers learn only that the history changed, not which entry changed.
        EventBus.getInstance().dispatch(EventType.OBSERVER_PLAYLIST, new PlaylistChangedTask(this));
    }
}
