/*
 * Data callback of the banner request that binds the pager as load type 2, which updates
 * secondPagerLoaded in HomeFragment.bindBannerData.
 */
package cn.lordevia.offprint.fragment;

import cn.lordevia.ui.tool.KwAutoScrollViewPager;

import org.json.JSONObject;

import cn.lordevia.offprint.net.DataCallback;

class SecondPagerLoadListener
        implements DataCallback {
    final HomeFragment fragment;
    final KwAutoScrollViewPager pager;

    SecondPagerLoadListener(HomeFragment hf, KwAutoScrollViewPager kw) {
        this.fragment = hf;
        this.pager = kw;
    }
    @Override
    public void onData(Object data) {
        handleJson((JSONObject) data);
    }


    public void handleJson(JSONObject jsonObject) {
        // E.g. firstPagerLoaded true, secondPagerLoaded true and needRefresh false skip the bind;
        // if either flag is false or needRefresh is true, the pager is rebound.
        if (!fragment.firstPagerLoaded || !fragment.secondPagerLoaded || fragment.needRefresh) {
            fragment.bindBannerData(  2, jsonObject, pager);
        }
    }
}
