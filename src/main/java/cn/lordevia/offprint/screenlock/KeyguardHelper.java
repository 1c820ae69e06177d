/*
 * Wraps one shared KeyguardManager and one keyguard lock in static, synchronized methods, so
 * callers can disable the lock screen, restore it later and request a secure exit. ensureManager
 * must run first; disableKeyguard and isLockPatternSecure call it. Until it runs,
 * isInKeyguardRestrictedMode returns false and exitKeyguardSecurely does nothing.
 * reenableKeyguard, also invoked from KeyguardExitCallback, restores the lock taken by the most
 * recent disableKeyguard.
 */
package cn.lordevia.offprint.screenlock;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;

public class KeyguardHelper {
	public static final String TAG = "player";

	private static KeyguardManager keyguardManager = null;
	private static KeyguardManager.KeyguardLock keyguardLock = null;

	public static synchronized void ensureManager(Context context) {
		if (null == keyguardManager) {
			keyguardManager = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
		}
	}

	public static final synchronized void reset(Context context) {
		keyguardManager = null;
		keyguardLock = null;
	}

	public static synchronized void disableKeyguard(Context context) {

		ensureManager(context);

		// Each call takes a new lock and replaces the previous reference, so reenableKeyguard
		// restores only the latest one. A SecurityException is ignored.
		keyguardLock = keyguardManager.newKeyguardLock(TAG);
		try {
			keyguardLock.disableKeyguard();
		} catch (SecurityException e) {

		}
	}

	@SuppressLint("NewApi")
	public static synchronized boolean isLockPatternSecure(Context context) {
		ensureManager(context);

		boolean isLockPatternSecure = false;

		try {

			int value = android.provider.Settings.Secure.getInt(context
					.getContentResolver(),
					android.provider.Settings.Secure.LOCK_PATTERN_ENABLED);
			// Only a setting value of 1 counts as a pattern. When the setting is absent, the
			// manager's isKeyguardSecure answers, and where that method does not exist the result
			// is false.
			isLockPatternSecure = (value == 1);

		} catch (android.provider.Settings.SettingNotFoundException settingNotFound) {

			try {
				isLockPatternSecure = keyguardManager.isKeyguardSecure();
			} catch (NoSuchMethodError e) {
				isLockPatternSecure = false;
			}
		}

		return isLockPatternSecure;

	}

	public static synchronized boolean isInKeyguardRestrictedMode() {
		return (keyguardManager != null) ? keyguardManager
				.inKeyguardRestrictedInputMode() : false;
	}

	public static synchronized void reenableKeyguard() {
		if ((keyguardManager != null) && (keyguardLock != null)) {
			keyguardLock.reenableKeyguard();
			// Clearing the lock turns repeated calls into no-ops.
			keyguardLock = null;
		}
	}

	public static synchronized void exitKeyguardSecurely(KeyguardExitListener callback) {

		try {
			Log.v(TAG, "--Trying to exit keyguard securely"); //$NON-NLS-1$
			if (keyguardManager != null) {
				keyguardManager
						.exitKeyguardSecurely(new KeyguardExitCallback(callback));
			}
		} catch (Throwable e) {
		}

	}

}
