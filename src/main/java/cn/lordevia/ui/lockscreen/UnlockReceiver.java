package cn.lordevia.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives UNLOCK_RECEIVER_ACTION and closes the lock screen.
 */
class UnlockReceiver extends BroadcastReceiver {
	final LockScreenActivity activity;

	UnlockReceiver(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
