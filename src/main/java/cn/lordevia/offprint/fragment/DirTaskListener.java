/*
 * Download observer for DownloadDirFragment. A completed non-cache task redraws its book's row. A
 * preparing task for a different book moves the downloading marker to that book and refreshes the
 * whole list. The global update signal rereads the downloading book from PlaylistManager.
 */
package cn.lordevia.offprint.fragment;

import cn.lordevia.offprint.download.CacheMode;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.listener.DefaultDownloadObserver;
import cn.lordevia.offprint.util.CollectionUtils;
import cn.lordevia.ui.common.ViewUtils;

/**
 * Keeps the download directory list in step with task changes.
 */
class DirTaskListener extends DefaultDownloadObserver
{
    final DownloadDirFragment owner;

    DirTaskListener(final DownloadDirFragment view)
    {
        owner = view;
    }

    /**
     * Only the global signal (-1) resyncs the selection with the manager's downloading book.
     */
    @Override
    public void onBookUpdated(final int id)
    {
        if (id == -1 && owner.adapter != null)
        {
            owner.downloadingBookId = PlaylistManager.getInstance().getDownloadingBookId();
            owner.adapter.setDownloadingBookId(owner.downloadingBookId);
        }
    }

    @Override
    public void onTaskStateChanged(final DownloadBean task, final TaskState status)
    {
        if (task != null && owner.adapter != null)
        {
            if (status == TaskState.COMPELETED && task.dType != CacheMode.Cache)
            {
                // Rows are matched by book, not by chapter: the task's bookId is compared with
                // each LocalBookInfo id.
                int position = CollectionUtils.indexOf(owner.adapter.getItems(), new DirTaskFilter(this,
                        task));
                if (position != -1)
                {
                    ViewUtils.refreshListItem(owner.listView, owner.adapter, position);
                }
            }
            else if (status == TaskState.PREPARING && task != null
                    && owner.downloadingBookId != task.bookId)
            {
                owner.downloadingBookId = task.bookId;
                owner.adapter.setDownloadingBookId(owner.downloadingBookId);
                // A full refresh rather than a single row, so the row that held the old marker is
                // redrawn as well.
                owner.adapter.refreshView();
            }
        }
    }
}
