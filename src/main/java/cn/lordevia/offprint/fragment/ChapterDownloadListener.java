/*
 * Listens for download state changes. When a chapter's download completes in any mode other than
 * Cache, it finds the row in the owner fragment's adapter with the same rid, sets that row's
 * loadStatus to 2 and redraws only that row.
 */
package cn.lordevia.offprint.fragment;

import cn.lordevia.offprint.download.CacheMode;
import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.listener.DefaultDownloadObserver;
import cn.lordevia.offprint.util.CollectionUtils;
import cn.lordevia.ui.common.ViewUtils;

/**
 * Marks a chapter as downloaded when its download task completes.
 */
class ChapterDownloadListener extends DefaultDownloadObserver
{
    final BookPlaylistFragment owner;

    ChapterDownloadListener(final BookPlaylistFragment view)
    {
        owner = view;
    }

    @Override
    public void onTaskStateChanged(final DownloadBean song, final TaskState state)
    {
        if (song != null && owner.adapter != null)
        {
            // Cache-mode downloads are skipped, so only completed downloads of another mode mark a
            // row.
            if (state == TaskState.COMPELETED && song.dType != CacheMode.Cache)
            {
                final int i = CollectionUtils.indexOf(owner.adapter.getItems(),
                        new CompletedTaskFilter(this, song));
                // indexOf gives -1 when no adapter item carries the task's rid, and then nothing
                // is changed.
                if (i != -1)
                {
                    final SongBean bean = (SongBean) owner.adapter.getItem(i);
                    bean.loadStatus = 2;
                    ViewUtils.refreshListItem(owner.listView, owner.adapter, i);
                }
            }
        }
    }
}
