/*
 * Touch listener that hides the volume panel on any touch and returns true so the event goes no
 * further.
 */
package cn.lordevia.offprint.control;

import android.view.MotionEvent;
import android.view.View;

class VolumeTouchListener implements View.OnTouchListener {
    final VolumeController controller;
    VolumeTouchListener(VolumeController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        controller.hide();
        return true;
    }
}
