/*
 * Dismisses the LinkDialog's window when its close button is tapped, and does nothing else.
 */
package cn.lordevia.ui.dialog;

import android.view.View;

class CloseClickListener implements View.OnClickListener{

    private final LinkDialog owner;

    CloseClickListener(LinkDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
    }
}
