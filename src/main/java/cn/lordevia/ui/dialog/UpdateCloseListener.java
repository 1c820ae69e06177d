/*
 * Dismisses the UpdateDialog when its close button is tapped, with no download call.
 */
package cn.lordevia.ui.dialog;

import android.view.View;

class UpdateCloseListener implements View.OnClickListener {

    private final UpdateDialog owner;

    UpdateCloseListener(UpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner. dialog.dismiss();
    }
}
