package cn.lordevia.offprint.fragment;

import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.listener.DownloadObserver;

/**
 * Forwards download events to the detail fragment. Item and status events are dropped until its
 * adapter exists.
 */
class DetailTaskObserver implements DownloadObserver
{
    final DownloadDetailFragment owner;

    DetailTaskObserver(final DownloadDetailFragment view)
    {
        owner = view;
    }

    @Override
    public void onFileLength(final DownloadBean task, final int fileLength)
    {
        if (task != null && owner.adapter != null)
        {
            // The file length arrives here; the row is redrawn with the task's own figures.
            owner.onTaskProgressChanged(task, task.progress);
        }
    }

    @Override
    public void onTaskProgress(final DownloadBean task, final int progress)
    {
        if (task != null && owner.adapter != null)
        {
            // Progress arrives here; the row is redrawn with the task's own progress.
            owner.onTaskProgressChanged(task, task.progress);
        }
    }

    @Override
    public void onTaskStateChanged(final DownloadBean task, final TaskState status)
    {
        if (task != null && owner.adapter != null)
        {
            owner.onTaskStatusChanged(task, status);
        }
    }

    @Override
    public void onBookUpdated(final int id)
    {
        owner.onTaskListChanged(id);
    }
}
