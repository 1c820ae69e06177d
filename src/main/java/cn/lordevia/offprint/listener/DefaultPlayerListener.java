package cn.lordevia.offprint.listener;

import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.DownloadBean;

/**
 * Implements every PlayerListener callback as a no-op, so a subclass overrides only the events it
 * needs.
 */
public class DefaultPlayerListener implements PlayerListener {

    @Override
    public void onStateChanged(int previousState) {
        // no-op
    }

    @Override
    public void onItemAdded(DownloadBean position, int totalSize) {
        // no-op
    }

    @Override
    public void onItemUpdated(DownloadBean position, TaskState progress) {
        // no-op
    }

    @Override
    public void onItemRemoved(DownloadBean song, int remainingCount) {
        // no-op
    }
}
