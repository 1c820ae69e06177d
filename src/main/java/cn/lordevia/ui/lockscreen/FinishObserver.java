/*
 * Closes the lock screen activity when the app-state event reports that the app is exiting.
 */
package cn.lordevia.ui.lockscreen;

import cn.lordevia.offprint.listener.AppStateListener;

class FinishObserver extends AppStateListener {
	final LockScreenActivity activity;

	FinishObserver(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAppExit() {
		activity.finish();
	}
};
