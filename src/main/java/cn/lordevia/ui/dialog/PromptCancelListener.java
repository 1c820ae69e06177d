/*
 * Closes the UpdatePromptDialog when its cancel button is tapped, without starting any download.
 */
package cn.lordevia.ui.dialog;

import android.view.View;

class PromptCancelListener implements View.OnClickListener {

    private final UpdatePromptDialog owner;

    PromptCancelListener(UpdatePromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner. dialog.dismiss();
    }
}
