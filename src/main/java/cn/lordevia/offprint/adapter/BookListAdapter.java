/*
 * Builds the rows of a book list that has ad rows mixed in among the book rows. getItemViewType
 * picks the kind of row. A view is inflated when convertView is null or untagged; otherwise the
 * tag's class decides how it is reused: a BookListHolder for book rows, or the banner ViewGroup
 * itself for ad rows. Book rows turn the list position into a data index with toDataPosition
 * before reading items. Ad rows hand their container to the ad provider under AdPosition.bookList.
 */
package cn.lordevia.offprint.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.ui.ads.AdManager;
import cn.lordevia.ui.ads.AdPosition;
import cn.lordevia.ui.common.ImageLoaderUtils;

public class BookListAdapter extends BaseListAdapter {

    private final String logTag = "BookListAdapter";

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup adContainer = null;
        BookListHolder bookHolder = null;
        int viewType = getItemViewType(position);
        View rootView = convertView;
        // An untagged convertView counts as missing, so a fresh view of the right kind is
        // inflated.
        if (rootView == null || rootView.getTag() == null) {
            switch (viewType) {
                case TYPE_DATA:
                    bookHolder = new BookListHolder();
                    rootView = getInflater().inflate(R.layout.album_item, null);
                    bookHolder.nameView = (TextView) rootView.findViewById(R.id.album_name);
                    bookHolder.artistView = (TextView) rootView.findViewById(R.id.album_artist);
                    bookHolder.countView = (TextView) rootView.findViewById(R.id.album_count);
                    bookHolder.popularityView = (TextView) rootView.findViewById(R.id.album_popularity);
                    bookHolder.coverView = (ImageView) rootView.findViewById(R.id.album_cover);
                    bookHolder.finishedMark = (ImageView) rootView.findViewById(R.id.item_mark_finished);
                    rootView.setTag(bookHolder);
                    break;
                case TYPE_EXTRA:
                    // Ad rows are inflated against parent without attaching to it. Their tag is
                    // the banner container rather than a holder, which is how reuse tells the two
                    // kinds apart.
                    rootView = getInflater().inflate(R.layout.ad_item_viewgroup, parent, false);
                    adContainer = (ViewGroup) rootView.findViewById(R.id.banner_ad);
                    rootView.setTag(adContainer);
                    break;
            }
        } else {
            Object tag = rootView.getTag();
            if (tag instanceof BookListHolder) {
                bookHolder = (BookListHolder) tag;
            } else if (tag instanceof ViewGroup) {
                adContainer = (ViewGroup) tag;
            }
        }

        if (TYPE_EXTRA == viewType && adContainer != null) {
            AdManager.getDefault().getProvider().showBanner(AdPosition.bookList, adContainer);
        } else if (viewType == TYPE_DATA) {
            // When items is null or empty, a book row returns null instead of a view, after
            // logging under logTag.
            if (items == null || items.size() == 0) {
                Logger.log(logTag, "数据被清空了");
                return null;
            }
            BookInfo data = (BookInfo) getItem(toDataPosition(position));
            if (data != null) {
                bookHolder.nameView.setText(data.title);
                bookHolder.artistView.setText(data.artist);
                // For example, a count of 12 shows 共12回.
                bookHolder.countView.setText("共" + data.count + "回");
                // A listCount of 0 hides the popularity line; any other value shows it, formatted
                // by CommonUtils.formatCount.
                if (data.listCount == 0) {
                    bookHolder.popularityView.setVisibility(View.GONE);
                } else {
                    bookHolder.popularityView.setVisibility(View.VISIBLE);
                    bookHolder.popularityView.setText("热度：" +
                            CommonUtils.formatCount(data.listCount));
                }
                ImageLoaderUtils.displayImage(data.imageUrl, bookHolder.coverView);
            }
        }

        return rootView;
    }
}
