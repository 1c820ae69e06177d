/*
 * Auto-hide timer callback that hides its controller's volume panel when the timer fires.
 */
package cn.lordevia.offprint.control;

import cn.lordevia.offprint.util.AutoHideTimer;
import cn.lordevia.offprint.util.TaskCallback;

class VolumeHideCallback implements TaskCallback {
    final VolumeController controller;

    VolumeHideCallback(VolumeController controller) {
        this.controller = controller;
    }

    @Override
    public void onTimeout(AutoHideTimer timer) {
        controller.hide();
    }
}
