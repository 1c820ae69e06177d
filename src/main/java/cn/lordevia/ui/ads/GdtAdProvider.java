/*
 * Process-wide singleton that shows splash, banner and interstitial ads through the GDT SDK. Every
 * ad ID is read from a BuildConfig field by reflection, so a missing field only disables that kind
 * of ad. Splash events go to the caller's SplashCallback through GdtSplashListener. Banners are
 * built on MainActivity.Instance and swapped into the given container. The interstitial is created
 * once, cached in interstitialAd, and shown by whichever listener was set most recently.
 */
package cn.lordevia.ui.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.lordevia.offprint.BuildConfig;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.common.SystemUtils;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.splash.SplashAD;

import java.lang.reflect.Field;
import java.util.Map;

public class GdtAdProvider implements AdProvider {

    private static GdtAdProvider instance;
    InterstitialAD interstitialAd;
    Map adCache;

    private GdtAdProvider() {
    }

    public static GdtAdProvider getInstance() {
        // Lazy and unsynchronized; the first caller creates the instance.
        if (instance == null) {
            instance = new GdtAdProvider();
        }
        return instance;
    }

    @Override
    public void showSplash(Activity activity, ViewGroup container, SplashCallback callback) {
        if (activity == null || container == null) {
            // Reported synchronously, so the caller's fallback runs before showSplash returns;
            // callback itself must not be null.
            callback.onNoAd(-1);
            return;
        }

        try {
            Field appIdField = BuildConfig.class.getField("adAppId");
            Field posIdField = BuildConfig.class.getField("splashID");

            String appid = (String) appIdField.get(BuildConfig.class);
            String posid = (String) posIdField.get(BuildConfig.class);
            // Only construction is needed here; later splash events reach the caller through the
            // listener, not through this local.
            SplashAD splash = new SplashAD(activity, container, appid, posid, new GdtSplashListener(this, callback));
        } catch (Exception e) {
            // Any reflection failure, such as a missing field or a non-String value, becomes the
            // same -1 code that the null check above uses.
            callback.onNoAd(-1);
            e.printStackTrace();
        }

    }

    @Override
    public void showBanner(AdPosition position, ViewGroup container) {
        if (container == null) return;

        int adSwitch = SystemUtils.getAdSwitch(position);
        // Any switch value other than 1 leaves the container untouched.
        if (adSwitch == 1) {
            BannerView banner = null;
            try {
                Field adField = BuildConfig.class.getField("bannerID");
                // String.valueOf accepts a non-String field value as well.
                String adId = String.valueOf(adField.get(BuildConfig.class));
                banner = createBanner(adId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // banner is null when MainActivity.Instance is null or creation threw; the container
            // then keeps its current children.
            if (banner != null) {
                // Clearing first keeps a single banner in the container across repeated calls.
                container.removeAllViews();
                container.addView(banner);
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    public BannerView createBanner(String posId) {
        BannerView banner = null;
        // The banner's context is MainActivity's, not the container's, so nothing is built until
        // MainActivity has set Instance.
        if (MainActivity.Instance == null) return banner;

        try {

            Field appField = BuildConfig.class.getField("adAppId");
            String appId = String.valueOf(appField.get(BuildConfig.class));

            banner = new BannerView(MainActivity.Instance, ADSize.BANNER, appId, posId);
            banner.setADListener(new GdtBannerListener(this));
            // Loading starts before the view is attached; showBanner adds it to the container
            // afterwards.
            banner.loadAD();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return banner;
    }

    private InterstitialAD getInterstitial() {
        try {
            // Built only once; later calls reuse it even if MainActivity.Instance has changed
            // since.
            if (interstitialAd == null) {
                Field idField = BuildConfig.class.getField("adAppId");
                String id = String.valueOf(idField.get(BuildConfig.class));

                idField = BuildConfig.class.getField("InterteristalPosID");
                String pos = String.valueOf(idField.get(BuildConfig.class));

                interstitialAd = new InterstitialAD(MainActivity.Instance, id, pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return interstitialAd;
    }

    private void showInterstitial() {
        // Setting a new listener on each call decides whether the received ad shows full-screen or
        // as a popup.
        getInterstitial().setADListener(new GdtInterstitialListener(this));
        interstitialAd.loadAD();
    }

    private void showPopupInterstitial() {
        getInterstitial().setADListener(new GdtPopupListener(this));
        interstitialAd.loadAD();
    }

}
