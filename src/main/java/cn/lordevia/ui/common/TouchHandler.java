/*
 * Contract for an object that can intercept a MotionEvent and report whether it is showing and
 * whether it may be dismissed.
 */
package cn.lordevia.ui.common;

import android.view.MotionEvent;

public abstract interface TouchHandler {

    public abstract boolean onInterceptTouch(MotionEvent event);

    public abstract boolean isDismissable();

    public abstract boolean isShowing();
}
