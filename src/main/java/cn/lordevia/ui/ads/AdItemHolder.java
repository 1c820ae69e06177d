/*
 * Plain holder of view references for one ad item. Every field is public and null until assigned;
 * the single-argument constructor fills only the icon.
 */
package cn.lordevia.ui.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class AdItemHolder {
    public View itemView;
    public ImageView iconImage;
    public  ImageView coverImage;
    public  TextView titleText;
    public  TextView authorText;
    public  TextView summaryText;
    public  RatingBar ratingBar;
    public  ViewGroup container;

    public AdItemHolder(){}

    public AdItemHolder(ImageView icon) {
        this.iconImage = icon;
    }
}
