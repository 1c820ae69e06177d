package cn.lordevia.ui.lockscreen;

import android.content.IntentFilter;

/**
 * 锁屏时解锁广播控制
 */
class UnlockReceiverController extends ReceiverController {
	final LockScreenActivity activity2;

	UnlockReceiverController(LockScreenActivity activity) {
		super(activity);
		this.activity2 = activity;
	}

	@Override
	public void register() {
		// The registered flag makes repeated register or unregister calls no-ops. Unregistering an
		// unregistered receiver throws IllegalArgumentException.
		if (!registered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(LockScreenActivity.UNLOCK_RECEIVER_ACTION);
			activity2.getApplicationContext().registerReceiver(
					activity2.unlockReceiver, filter);
			registered = true;
		}
	}

	@Override
	public void unregister() {
		if (registered) {
			activity2.getApplicationContext().unregisterReceiver(
					activity2.unlockReceiver);
			registered = false;
		}
	}
};
