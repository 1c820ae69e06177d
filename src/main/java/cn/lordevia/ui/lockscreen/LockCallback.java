/*
 * Passed to the keyguard exit call during unlock; it keeps the handler that created it but takes
 * no action when the keyguard exits.
 */
package cn.lordevia.ui.lockscreen;

import cn.lordevia.offprint.screenlock.KeyguardExitListener;

class LockCallback implements KeyguardExitListener {
	final LockHandler parent;

	LockCallback(LockHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onKeyguardExited() {

	}
};
