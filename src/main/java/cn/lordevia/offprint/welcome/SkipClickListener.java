/*
 * Click handler for the splash screen's skip button: it leaves the splash at once through
 * launchMain, passing no fallback extras.
 */
package cn.lordevia.offprint.welcome;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final WelcomeActivity activity;

    SkipClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.launchMain(null);
    }
}
