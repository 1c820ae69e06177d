/*
 * Holds the button of one download grid cell, stored as the cell's tag.
 */
package cn.lordevia.offprint.adapter;

import android.widget.Button;

class GridItemHolder {
	Button button;
	final DetailGridAdapter owner;

	GridItemHolder(DetailGridAdapter parent) {
		owner = parent;
	}
}
