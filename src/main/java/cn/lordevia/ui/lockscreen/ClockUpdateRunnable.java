/*
 * Refreshes the lock-screen clock's displayed time when run, and is posted to the clock's handler
 * each time a time broadcast arrives.
 */
package cn.lordevia.ui.lockscreen;

class ClockUpdateRunnable implements Runnable {
	final TimeTickReceiver receiver;

	ClockUpdateRunnable(TimeTickReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.clock.updateTime();
	}
};
