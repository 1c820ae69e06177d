/*
 * Interstitial listener for the full-screen style: on receipt it shows the provider's cached
 * interstitial, and on failure it only logs the error code.
 */
package cn.lordevia.ui.ads;

import android.util.Log;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;

class GdtInterstitialListener extends AbstractInterstitialADListener {
    final GdtAdProvider provider;

    GdtInterstitialListener(GdtAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onNoAD(int errorCode) {
        Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + errorCode);
    }

    @Override
    public void onADReceive() {
        Log.i("AD_DEMO", "onADReceive");
        // Shows whichever interstitial the provider holds at this moment, not an object kept by
        // this listener.
        provider.interstitialAd.show();
    }
}
