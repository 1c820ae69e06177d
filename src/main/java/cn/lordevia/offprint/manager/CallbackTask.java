/*
 * Packages a consumer and a value as a BaseRequest, so the value reaches the consumer whenever
 * call runs; callback must be non-null.
 */
package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.event.BaseRequest;

class CallbackTask extends BaseRequest {
    final LocalDataManager manager;
    final ResultConsumer callback;
    final Object value;

    CallbackTask(LocalDataManager localDataManager, ResultConsumer resultConsumer, Object obj) {
        this.manager = localDataManager;
        this.callback = resultConsumer;
        this.value = obj;
    }

    @Override
    public void call() {
        this.callback.onResult(this.value);
    }
}
