/*
 * Success callback for the banner request: it hands the JSON result to HomeFragment.bindBannerData
 * with load type 1, which fills the given pager and sets firstPagerLoaded.
 */
package cn.lordevia.offprint.fragment;

import cn.lordevia.ui.tool.KwAutoScrollViewPager;

import org.json.JSONObject;

import cn.lordevia.offprint.net.ResultCallback;

class FirstPagerLoadListener  implements ResultCallback {
    final HomeFragment fragment;
    final KwAutoScrollViewPager pager;

    FirstPagerLoadListener(HomeFragment  hf, KwAutoScrollViewPager kw) {
        this.fragment = hf;
        this.pager = kw;
    }
    @Override
    public void onResult(Object result) {
        // The result must be a JSONObject; any other type throws ClassCastException here.
        handleJson((JSONObject) result);
    }


    public void handleJson(JSONObject jsonObject) {
        fragment.bindBannerData(1, jsonObject, pager);
    }
}
