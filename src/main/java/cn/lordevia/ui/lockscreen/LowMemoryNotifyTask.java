/*
 * Dispatched by the activity on low memory. It casts the observer field inherited from
 * EventCallback to AppObserver and calls its low-memory method.
 */
package cn.lordevia.ui.lockscreen;

import cn.lordevia.offprint.listener.AppObserver;
import cn.lordevia.offprint.event.EventCallback;

/**
 * 通知应用观察者内存不足
 */
class LowMemoryNotifyTask extends EventCallback {
	final LockScreenActivity activity;

	LowMemoryNotifyTask(LockScreenActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void call() {
		((AppObserver) observer).onLowMemory();
	}
};
