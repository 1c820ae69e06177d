package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.db.BookStore;
import cn.lordevia.offprint.entity.PlayProgress;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;

import java.util.List;

/**
 * Wraps BookStore play-progress records and announces successful changes on the playlist event
 * channel.
 */
public class PlaylistManager {
    private static BookStore helper;
    private static PlaylistManager instance;

    public static PlaylistManager getInstance() {
        // A fresh instance is made whenever either static is null.
        if (instance == null || helper == null) {
            instance = new PlaylistManager();
            helper = BookStore.getInstance();
        }
        return instance;
    }

    public final boolean addAll(List list) {
        boolean z = false;
        // Listeners are notified only when the store reports success. A failed write fires no
        // event.
        if (helper.addProgressList(list)) {
            notifyChanged();
            z = true;
        }
        return z;
    }

    public final boolean removeById(int i) {
        boolean z = false;
        if (helper.deleteProgress(i)) {
            notifyChanged();
            z = true;
        }
        return z;
    }

    public final boolean clearAll() {
        boolean z = false;
        if (helper.clearProgress()) {
            notifyChanged();
            z = true;
        }
        return z;
    }

    public final PlayProgress getItem(int i) {
        return helper.getProgress(i);
    }

    public final List getItems() {
        return helper.getProgressList();
    }

    /**
     * z goes to the store and also decides notification. A successful save with z false returns
     * true but stays silent.
     */
    public final boolean addItem(PlayProgress playProgress, boolean z) {
        boolean added = false;
        if (helper.saveProgress(playProgress, z)) {
            if (z) {
                notifyChanged();
            }
            added = true;
        }
        return added;
    }

    private void notifyChanged() {
        EventBus.getInstance().dispatch(EventType.OBSERVER_PLAYLIST, new PlaylistChangedTask(this));
    }
}
