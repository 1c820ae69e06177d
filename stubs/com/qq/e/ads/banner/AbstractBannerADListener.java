// Stand-in for the ad SDK's banner listener (no ad SDK is available; see BannerView).
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(int errorCode);

    public abstract void onADReceiv();

    public void onADClicked() {
    }

    public void onADExposure() {
    }
}
