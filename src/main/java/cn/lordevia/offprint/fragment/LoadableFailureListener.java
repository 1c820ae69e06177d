/*
 * Data callback registered by LoadableFragment.loadData: it casts the payload to a JSONObject and
 * runs it through handleResult, so parseData decides the resulting state just as it does for a
 * success.
 */
package cn.lordevia.offprint.fragment;

import org.json.JSONObject;

import cn.lordevia.offprint.net.DataCallback;

class LoadableFailureListener implements DataCallback {
    final LoadableFragment fragment;

    LoadableFailureListener(LoadableFragment f) {
        this.fragment = f;
    }
    @Override
    public void onData(Object data) {
        handleJsonError((JSONObject) data);
    }


    public void handleJsonError(JSONObject jsonObject) {
        fragment.handleResult(jsonObject);
    }
}
