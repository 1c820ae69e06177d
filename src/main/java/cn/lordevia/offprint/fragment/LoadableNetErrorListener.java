/*
 * Network-error callback for LoadableFragment.loadData: it shows the failed layer only while no
 * load has reached STATE_CONTENT, so a page that has data keeps its content after a later failure.
 */
package cn.lordevia.offprint.fragment;

import cn.lordevia.offprint.http.HttpResult;
import cn.lordevia.offprint.net.ResponseCallback;

class LoadableNetErrorListener   implements ResponseCallback {
    final LoadableFragment fragment;

    LoadableNetErrorListener(LoadableFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onResponse(HttpResult result) {
        if (!fragment.dataLoaded) {
            fragment.setState(LoadableFragment.STATE_FAILED);
        }
    }
}
