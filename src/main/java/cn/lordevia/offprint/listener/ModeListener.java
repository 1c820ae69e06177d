package cn.lordevia.offprint.listener;

import cn.lordevia.offprint.callback.PlayerCallback;

/**
 * Listener with a single mode-change callback; ModeConstants implements it as a no-op.
 */
public interface ModeListener extends PlayerCallback {
    void onModeChanged(int mode);
}
