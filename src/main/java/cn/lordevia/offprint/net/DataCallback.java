/*
 * Receives freshly parsed response data from HttpRequest on its handler.
 */
package cn.lordevia.offprint.net;

public interface DataCallback {
    void onData(Object result);
}
