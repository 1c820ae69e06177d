package cn.lordevia.ui.lockscreen;

import cn.lordevia.offprint.screenlock.KeyguardExitListener;

class LockCallback implements KeyguardExitListener {
	final LockHandler parent;

	LockCallback(LockHandler h) {
		this.parent = h;
	}

	/**
	 * Empty. All unlock work is done in LockHandler.
	 */
	@Override
	public void onKeyguardExited() {

	}
};
