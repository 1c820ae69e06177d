/*
 * Handler owned by the slider layout for scheduling the slide-back runnable; it handles no
 * messages itself.
 */
package cn.lordevia.ui.lockscreen;

import android.os.Handler;
import android.os.Message;

class SliderHandler extends Handler {
	final SliderRelativeLayout layout;

	SliderHandler(SliderRelativeLayout layout) {
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
	};
}
