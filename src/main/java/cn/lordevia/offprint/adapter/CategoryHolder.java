/*
 * Caches a category tile's title and cover views for BooklistSnapAdapter.
 */
package cn.lordevia.offprint.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CategoryHolder {
    TextView titleView;
    ImageView coverView;
}
