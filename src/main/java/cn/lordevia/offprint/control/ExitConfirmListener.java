/*
 * Click handler for the exit dialog's confirm button. It runs the full exit sequence with the
 * controller's activity.
 */
package cn.lordevia.offprint.control;

import android.view.View;

class ExitConfirmListener implements View.OnClickListener{

    final AppExitController owner;

    ExitConfirmListener(final AppExitController owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        AppExitController.exitApp(owner.activity);
    }

}
