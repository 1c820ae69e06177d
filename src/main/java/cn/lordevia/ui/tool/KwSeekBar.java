package cn.lordevia.ui.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that keeps its thumb drawable (SeekBar.getThumb exists only from API 16).
 */
public class KwSeekBar extends SeekBar {
    private Drawable thumb;

    public KwSeekBar(Context context) {
        super(context);
    }

    public KwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
    }

    public Drawable getSeekBarThumb() {
        return thumb;
    }
}
