package cn.lordevia.offprint.adapter;

import android.view.View;

class ItemClickHandler implements android.view.View.OnClickListener {
	final SimpleRecyclerAdapter adapter;
	final CommonViewHolder holder;


	@Override
	public void onClick(View v) {
		// Passes holder.getLayoutPosition() evaluated at click time. Nothing from bind time is stored.
		adapter.itemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
	}

	ItemClickHandler(SimpleRecyclerAdapter adapter, CommonViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
}
