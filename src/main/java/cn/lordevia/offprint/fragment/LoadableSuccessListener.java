/*
 * Success callback for LoadableFragment.loadData: it casts the result to a JSONObject and lets the
 * fragment's handleResult pick the next state through parseData.
 */
package cn.lordevia.offprint.fragment;

import org.json.JSONObject;

import cn.lordevia.offprint.net.ResultCallback;

class LoadableSuccessListener
        implements ResultCallback {
    final LoadableFragment fragment;

    LoadableSuccessListener(LoadableFragment f) {
        this.fragment = f;
    }
    @Override
    public void onResult(Object result) {
        handleJson((JSONObject) result);
    }


    public void handleJson(JSONObject jsonObject) {
        fragment.handleResult(jsonObject);
    }
}
