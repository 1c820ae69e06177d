/*
 * Observer callback that receives the new mode as an int.
 */
package cn.lordevia.offprint.listener;

import cn.lordevia.offprint.callback.EventObserver;

public interface ModeListener extends EventObserver {
    void onModeChanged(int mode);
}
