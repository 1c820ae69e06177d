package cn.lordevia.offprint.listener;

import cn.lordevia.offprint.callback.EventObserver;

/**
 * Observer of the OBSERVER_APP channel; AppStateListener implements every callback as a no-op.
 */
public interface AppObserver extends EventObserver {
    void refresh();

    void onNetworkStateChanged(boolean wifiConnected, boolean mobileConnected);

    void onLowMemory();

    void onAppExit();
}
