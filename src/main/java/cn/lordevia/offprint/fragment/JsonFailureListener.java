/*
 * Data callback for ChannelHomeFragment: it casts the payload to a JSONObject and passes it to the
 * fragment's handleResult. JsonSuccessListener takes the same path, so both outcomes are parsed
 * the same way.
 */
package cn.lordevia.offprint.fragment;

import org.json.JSONObject;

import cn.lordevia.offprint.net.DataCallback;

class JsonFailureListener implements DataCallback {
    final ChannelHomeFragment fragment;

    JsonFailureListener(ChannelHomeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onData(Object data) {
        handleJsonError((JSONObject) data);
    }


    public void handleJsonError(final JSONObject jsonObject) {

        fragment.handleResult(jsonObject);
    }
}
