// Stand-in for the ad SDK's interstitial ad: every load answers "no ad" on the main thread, so there is
// never anything to show.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.splash.SplashAD;

public class InterstitialAD {
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final AbstractInterstitialADListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onNoAD(SplashAD.NO_AD);
                }
            }
        });
    }

    public void show() {
    }

    public void showAsPopupWindow() {
    }
}
