/*
 * Network-error callback for ChannelHomeFragment: it switches to the failed state only while
 * dataLoaded is false, which leaves loaded content on screen.
 */
package cn.lordevia.offprint.fragment;

import cn.lordevia.offprint.http.HttpResult;
import cn.lordevia.offprint.net.ResponseCallback;

class NetErrorHandler implements ResponseCallback {
    final ChannelHomeFragment fragment;

    NetErrorHandler(ChannelHomeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onResponse(HttpResult result) {
        if (!fragment.dataLoaded) {
            fragment.setState(LoadableFragment.STATE_FAILED);
        }
    }
}
