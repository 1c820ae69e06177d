/*
 * Matches a directory row to a download task when the task's bookId equals the row's id, so
 * DirTaskListener can find the row of the book a task belongs to.
 */
package cn.lordevia.offprint.fragment;

import cn.lordevia.offprint.func.Filter;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.entity.LocalBookInfo;

class DirTaskFilter implements Filter<LocalBookInfo>
{
    final DirTaskListener owner;

    final DownloadBean task;

    DirTaskFilter(final DirTaskListener listener, final DownloadBean task)
    {
        owner = listener;
        this.task = task;
    }

    @Override
    public boolean test(final LocalBookInfo obj)
    {
        return this.matchesDirectory(obj);
    }

    public boolean matchesDirectory(final LocalBookInfo item)
    {
        return task.bookId == item.id;
    }
}
