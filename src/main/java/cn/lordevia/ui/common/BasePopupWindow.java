/*
 * Base class for popup windows. A subclass passes its content view to the three-argument
 * constructor and then calls initWindow. initWindow makes the popup focusable and dismissable by
 * outside touches, then calls bindContent. show places the popup through showPopup and then runs
 * the onPreShow and onPostShow hooks. A dismissal reaches onDismissed through
 * PopupDismissListener.
 */
package cn.lordevia.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import cn.lordevia.offprint.view.MainActivity;

public abstract class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
    }

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * 初始化窗口属性并绑定内容视图
     */
    protected void initWindow() {
        setFocusable(true);
        setOutsideTouchable(true);
        // On older platform versions, PopupWindow needs a non-null background before outside
        // touches dismiss it; a transparent 1x1 bitmap fills that role without drawing anything.
        setBackgroundDrawable(new BitmapDrawable(MainActivity.Instance.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        setOnDismissListener(new PopupDismissListener(this));
        setTouchInterceptor(new PopupTouchListener(this));
        // Runs last and reads getContentView, so the content view must already be set, as the
        // three-argument constructor does.
        bindContent(getContentView());
    }

    public void show(View anchor) {
        showPopup(anchor);
        // Both hooks run only after showPopup has already put the window on screen.
        onPreShow();
        onPostShow();
    }

    protected void showPopup(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    protected void onPostShow() {
    }

    protected void onPreShow() {
    }

    protected void onDismissed() {
    }

    /**
     * 绑定组件的方法
     * @param contentView
     */
    protected abstract void bindContent(View contentView);
}
