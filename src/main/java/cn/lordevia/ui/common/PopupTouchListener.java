/*
 * Touch interceptor installed by initWindow; it returns false for every event, so no touch is
 * consumed and the popup's own handling, including outside-touch dismissal, goes on.
 */
package cn.lordevia.ui.common;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
    final BasePopupWindow popup;

    PopupTouchListener(BasePopupWindow basepopupwindow) {
        popup = basepopupwindow;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
