/*
 * Contract for one ad network: show a splash into a container and report the result through a
 * SplashCallback, or show a banner for a given position.
 */
package cn.lordevia.ui.ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 广告供应商
 */
public interface AdProvider {


    void showSplash(Activity activity, ViewGroup container, SplashCallback callback);

    /**
     * 显示banner广告
     * @param container
     */
    void showBanner(AdPosition position, ViewGroup container);

}
