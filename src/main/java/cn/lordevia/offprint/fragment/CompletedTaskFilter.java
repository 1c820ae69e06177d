/*
 * Matches list rows to a finished download by comparing each row's rid with the download's rid,
 * for CollectionUtils.indexOf in ChapterDownloadListener.
 */
package cn.lordevia.offprint.fragment;

import cn.lordevia.offprint.func.Filter;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.entity.SongBean;

class CompletedTaskFilter implements Filter<SongBean>
{
    final ChapterDownloadListener owner;

    final DownloadBean song;

    CompletedTaskFilter(final ChapterDownloadListener view, final DownloadBean song)
    {
        owner = view;
        this.song = song;
    }

    @Override
    public boolean test(final SongBean obj)
    {
        return this.matches(obj);
    }

    public boolean matches(final SongBean bean)
    {
        return bean.rid == song.rid;
    }
}
