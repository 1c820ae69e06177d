/*
 * Callback pair: onProgress takes an integer percentage and onComplete signals the end.
 */
package cn.lordevia.offprint.func;

/**
 * 进度监听接口
 */
public interface ProgressListener {
    void onProgress(int percentage);
    void onComplete();
}
