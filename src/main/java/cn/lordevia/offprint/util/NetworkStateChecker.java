/*
 * Runnable that re-reads the network state through NetworkStateUtil. Only when the Wi-Fi or mobile
 * flag in its static fields has changed does it post a NetworkStateNotifier to app observers via
 * the EventBus.
 */
package cn.lordevia.offprint.util;

import android.content.Context;

import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;

/**
 * 负责实现网络状态发生变化时通知观察者
 * 
 * 
 */
class NetworkStateChecker implements Runnable {
	NetworkStateChecker(NetworkStateUtil owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	public void run() {
		// The snapshot is taken before refresh so the values can be compared afterwards.
		boolean wifiConnected = NetworkStateUtil.wifiConnected;
		boolean isMobileConnected = NetworkStateUtil.mobileConnected;
		NetworkStateUtil.refresh(this.context);

		if (wifiConnected != NetworkStateUtil.wifiConnected || isMobileConnected != NetworkStateUtil.mobileConnected) {
			EventBus.getInstance().post(EventType.OBSERVER_APP, new NetworkStateNotifier(this));
		}
	}

	final NetworkStateUtil owner;

	final Context context;
}
