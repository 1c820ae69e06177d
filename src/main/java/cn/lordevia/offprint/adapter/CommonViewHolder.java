/*
 * RecyclerView holder that looks up child views by id once and keeps them, with chained setters
 * for text and images. Each setter casts the cached view, so the id must name a TextView or
 * ImageView as the method expects.
 */
package cn.lordevia.offprint.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Keyed by view id; filled lazily by findView.
	 */
	private SparseArray views = new SparseArray();


	public CommonViewHolder(View itemView) {
		super(itemView);
	}

	// Looks up a child view once and caches it by id
	public View findView(int id) {
		View view = (View) this.views.get(id);
		if (view == null) {
			view = this.itemView.findViewById(id);
			this.views.put(id, view);
		}
		return view;
	}

	/**
	 * Returns this so several setters can be chained on one holder.
	 */
	public CommonViewHolder setText(int id, String text) {
		((TextView) findView(id)).setText(text);
		return this;
	}

	public CommonViewHolder setTextRes(int id, int resId) {
		((TextView) findView(id)).setText(resId);
		return this;
	}

	public CommonViewHolder setImageRes(int id, int resId) {
		((ImageView) findView(id)).setImageResource(resId);
		return this;
	}

	public CommonViewHolder setImageBitmap(int id, Bitmap bitmap) {
		((ImageView) findView(id)).setImageBitmap(bitmap);
		return this;
	}

	public CommonViewHolder setImageUrl(int id, String url) {
		ImageView imgView = ((ImageView) findView(id));
		return this;
	}
}
