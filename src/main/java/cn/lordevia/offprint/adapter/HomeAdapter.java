/*
 * Feeds a RecyclerView with category rows and ad rows mixed into one list. Ad slots are row
 * positions read once at construction: getItemCount adds a row for each slot that falls inside the
 * list, getItemViewType marks those rows as ads, and toDataIndex moves the other rows back to
 * their index in the category list. onCreateViewHolder builds a holder for each view type, and
 * onBindViewHolder passes each holder to a bind method chosen by its class. When the adapter is
 * attached to a RecyclerView that uses a GridLayoutManager, it installs a span size lookup built
 * with this adapter.
 */
package cn.lordevia.offprint.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.BuildConfig;
import cn.lordevia.offprint.entity.CategoryBean;
import cn.lordevia.ui.ads.AdManager;
import cn.lordevia.ui.ads.AdPosition;
import cn.lordevia.ui.common.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首界adapter
 */
public class HomeAdapter extends RecyclerView.Adapter {

	/**
	 * Row positions of ad slots, filled once in the constructor; an empty list means only category
	 * rows are shown.
	 */
	protected List<Integer> adPositions = new ArrayList<Integer>();
	public static final int TYPE_SLIDER = 0xFF01;
	public static final int TYPE_DATA = 0xFF02;
	public static final int TYPE_AD = 0xFF04;
	private Context context;
	private List<CategoryBean> categories;
	OnItemClickListener clickListener;

	public HomeAdapter(Context context) {
		try {
			// Reads a static int[] field named aDPos from BuildConfig by reflection; if the field
			// is absent or has another type, the exception is printed and adPositions stays empty.
			int[] arrs = (int[]) BuildConfig.class.getField("aDPos").get(BuildConfig.class);
			for (int each : arrs) {
				adPositions.add(each);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
		case TYPE_SLIDER:
			holder = new BannerViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.onerecycle_item_slider, parent, false));
			break;
		case TYPE_DATA:
			holder = new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_grid_item, parent, false));
			break;
		case TYPE_AD:
			holder = new BannerAdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_item_viewgroup, parent, false));
			break;
		default:
			Log.d("error", "viewholder is null");
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof BannerViewHolder) {
			bindSlider((BannerViewHolder) holder, position);
		} else if (holder instanceof BannerAdHolder) {
			bindAd((BannerAdHolder) holder, position);
		} else if (holder instanceof CommonViewHolder) {
			bindCategory((CommonViewHolder) holder, position);
		}
	}

	/**
	 * Keeps the given list itself and redraws every row; a null list makes getItemCount return 0.
	 */
	public void setCategories(List<CategoryBean> category) {
		categories = category;
		notifyDataSetChanged();
	}

	/**
	 * 元素数
	 */
	@Override
	public int getItemCount() {
		// Each ad position below the running count adds one row, and because count grows inside
		// the loop, a later position can then qualify. Example: 10 categories and ads {9, 10}: 9 <
		// 10 gives 11, then 10 < 11 gives 12. With ads {10, 9} the result is 11, since 10 < 10
		// fails first.
		int count = 0;
		if (categories != null) {
			count = categories.size();
			// 可能有多个广告,并且处于不相邻的位置,逐个添加以便后续部分的构建
			if (adPositions.size() != 0) {
				for (Integer eachPos : adPositions) {
					if (eachPos < count)
						count++;
					else
						continue;

				}
			}
		}
		return count;
	}

	/**
	 * 根据对象的索引转换为数据列的索引
	 * 
	 * @param position
	 * @return
	 */
	public int toDataIndex(int position) {
		// The position is returned unchanged when there are no ads or no categories.
		int dataIndex = position;
		if (!(adPositions.size() == 0) && categories != null) {
			for (Integer tempPos : adPositions) {
				// One is subtracted for each ad at or before this position, the same ads that
				// getItemCount counts. Example: ads {3}, position 5 gives data index 4.
				if (position >= tempPos) {
					dataIndex--;
				}
				continue;
			}
		}
		return dataIndex;
	}

	/**
	 * 元素类型
	 */
	@Override
	public int getItemViewType(int position) {
		// A row that matches any ad position is an ad; every other row is a category row.
		if (!(adPositions.size() == 0)) {
			for (Integer item : adPositions) {
				if (position == item) {
					return TYPE_AD;
				}
			}
		}
		return TYPE_DATA;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			((GridLayoutManager) layoutManager).setSpanSizeLookup(new SpanSizeLookup(this));
		}
	}

	/**
	 * 类设置监听
	 * 
	 * @param listener
	 */
	public void setClickListener(OnItemClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * 为MiniHeader绑定数据
	 * 
	 * @param holder
	 * @param position
	 */
	private void bindSlider(BannerViewHolder holder, int position) {
		String[] imageUrls = new String[] { "http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg",
				"http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg",
				"http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg",
				"http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg",
				"http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg",
				"http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg",
				"http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg" };
		// Gives the slideshow a fixed set of seven image addresses and starts it each time the row
		// is bound; position is not used.
		holder.slideShowView.setImageUrls(imageUrls);
		holder.slideShowView.start();
	}

	/**
	 * 为广告位绑定数据
	 * 
	 * @param holder
	 * @param position
	 */
	private void bindAd(BannerAdHolder holder, int position) {
		// Each ad row, whatever its position, shows the banner for AdPosition.homeList inside the
		// holder's container.
		AdManager.getDefault().getProvider().showBanner(AdPosition.homeList, holder.bannerContainer);
	}

	/**
	 * 为CommonViewVolder绑定数据
	 *
	 * @param holder
	 */
	private void bindCategory(CommonViewHolder holder, int position) {
		if (categories == null)
			return;
		// Maps the holder's current layout position, not the position argument, to an index in
		// categories by skipping the ad rows before it.
		int dataIndex = toDataIndex(holder.getLayoutPosition());
		CategoryBean item = categories.get(dataIndex);
		if (item == null) {
			return;
		} else {
			if (item != null) {
				TextView title = (TextView) holder.findView(R.id.category_name);
				ImageView pic = (ImageView) holder.findView(R.id.subcat_img_bg);
				title.setText(item.name);
				ImageLoaderUtils.displayImage(item.img, pic, R.drawable.detail_img_default);
			}
			// Background and click handler are set only when a listener has been registered; the
			// handler gets dataIndex, so a click reports the category index rather than the row
			// position.
			if (clickListener != null) {
				holder.itemView.setBackgroundResource(R.drawable.recycler_bg);
				holder.itemView.setOnClickListener(new ItemClickListener(this,holder, dataIndex));
			}
		}
	}

}
