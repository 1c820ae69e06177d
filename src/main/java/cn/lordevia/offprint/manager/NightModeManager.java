/*
 * Lazily created singleton that saves the night-mode flag and forwards each change to one
 * listener.
 */
package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.util.CacheStore;

public class NightModeManager {
    private static NightModeManager instance;
    private NightModeListener listener;

    public static synchronized NightModeManager getInstance() {
        synchronized (NightModeManager.class) {
            if (instance == null) {
                instance = new NightModeManager();
            }
            return instance;
        }
    }

    /**
     * Only one listener is held: a new one replaces the old, and null stops notifications.
     */
    public final void setListener(NightModeListener nightModeListener) {
        this.listener = nightModeListener;
    }

    public final void setNightMode(boolean nightMode) {
        // The flag is saved even when no listener is set.
        CacheStore.putBoolean("sp_night_model", nightMode);
        if (this.listener != null) {
            this.listener.onNightModeChanged(nightMode);
        }
    }
}
