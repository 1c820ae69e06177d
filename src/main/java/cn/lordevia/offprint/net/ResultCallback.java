/*
 * Receives a result parsed from cached bytes, either before or instead of a network fetch.
 */
package cn.lordevia.offprint.net;

public interface ResultCallback {
    void onResult(Object result);
}
