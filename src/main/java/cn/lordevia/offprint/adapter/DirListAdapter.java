/*
 * Lists locally stored books, each with its download count and progress. getView asks
 * PlaylistManager how many of a book's items are finished. It shows a downloading mark on the row
 * whose id equals downloadingBookId while unfinished items remain. setDownloadingBookId only
 * stores the id, so rows show the change the next time they are bound.
 */
package cn.lordevia.offprint.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.entity.LocalBookInfo;
import cn.lordevia.ui.common.ImageLoaderUtils;

import java.util.Locale;

public class DirListAdapter extends BaseListAdapter {

    /**
     * -1 means nothing is selected; getView compares this value with the book id, not with a row index.
     */
    private int downloadingBookId = -1;

    public DirListAdapter() {
        // This list has no ad rows, so the ad positions of BaseListAdapter are dropped.
        extraPositions.clear();
    }

    public void setDownloadingBookId(int bookId) {
        downloadingBookId = bookId;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        if (rootView == null) {
            // Only a null convertView is inflated, so every reused view carries a DirHolder tag.
            rootView = getInflater().inflate(R.layout.dir_item, null);
            DirHolder dirHolder = new DirHolder();
            dirHolder.coverView = (ImageView) rootView.findViewById(R.id.dir_no);
            dirHolder.bookNameView = (TextView) rootView.findViewById(R.id.dir_bookname);
            dirHolder.totalCountView = (TextView) rootView.findViewById(R.id.dir_totalcount);
            dirHolder.downloadingMark = (TextView) rootView.findViewById(R.id.item_mark_downloading);
            rootView.setTag(dirHolder);
        }
        DirHolder vH = (DirHolder) rootView.getTag();
        // With no items, the row is returned with its previous content.
        if (items == null || items.size() == 0)
            return rootView;
        // The position is used directly as the data index, since this adapter has no ad rows.
        LocalBookInfo data = (LocalBookInfo) getItem(position);
        // Count of finished items for this book; e.g. count 10 and 4 finished gives
        // "共10个下载        (4/10)".
        int finished = PlaylistManager.getInstance().getCompletedCount(data.id);
        String countText = String.format(Locale.getDefault(),
                "共%d个下载        (%d/%d)", data.count, finished, data.count);
        ImageLoaderUtils.displayImage(data.getCoverUrl(), vH.coverView);
        vH.bookNameView.setText(data.title);
        vH.totalCountView.setText(countText);
        // For example, with downloadingBookId 7 and book 7 at count 10, 10 finished hides the mark
        // and 9 finished shows it.
        if (downloadingBookId == data.id && data.count > finished) {
            vH.downloadingMark.setVisibility(View.VISIBLE);
        } else {
            vH.downloadingMark.setVisibility(View.GONE);
        }
        return rootView;
    }
}
