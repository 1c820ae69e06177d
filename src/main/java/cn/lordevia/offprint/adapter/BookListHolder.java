/*
 * Holds the views of one book row, so BookListAdapter looks them up once at inflation and later
 * reads them back from the row's tag.
 */
package cn.lordevia.offprint.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class BookListHolder {
    public TextView nameView;
    public TextView artistView;
    public TextView countView;
    public TextView popularityView;
    public ImageView coverView;
    public ImageView finishedMark;
}
