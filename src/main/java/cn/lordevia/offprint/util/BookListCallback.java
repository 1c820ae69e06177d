/*
 * Result callback attached to each book request: the result object is cast to JSONObject, so any
 * other type throws ClassCastException, then handed to handleResponse.
 */
package cn.lordevia.offprint.util;

import cn.lordevia.offprint.net.ResultCallback;

import org.json.JSONObject;

class BookListCallback implements ResultCallback {

    final BookListLoader loader;

    BookListCallback(BookListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResult(Object result) {
        handleResponse((JSONObject) result);
    }

    public void handleResponse(JSONObject result) {

    }

}
