/*
 * Delivers a cached result to the request's cacheCallback when the handler runs it; the callback
 * field is read at run time.
 */
package cn.lordevia.offprint.net;

class CacheRunnable implements Runnable {

    final HttpRequest request;
    final Object result;

    CacheRunnable(HttpRequest request, Object result) {
        this.request = request;
        this.result = result;
    }

    @Override
    public void run() {
        request.cacheCallback.onResult(result);
    }
}
