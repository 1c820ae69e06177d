package cn.lordevia.offprint.fragment;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.entity.TrackStatus;

/**
 * Confirm action for one grid entry: marks it started, redraws its row, then downloads its
 * chapters.
 */
class RangeConfirmListener implements View.OnClickListener {

    final BookDownloadListFragment owner;
    final int position;

    RangeConfirmListener(BookDownloadListFragment fragment, int index) {
        owner = fragment;
        position = index;
    }

    @Override
    public void onClick(View view) {
        TrackStatus ts = (TrackStatus) owner.adapter.getItem(position);
        ts.complete = true;
        owner.refreshItem(position);

        List<SongBean> songs = owner.adapter.getRawItems();
        List<SongBean> selected = new ArrayList<SongBean>();
        int count = songs.size();
        // start..end is inclusive and 0-based. Indices outside the list are skipped, so
        // a range past the end downloads only the chapters that exist.
        for (int i = ts.start; i <= ts.end; ++i) {
            if (i >= 0 && i < count)
                selected.add(songs.get(i));
        }
        owner.startDownload(selected);
    }

}
