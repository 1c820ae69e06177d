// Stand-in for the ad SDK's splash listener (no ad SDK is available; see SplashAD).
package com.qq.e.ads.splash;

public interface SplashADListener {
    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADDismissed();

    void onNoAD(int errorCode);
}
