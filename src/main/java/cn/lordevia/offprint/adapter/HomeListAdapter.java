/*
 * Builds a numbered home list of books, with ad rows mixed in. getItemViewType picks the kind of
 * row. A missing or untagged convertView is inflated fresh; otherwise the tag's class decides
 * reuse: a HomeListHolder for books, or the banner ViewGroup for ads. Book rows show rank, title,
 * artist, count and cover. Ad rows go to the provider under AdPosition.bookList, and an ad
 * position that receives a recycled book view hides that view's content instead.
 */
package cn.lordevia.offprint.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.ui.ads.AdManager;
import cn.lordevia.ui.ads.AdPosition;
import cn.lordevia.ui.common.ImageLoaderUtils;

public class HomeListAdapter extends BaseListAdapter {

    /**
     * Tag for Logger; its value is the same as the one in BookListAdapter.
     */
    private final String logTag = "BookListAdapter";

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup adContainer = null;
        HomeListHolder bookHolder = null;
        int viewType = getItemViewType(position);
        View rootView = convertView;
        if (rootView == null || rootView.getTag() == null) {
            switch (viewType) {
                case TYPE_DATA:
                    // Inflated without a parent, unlike the ad rows.
                    rootView = getInflater().inflate(R.layout.home_list_item, null);
                    bookHolder = new HomeListHolder();
                    bookHolder.numberView = (TextView) rootView.findViewById(R.id.num);
                    bookHolder.nameView = (TextView) rootView.findViewById(R.id.album_name);
                    bookHolder.subtitleView = (TextView) rootView
                            .findViewById(R.id.album_second_level);
                    bookHolder.countView = (TextView) rootView.findViewById(R.id.album_count);
                    bookHolder.coverView = (ImageView) rootView.findViewById(R.id.album_cover);
                    rootView.setTag(bookHolder);
                    break;
                case TYPE_EXTRA:
                    rootView = getInflater().inflate(R.layout.ad_item_viewgroup, parent, false);
                    adContainer = (ViewGroup) rootView.findViewById(R.id.banner_ad);
                    // The banner container doubles as the tag, so the instanceof checks below can
                    // tell ad views from book views.
                    rootView.setTag(adContainer);
                    break;
            }
        } else {
            Object tag = rootView.getTag();
            if (tag instanceof HomeListHolder) {
                bookHolder = (HomeListHolder) tag;
            } else if (tag instanceof ViewGroup) {
                adContainer = (ViewGroup) tag;
            }
        }

        if (TYPE_EXTRA == viewType) {
            if (adContainer != null) {
                AdManager.getDefault().getProvider().showBanner(AdPosition.bookList, adContainer);
            } else if (bookHolder != null) {
                // a recycled book row got an ad slot: hide its content
                rootView.findViewById(R.id.all_view).setVisibility(View.GONE);
            }
        } else if (viewType == TYPE_DATA) {
            // A cleared items list makes a book row return null after logging.
            if (items == null || items.size() == 0) {
                Logger.log(logTag, "数据被清空了");
                return null;
            }
            // The displayed rank is the data index plus one, e.g. index 3 shows "4.".
            int pos = toDataPosition(position);
            BookInfo data = (BookInfo) getItem(pos);
            if (data != null) {
                bookHolder.numberView.setText((pos + 1) + ".");
                bookHolder.nameView.setText(data.title);
                bookHolder.subtitleView.setText(data.artist);
                // For example, a count of 30 shows 共30回.
                bookHolder.countView.setText("共" + data.count + "回");
                // detail_img_default is the placeholder image passed to the loader.
                ImageLoaderUtils.displayImage(data.imageUrl,
                        bookHolder.coverView,
                        R.drawable.detail_img_default);
            }
        }

        return rootView;
    }
}
