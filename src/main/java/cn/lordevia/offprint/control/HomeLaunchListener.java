/*
 * Click handler for the exit dialog's hide button. It sends the user to the home screen and leaves
 * the app running.
 */
package cn.lordevia.offprint.control;

import android.view.View;

class HomeLaunchListener implements View.OnClickListener{

    final AppExitController owner;

    HomeLaunchListener(final AppExitController owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        owner.goHome();
    }

}
