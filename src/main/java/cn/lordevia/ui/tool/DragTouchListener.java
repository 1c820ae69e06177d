package cn.lordevia.ui.tool;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.lordevia.offprint.util.CacheStore;

/**
 * Touch handler of the floating button: a drag moves the view by its margins and stores the place
 * under sp_dragX/sp_dragY; a touch that does not move is a tap and calls onTap.
 */
public abstract class DragTouchListener implements View.OnTouchListener {
    private static final int TOUCH_SLOP = 10;
    private int lastX;
    private int lastY;
    private boolean moved;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.abs(x - lastX) < TOUCH_SLOP && Math.abs(y - lastY) < TOUCH_SLOP) {
                    break;
                }
                moved = true;
                params.leftMargin += x - lastX;
                params.topMargin += y - lastY;
                view.setLayoutParams(params);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    CacheStore.putInt("sp_dragX", params.leftMargin);
                    CacheStore.putInt("sp_dragY", params.topMargin);
                } else {
                    onTap();
                }
                break;
        }
        return true;
    }

    public abstract void onTap();
}
