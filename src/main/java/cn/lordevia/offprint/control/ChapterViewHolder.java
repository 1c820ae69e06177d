/*
 * Holds one chapter row's views, so getView skips repeated findViewById lookups.
 */
package cn.lordevia.offprint.control;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ChapterViewHolder {
    TextView titleView;
    Button deleteButton;
    ImageView playingIcon;
}
