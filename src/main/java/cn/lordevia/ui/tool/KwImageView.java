package cn.lordevia.ui.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class KwImageView extends ImageView {

    public KwImageView(Context context) {
        super(context);
    }

    public KwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the drawable resource of that name from the context's package.
     */
    public void setStatusImage(String drawableName, Context context) {
        setImageResource(context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName()));
    }
}
