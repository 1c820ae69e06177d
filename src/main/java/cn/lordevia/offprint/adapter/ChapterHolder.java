/*
 * Caches a chapter row's title, playing icon, finished icon and load button, plus the
 * PlayListAdapter that created it.
 */
package cn.lordevia.offprint.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ChapterHolder {
    TextView titleView;
    ImageView playingSign;
    ImageView checkEndSign;
    Button loadButton;

    final PlayListAdapter owner;

    ChapterHolder(PlayListAdapter owner) {
        this.owner = owner;
    }
}
