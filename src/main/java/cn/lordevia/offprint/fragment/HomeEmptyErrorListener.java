/*
 * Network-error callback passed with the banner request; its onResponse does nothing, so a failed
 * banner load leaves the pager and the load flags as they were.
 */
package cn.lordevia.offprint.fragment;

import cn.lordevia.offprint.http.HttpResult;
import cn.lordevia.offprint.net.ResponseCallback;

class HomeEmptyErrorListener implements ResponseCallback {
    final HomeFragment fragment;

    HomeEmptyErrorListener(HomeFragment hf) {
        this.fragment = hf;
    }
    @Override
    public void onResponse(HttpResult result) {

    }
}
