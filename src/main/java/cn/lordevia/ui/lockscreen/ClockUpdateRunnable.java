package cn.lordevia.ui.lockscreen;

class ClockUpdateRunnable implements Runnable {
	final TimeTickReceiver receiver;

	ClockUpdateRunnable(TimeTickReceiver r) {
		this.receiver = r;
	}

	@Override
	public void run() {
		// Refreshes date and time from the current system clock.
		receiver.clock.updateTime();
	}
};
