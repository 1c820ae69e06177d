/*
 * Caches the cover, name, count and downloading-mark views of a DirListAdapter row.
 */
package cn.lordevia.offprint.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class DirHolder {
    ImageView coverView;
    TextView bookNameView;
    TextView totalCountView;
    TextView downloadingMark;
}
