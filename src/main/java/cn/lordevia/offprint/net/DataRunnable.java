/*
 * Carries freshly fetched data to the request's dataCallback when the handler runs it; the
 * callback field is read at run time, not when it is created.
 */
package cn.lordevia.offprint.net;

class DataRunnable implements Runnable {
    final HttpRequest request;
    final Object result;

    DataRunnable(HttpRequest request, Object result) {
        this.request = request;
        this.result = result;
    }

    @Override
    public void run() {
        request.dataCallback.onData(result);
    }
}
