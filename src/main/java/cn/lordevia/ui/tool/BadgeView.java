package cn.lordevia.ui.tool;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small text badge at the top-right corner of a target view. On first show the target is
 * wrapped, in its parent, by a FrameLayout that holds the target and the badge.
 */
public class BadgeView extends TextView {
    private final View target;
    private boolean attached;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
    }

    public void setBadgeBackgroundColor(int color) {
        float r = 8 * getResources().getDisplayMetrics().density;
        ShapeDrawable background = new ShapeDrawable(
                new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
        background.getPaint().setColor(color);
        setBackgroundDrawable(background);
    }

    public void show() {
        if (!attached && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            container.addView(target);
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            parent.addView(container, index, params);
            attached = true;
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
