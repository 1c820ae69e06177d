/*
 * Callback that receives either a typed result or a text message.
 */
package cn.lordevia.offprint.func;

/**
 * 结果消费者接口
 */
public interface ResultConsumer<T> {
    void onResult(T data);
    void onMessage(String message);
}
