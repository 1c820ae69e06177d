/*
 * Forwards the popup's dismiss callback to the owning BasePopupWindow's onDismissed hook, which a
 * subclass can override, for example to restore window alpha.
 */
package cn.lordevia.ui.common;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final BasePopupWindow popup;

    PopupDismissListener(BasePopupWindow basepopupwindow) {
        popup = basepopupwindow;
    }

    @Override
    public void onDismiss() {
        popup.onDismissed();
    }
}
