package cn.lordevia.offprint.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Caches the views of one download row in DownloadAdapter.
 */
class DownloadHolder {
    TextView percentView;
    TextView nameView;
    ImageView statusImage;
    ImageView deleteButton;
    ProgressBar progressBar;
    TextView statusText;
}
