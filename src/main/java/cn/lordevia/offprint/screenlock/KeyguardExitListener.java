/*
 * Callback notified once the keyguard has been exited successfully.
 */
package cn.lordevia.offprint.screenlock;

public interface KeyguardExitListener {
	void onKeyguardExited();
}
