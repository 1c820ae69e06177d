/*
 * Caches the rank, name, subtitle, count and cover views of a HomeListAdapter row.
 */
package cn.lordevia.offprint.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HomeListHolder {
    public TextView numberView;
    TextView nameView;
    TextView subtitleView;
    TextView countView;
    ImageView coverView;
}
