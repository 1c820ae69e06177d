package cn.lordevia.offprint.func;

/**
 * 结果消费者接口
 */
public interface ResultConsumer {
    void onResult(Object data);
    void onMessage(String message);
}
