package cn.lordevia.offprint.listener;

import cn.lordevia.offprint.callback.EventObserver;
import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.DownloadBean;

/**
 * Callbacks of the download channel: a book's tasks updated (-1 for all), and a task's file
 * length, state and progress.
 */
public interface DownloadObserver extends EventObserver {
    void onBookUpdated(int bookId);

    void onFileLength(DownloadBean task, int fileLength);

    void onTaskStateChanged(DownloadBean task, TaskState state);

    void onTaskProgress(DownloadBean task, int progress);
}
