/*
 * Delivers a failed, offline or unparseable HttpResult to the request's errorCallback when the
 * handler runs it; the callback field is read at run time.
 */
package cn.lordevia.offprint.net;

import cn.lordevia.offprint.http.HttpResult;

class ErrorRunnable implements Runnable {
    final HttpRequest request;
    final HttpResult response;

    ErrorRunnable(HttpRequest request, HttpResult response) {
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        request.errorCallback.onResponse(response);
    }
}
