/*
 * Splash outcome hooks; GdtAdProvider also calls onNoAd(-1) itself when the splash cannot be set
 * up.
 */
package cn.lordevia.ui.ads;

public interface SplashCallback {

    /**
     * 广告展示
     */
    void onPresent();

    void onNoAd(int err);

    void onDismissed();
}
