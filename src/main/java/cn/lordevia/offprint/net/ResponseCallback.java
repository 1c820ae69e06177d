/*
 * Receives the HttpResult of a failed, offline or unparseable request from HttpRequest.
 */
package cn.lordevia.offprint.net;

import cn.lordevia.offprint.http.HttpResult;

public interface ResponseCallback {
    void onResponse(HttpResult result);
}
