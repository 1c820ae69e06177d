/*
 * Receives the result of a secure keyguard exit. It restores the keyguard lock first, then
 * notifies the listener only when the exit succeeded.
 */
package cn.lordevia.offprint.screenlock;

import android.app.KeyguardManager;
import android.util.Log;

final class KeyguardExitCallback implements KeyguardManager.OnKeyguardExitResult {
	final KeyguardExitListener listener;

	KeyguardExitCallback(KeyguardExitListener listener) {

		this.listener = listener;
	}

	@Override
	public void onKeyguardExitResult(boolean success) {

		KeyguardHelper.reenableKeyguard();

		if (success) {
			Log.v(KeyguardHelper.TAG, "--Keyguard exited securely"); //$NON-NLS-1$
			listener.onKeyguardExited();
		} else {
			Log.v(KeyguardHelper.TAG, "--Keyguard exit failed"); //$NON-NLS-1$
		}

	}

}
