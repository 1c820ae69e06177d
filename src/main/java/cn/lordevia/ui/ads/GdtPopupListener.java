/*
 * Interstitial listener for the popup style: on receipt it shows the provider's cached
 * interstitial as a popup window, and failures are only logged.
 */
package cn.lordevia.ui.ads;

import android.util.Log;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;

class GdtPopupListener extends AbstractInterstitialADListener {
    final GdtAdProvider provider;

    GdtPopupListener(GdtAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onNoAD(int errorCode) {
        Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + errorCode);
    }

    @Override
    public void onADReceive() {
        provider.interstitialAd.showAsPopupWindow();
    }
}
