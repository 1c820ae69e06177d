/*
 * Result callback for ChannelHomeFragment: it casts the result to a JSONObject and forwards it to
 * the fragment's handleResult. A result of any other type throws ClassCastException.
 */
package cn.lordevia.offprint.fragment;

import org.json.JSONObject;

import cn.lordevia.offprint.net.ResultCallback;

class JsonSuccessListener implements ResultCallback {
    final ChannelHomeFragment fragment;

    JsonSuccessListener(ChannelHomeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onResult(Object result) {
        handleJson((JSONObject) result);
    }


    public void handleJson(final JSONObject jsonObject) {
        fragment.handleResult(jsonObject);
    }
}
