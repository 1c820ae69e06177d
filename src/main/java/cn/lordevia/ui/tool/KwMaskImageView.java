package cn.lordevia.ui.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class KwMaskImageView extends ImageView {

    public KwMaskImageView(Context context) {
        super(context);
    }

    public KwMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
