/*
 * Main-thread handler of the lock screen. On the unlock-success message sent by the slider, it
 * hides the activity, dismisses the keyguard and finishes.
 */
package cn.lordevia.ui.lockscreen;

import android.os.Handler;
import android.os.Message;

import cn.lordevia.offprint.screenlock.KeyguardHelper;

class LockHandler extends Handler {
	final LockScreenActivity activity;

	LockHandler(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (LockScreenActivity.MSG_LOCK_SUCESS == msg.what) {
			activity.setVisible(false);
			KeyguardHelper.disableKeyguard(activity.getApplicationContext());
			KeyguardHelper.exitKeyguardSecurely(new LockCallback(this));
			activity.finish();
			// Zero for both animation resources makes the activity close with no transition.
			activity.overridePendingTransition(0, 0);
		}
	};
}
