/*
 * Caches the name label and image view of one category cell, stored as the cell's tag.
 */
package cn.lordevia.offprint.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CategoryViewHolder {
	TextView title;
	ImageView icon;


	CategoryViewHolder() {
		super();
	}
}
