/*
 * Builds the home list of category albums, with ad rows mixed in. The view type chooses between an
 * album row held by a HomeAlbumHolder and an ad row whose tag is its banner container. A reused
 * view is sorted by its tag's class. Album rows read items through toDataPosition and show the
 * category name, count and image. Ad rows go to the provider under AdPosition.homeList.
 */
package cn.lordevia.offprint.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.entity.CategoryBean;
import cn.lordevia.ui.ads.AdManager;
import cn.lordevia.ui.ads.AdPosition;
import cn.lordevia.ui.common.ImageLoaderUtils;

/**
 * 首页列表
 * <p/>
 */
public class HomeAlbumListAdapter extends BaseListAdapter {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup adContainer = null;
        HomeAlbumHolder holder = null;
        int viewType = getItemViewType(position);
        View rootView = convertView;
        // An untagged convertView is inflated again, the same as a missing one.
        if (rootView == null || rootView.getTag() == null) {
            switch (viewType) {
                case TYPE_DATA:
                    rootView = getInflater().inflate(R.layout.home_list_item, null);
                    holder = new HomeAlbumHolder();
                    holder.nameView = (TextView) rootView.findViewById(R.id.album_name);
                    holder.subtitleView = (TextView) rootView.findViewById(R.id.album_second_level);
                    holder.countView = (TextView) rootView.findViewById(R.id.album_count);
                    holder.coverView = (ImageView) rootView.findViewById(R.id.album_cover);
                    rootView.setTag(holder);
                    break;
                case TYPE_EXTRA:
                    rootView = getInflater().inflate(R.layout.ad_item_viewgroup, parent, false);
                    adContainer = (ViewGroup) rootView.findViewById(R.id.banner_ad);
                    rootView.setTag(adContainer);
                    break;
            }
        } else {
            Object tag = rootView.getTag();
            if (tag instanceof HomeAlbumHolder) {
                holder = (HomeAlbumHolder) tag;
            } else if (tag instanceof ViewGroup) {
                adContainer = (ViewGroup) tag;
            }
        }

        // Ad rows show a banner only when a container was found in the tag.
        if (TYPE_EXTRA == viewType && adContainer != null) {
            AdManager.getDefault().getProvider().showBanner(AdPosition.homeList, adContainer);
        } else if (viewType == TYPE_DATA) {
            // Unlike the book lists, an empty items list returns the unbound view rather than
            // null.
            if (items == null || items.size() == 0)
                return rootView;

            // The list position goes through toDataPosition before getItem, as in the other lists
            // with ad rows.
            CategoryBean data = (CategoryBean) getItem(toDataPosition(position));
            if (data != null) {
                holder.nameView.setText(data.name);
                // The name and subtitle views both show data.name.
                holder.subtitleView.setText(data.name);
                // For example, a count of 8 shows 共8回.
                holder.countView.setText("共" + data.count + "回");
                ImageLoaderUtils.displayImage(data.img, holder.coverView, R.drawable.detail_img_default);
            }
        }

        return rootView;
    }
}
