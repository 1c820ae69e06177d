/*
 * Holds a banner row of the home list: the SlideShowView found by id in the inflated row, and the
 * HomeAdapter that created the holder.
 */
package cn.lordevia.offprint.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.kuwo.dpcq.R;
import cn.lordevia.ui.tool.SlideShowView;

public class BannerViewHolder extends RecyclerView.ViewHolder {
	final HomeAdapter homeAdapter;
	public SlideShowView slideShowView;

	public BannerViewHolder(HomeAdapter homeAdapter, View view) {
		super(view);
		this.homeAdapter = homeAdapter;
		slideShowView = (SlideShowView) view.findViewById(R.id.slideShowView);
	}
}
