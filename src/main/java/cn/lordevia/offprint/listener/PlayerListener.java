package cn.lordevia.offprint.listener;

import cn.lordevia.offprint.callback.PlayerCallback;
import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.DownloadBean;

/**
 * Callbacks for a state change and for DownloadBean items being added, updated or removed.
 */
public interface PlayerListener extends PlayerCallback {
    void onStateChanged(int previousState);

    void onItemAdded(DownloadBean position, int totalSize);

    void onItemUpdated(DownloadBean position, TaskState progress);

    void onItemRemoved(DownloadBean song, int remainingCount);
}
