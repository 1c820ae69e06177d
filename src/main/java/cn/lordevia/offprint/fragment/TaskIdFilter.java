/*
 * Matches a download task by comparing its rid with the stored id;
 * DownloadDetailFragment.indexOfTask uses it to find a task's position in its list.
 */
package cn.lordevia.offprint.fragment;

import cn.lordevia.offprint.func.Filter;
import cn.lordevia.offprint.entity.DownloadBean;

class TaskIdFilter implements Filter<DownloadBean>
{
    final DownloadDetailFragment owner;

    final int taskId;

    TaskIdFilter(final DownloadDetailFragment view, final int id)
    {
        taskId = id;
        owner = view;
    }

    @Override
    public boolean test(final DownloadBean obj)
    {
        return this.matchesTaskId(obj);
    }

    public boolean matchesTaskId(final DownloadBean bean)
    {
        return bean.rid == taskId;
    }
}
