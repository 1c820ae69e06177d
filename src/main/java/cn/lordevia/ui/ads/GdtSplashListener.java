/*
 * Adapts GDT splash events to a SplashCallback: present, dismissed and no-ad are forwarded, while
 * clicks and countdown ticks are ignored.
 */
package cn.lordevia.ui.ads;

import com.qq.e.ads.splash.SplashADListener;

class GdtSplashListener implements SplashADListener {
    final GdtAdProvider provider;
    final SplashCallback callback;

    GdtSplashListener(GdtAdProvider provider, SplashCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onADPresent() {
        callback.onPresent();
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADTick(long l) {

    }

    @Override
    public void onADDismissed() {
        callback.onDismissed();
    }

    /**
     * errorCode is the SDK's error code, passed on unchanged.
     */
    @Override
    public void onNoAD(int errorCode) {
        callback.onNoAd(errorCode);
    }
}
