/*
 * Reacts to splash-ad events for WelcomeActivity: hides the placeholder image when the ad appears,
 * opens the main screen on dismissal, and on failure falls back to the delayed launch.
 */
package cn.lordevia.offprint.welcome;

import android.view.View;

import cn.lordevia.offprint.util.Logger;
import cn.lordevia.ui.ads.SplashCallback;

class WelcomeSplashAdListener implements SplashCallback {
    final WelcomeActivity activity;

    WelcomeSplashAdListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPresent() {
        // splashImage is set in showSplash before the ad is requested, so it is non-null here.
        activity.splashImage.setVisibility(View.GONE);
        Logger.log("splash", "开屏广告展示");
    }

    @Override
    public void onDismissed() {
        activity.launchMain(null);
    }

    @Override
    public void onNoAd(int err) {
        // The error code is ignored; the user waits the same 3000 ms as when ads are switched off.
        activity.handler.postDelayed(activity.launchTask, 3000);
    }

}
