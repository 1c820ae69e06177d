/*
 * Event callback that passes the Wi-Fi and mobile connection flags to an AppObserver listener.
 */
package cn.lordevia.offprint.util;

import cn.lordevia.offprint.event.EventCallback;
import cn.lordevia.offprint.listener.AppObserver;

/**
 * 通知网络状态变化的事件
 * 
 * 
 */
class NetworkStateNotifier extends EventCallback {
	NetworkStateNotifier(NetworkStateChecker parent) {
		super();
		this.parent = parent;
	}

	/**
	 * The static flags are read when the event is delivered, not when it was posted.
	 */
	public void onEvent() {
		((AppObserver) listener).onNetworkStateChanged(NetworkStateUtil.wifiConnected, NetworkStateUtil.mobileConnected);
	}

	final NetworkStateChecker parent;
}
