/*
 * Click handler for a button that KwDialog builds from a ButtonItem. It hides the dialog first and
 * then forwards the click to the item's own listener, if one is set.
 */
package cn.lordevia.ui.dialog;

import android.view.View;

import cn.lordevia.ui.tool.ButtonItem;

 class BtnClickListener implements View.OnClickListener {

    private final KwDialog dialog;
    private final ButtonItem item;

    BtnClickListener(KwDialog dialog, ButtonItem buttonItem) {
        this.dialog = dialog;
        item = buttonItem;
    }

    @Override
    public void onClick(View v) {
        dialog.hide();
        if(item.listener != null) {
            item.listener.onClick(v);
        }
    }
}
