/*
 * Caches the name, subtitle, count and cover views of a HomeAlbumListAdapter row.
 */
package cn.lordevia.offprint.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HomeAlbumHolder {
    TextView nameView;
    TextView subtitleView;
    TextView countView;
    ImageView coverView;
}
