/*
 * Forwards a click on a home list item to the HomeAdapter's clickListener. It passes the holder's
 * item view and the position fixed when this listener was created.
 */
package cn.lordevia.offprint.adapter;

import android.view.View;

class ItemClickListener implements android.view.View.OnClickListener {
	final HomeAdapter homeAdapter;
	final CommonViewHolder holder;
	final int position;

	@Override
	public void onClick(View v) {
		homeAdapter.clickListener.onItemClick(holder.itemView, position);
	}

	ItemClickListener(HomeAdapter homeAdapter, CommonViewHolder holder, int position) {
		this.homeAdapter = homeAdapter;
		this.holder = holder;
		this.position = position;
	}
}
