package cn.lordevia.offprint.listener;

import cn.lordevia.offprint.util.NetworkStateUtil;

/**
 * No-op AppObserver. A network change is handed on as onStateChanged(connected before, connected
 * now), and as onNetworkRestored when the network comes back.
 */
public class AppStateListener implements AppObserver {
    private boolean connected = NetworkStateUtil.wifiConnected || NetworkStateUtil.mobileConnected;

    @Override
    public void onNetworkStateChanged(boolean wifiConnected, boolean mobileConnected) {
        boolean before = connected;
        connected = wifiConnected || mobileConnected;
        onStateChanged(before, connected);
        if (connected && !before) {
            onNetworkRestored();
        }
    }

    public void onStateChanged(boolean before, boolean after) {
    }

    public void onNetworkRestored() {
    }

    public void onPlayerStateChanged(boolean isPlaying, boolean forcePush) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onAppExit() {
    }
}
