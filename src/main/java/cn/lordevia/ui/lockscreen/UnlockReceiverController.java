/*
 * Registers the activity's unlock receiver for UNLOCK_RECEIVER_ACTION and unregisters it, with the
 * registered flag making repeated calls do nothing.
 */
package cn.lordevia.ui.lockscreen;

import android.content.IntentFilter;

/**
 * 锁屏时解锁广播控制
 */
class UnlockReceiverController extends ReceiverController {
	UnlockReceiverController(LockScreenActivity activity) {
		super(activity);
	}

	@Override
	public void register() {
		if (!registered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(LockScreenActivity.UNLOCK_RECEIVER_ACTION);
			// Registering and unregistering both use the application context, so the two calls go
			// through the same context.
			activity.getApplicationContext().registerReceiver(
					activity.unlockReceiver, filter);
			registered = true;
		}
	}

	@Override
	public void unregister() {
		if (registered) {
			activity.getApplicationContext().unregisterReceiver(
					activity.unlockReceiver);
			registered = false;
		}
	}
};
