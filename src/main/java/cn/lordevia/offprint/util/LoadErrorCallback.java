/*
 * Response callback passed as the last argument of every book request made by
 * BookListLoader.loadBooks; it holds that loader.
 */
package cn.lordevia.offprint.util;

import cn.lordevia.offprint.http.HttpResult;
import cn.lordevia.offprint.net.ResponseCallback;

class LoadErrorCallback implements ResponseCallback {

    final BookListLoader loader;

    LoadErrorCallback(BookListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(HttpResult response) {

    }

}
