/*
 * Click handler for the floating button's close view: it clears showGlobalButton, so later
 * showGlobalButtonView calls leave the button hidden, and hides it now.
 */
package cn.lordevia.offprint.view;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {

    final MainActivity activity;

    CloseButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.showGlobalButton = false;
        activity.hideGlobalButtonView();
    }

}
