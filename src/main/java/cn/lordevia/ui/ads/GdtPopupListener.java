package cn.lordevia.ui.ads;

import android.util.Log;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;

class GdtPopupListener extends AbstractInterstitialADListener {
    final GdtAdProvider provider;

    GdtPopupListener(GdtAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onNoAD(int arg0) {
        Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + arg0);
    }

    @Override
    public void onADReceive() {
        // Same load flow as GdtInterstitialListener, but shown as a popup window.
        provider.interstitialAd.showAsPopupWindow();
    }
}
