package cn.lordevia.ui.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class KwMaskButton extends Button {

    public KwMaskButton(Context context) {
        super(context);
    }

    public KwMaskButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
