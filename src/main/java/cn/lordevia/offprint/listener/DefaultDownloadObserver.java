package cn.lordevia.offprint.listener;

import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.DownloadBean;

/**
 * Implements every DownloadObserver callback as a no-op, so a subclass overrides only the events it
 * needs.
 */
public class DefaultDownloadObserver implements DownloadObserver {

    @Override
    public void onBookUpdated(int bookId) {
        // no-op
    }

    @Override
    public void onFileLength(DownloadBean task, int fileLength) {
        // no-op
    }

    @Override
    public void onTaskStateChanged(DownloadBean task, TaskState state) {
        // no-op
    }

    @Override
    public void onTaskProgress(DownloadBean task, int progress) {
        // no-op
    }
}
