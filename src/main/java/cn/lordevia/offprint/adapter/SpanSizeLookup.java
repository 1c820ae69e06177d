package cn.lordevia.offprint.adapter;

import android.support.v7.widget.GridLayoutManager;

// Items of view type TYPE_DATA take one span, all others take two
class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
	final HomeAdapter homeAdapter;

	SpanSizeLookup(HomeAdapter homeAdapter) {
		super();
		this.homeAdapter = homeAdapter;
	}

	@Override
	public int getSpanSize(int position) {
		// The span size depends only on the view type homeAdapter reports for the position.
		switch (homeAdapter.getItemViewType(position)) {
		default:
			return 2;

		case HomeAdapter.TYPE_DATA:
			return 1;
		}
	}
}
