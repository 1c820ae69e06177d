/*
 * Posted 300 ms after resume to start the arrow hint animation, if it loaded, and to refresh the
 * track text.
 */
package cn.lordevia.ui.lockscreen;

class StartAnimRunnable implements Runnable {
	final LockScreenActivity activity;

	StartAnimRunnable(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.arrowAnim != null)
			activity.arrowAnim.start();

		activity.updateTrackInfo();
	}
}
