/*
 * Fills a category grid whose cells are either a category (name and image) or an ad banner at the
 * positions inherited from BaseListAdapter. getView inflates a cell for its view type and tags it
 * with its holder or its ad container. It then binds a category through toDataPosition and
 * getItem, or asks the ad provider to show the subCatList banner.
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

public class CategoryAdapter extends BaseListAdapter {

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		CategoryViewHolder holder = null;
		ViewGroup adContainer = null;
		
		// The adapter reports two view types, so a recycled view comes from a cell of the same
		// type, and its tag tells which kind it is.
		if (convertView == null || convertView.getTag() == null) {
            switch (itemViewType) {
            case TYPE_DATA:
                holder = new CategoryViewHolder();
                convertView = getInflater().inflate(R.layout.category_item, null);
                holder.title = ((TextView) convertView.findViewById(R.id.category_name));
                holder.icon = ((ImageView) convertView.findViewById(R.id.subcat_img_bg));
                convertView.setTag(holder);
                break;

            case TYPE_EXTRA:
            	convertView = getInflater().inflate(R.layout.ad_item_viewgroup, parent, false);
            	// A grid row starts below the last cell of the row before: an empty ad cell keeps
            	// a category cell's height, so it does not pull the next row over its own.
            	View cell = getInflater().inflate(R.layout.category_item, parent, false);
            	cell.measure(0, 0);
            	convertView.setMinimumHeight(cell.getMeasuredHeight());
            	adContainer = (ViewGroup)convertView.findViewById(R.id.banner_ad);
            	convertView.setTag(adContainer);
            	break;
            }
        } else {
        	Object tag = convertView.getTag();
			if(tag instanceof CategoryViewHolder){
				holder = (CategoryViewHolder) tag;
			}else if(tag instanceof ViewGroup){
				adContainer = (ViewGroup)tag;
			}

        }
		
		// The banner is requested again on every bind of an ad cell, including recycled ones.
		if(TYPE_EXTRA == itemViewType && adContainer != null){
				AdManager.getDefault().getProvider().showBanner(AdPosition.subCatList, adContainer);
		}else if(itemViewType == TYPE_DATA && items != null&& items.size()!=0){
			// Position 3 with an extra cell at 2 maps to item 2.
			CategoryBean cat = (CategoryBean) getItem(toDataPosition(position));
			holder.title.setText(cat.name);
			ImageLoaderUtils.displayImage(cat.img, holder.icon, R.drawable.detail_img_default);
		}

		return convertView;
	}
}
