/*
 * Banner listener that only logs the no-ad error code and ad receipt under the "AD_DEMO" tag;
 * clicks and exposures keep the base class behaviour.
 */
package cn.lordevia.ui.ads;

import cn.lordevia.offprint.util.Logger;

import com.qq.e.ads.banner.AbstractBannerADListener;

class GdtBannerListener extends AbstractBannerADListener {
    final GdtAdProvider provider;

    GdtBannerListener(GdtAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onNoAD(int errorCode) {
        Logger.log("AD_DEMO", "BannerNoAD，eCode=" + errorCode);
    }

    @Override
    public void onADReceiv() {
        Logger.log("AD_DEMO", "ONBannerReceive");
    }

    @Override
    public void onADClicked() {
        super.onADClicked();
    }

    @Override
    public void onADExposure() {
        super.onADExposure();
    }
}
