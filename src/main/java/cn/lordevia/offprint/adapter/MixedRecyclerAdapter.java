/*
 * RecyclerView adapter whose rows each show two consecutive data items, with ad banner rows
 * inserted at the positions from BuildConfig.aDPos. getItemCount counts pair rows plus banners,
 * and getItemViewType marks the banner rows. onCreateViewHolder inflates the subclass's row layout
 * or the ad layout. onBindViewHolder maps a row to its pair with toDataPosition before handing
 * both items to onBindItem.
 */
package cn.lordevia.offprint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.BuildConfig;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.ads.AdManager;
import cn.lordevia.ui.ads.AdPosition;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class MixedRecyclerAdapter extends RecyclerView.Adapter {
	private List data;
	private int layoutRes;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Left empty when aDPos cannot be read, in which case no banner rows appear.
	 */
	protected List extraPositions = new ArrayList();

	protected static final int TYPE_DATA = 0;
	protected static final int TYPE_BANNER = 1;

	public MixedRecyclerAdapter(int layoutRes) {
		super();
		try {
			Field field = BuildConfig.class.getField("aDPos");
			int[] values = (int[]) field.get(BuildConfig.class);

			for (int p : values) {
				extraPositions.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.layoutRes = layoutRes;
	}

	public MixedRecyclerAdapter(List data, int layoutRes) {
		super();
		try {
			Field field = BuildConfig.class.getField("aDPos");
			int[] values = (int[]) field.get(BuildConfig.class);

			for (int p : values) {
				extraPositions.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.data = data;
		this.layoutRes = layoutRes;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewholder = null;
		switch (viewType) {
		case TYPE_DATA:
			viewholder = new CommonViewHolder(getInflater().inflate(layoutRes, parent, false));
			break;

		case TYPE_BANNER:
			View view = getInflater().inflate(R.layout.ad_item_viewgroup, parent, false);
			viewholder = new BannerAdHolder(view);
			break;

		// Any other view type gets a data row.
		default:
			viewholder = new CommonViewHolder(getInflater().inflate(layoutRes, parent, false));
			break;
		}
		return viewholder;
	}

	/**
	 * When no list is set, a fresh empty list is returned each time and is not kept.
	 */
	public final List getData() {
		return data == null ? new ArrayList() : data;
	}


	public void setData(List items) {
		data = items;
		notifyDataSetChanged();
	}

	/**
	 * Clears in place without notifying the view, unlike setData.
	 */
	public void clearData() {
		if (data != null) {
			data.clear();
		}
	}

	/**
	 * The context is taken from MainActivity.Instance on first use, and the inflater is kept for
	 * the adapter's lifetime.
	 */
	protected LayoutInflater getInflater() {
		if (inflater == null) {
			if (context == null) {
				context = MainActivity.Instance;
			}
			inflater = LayoutInflater.from(context);
		}

		return inflater;
	}

	/**
	 * position is the pair index, not the row. second is null when the pair is the last of an
	 * odd-sized list.
	 */
	public abstract void onBindItem(CommonViewHolder holder,Object first,Object second,int position);
	

	// Each data row shows two consecutive items; banner rows show an ad
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
		
		if (v instanceof CommonViewHolder) {
			i = toDataPosition(i);
			
			// Pair 3 of 7 items gives first = item 6 and second = null.
			Object first =data.size()>i*2  ? data.get(i*2) : null;
			Object second =data.size()>(i*2)+1  ? data.get(1+(i*2)) : null;
			
			onBindItem((CommonViewHolder) v,first,second, i);
		}
		if (v instanceof BannerAdHolder) {
			BannerAdHolder bannerHolder = (BannerAdHolder) v;
			// The homeList banner is requested again each time a banner row is bound.
			AdManager.getDefault().getProvider().showBanner(AdPosition.homeList, bannerHolder.bannerContainer);
		}
	}

	public int toDataPosition(int pos) {
		int pair = pos;
		if (extraPositions.size() != 0) {
			for (Object o : extraPositions) {
				int extraPos = Integer.valueOf(o.toString());
				// Uses pos > extraPos. With a banner at 2 and 20 items (10 pairs), row 3 maps to pair 2.
				// Every banner before a row is one that getItemCount() counts.
				if (pos > extraPos) {
					pair--;
				}
			}
		}
		return pair;
	}

	@Override
	public int getItemCount() {
		// Rounded up: 7 items give 4 rows, the last with one item. With 20 items and banners at 2
		// and 12, there are 11 rows, since 12 is not below 11.
		int count = data != null ? (data.size()+1)/2 : 0;
		if (data != null && extraPositions.size() != 0) {
			for (Object o : extraPositions) {
				int extraPos = Integer.valueOf(o.toString());
				if (extraPos < count) {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		if (extraPositions.size() != 0) {
			for (Object o : extraPositions) {
				int extraPos = Integer.valueOf(o.toString());
				if (position == extraPos) {
					return TYPE_BANNER;
				}
			}
		}
		return TYPE_DATA;
	}

}
