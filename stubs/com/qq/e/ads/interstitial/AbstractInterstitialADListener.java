// Stand-in for the ad SDK's interstitial listener (no ad SDK is available; see InterstitialAD).
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {
    public abstract void onNoAD(int errorCode);

    public abstract void onADReceive();
}
