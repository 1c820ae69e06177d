/*
 * Runs on the UI thread and shows the pause image while playing and the play image otherwise. Any
 * error while setting the image is printed, not thrown.
 */
package cn.lordevia.ui.lockscreen;

class PlayStatusRunnable implements Runnable {
	final LockScreenActivity activity;
	final boolean playing;

	PlayStatusRunnable(LockScreenActivity activity, boolean playing) {
		this.activity = activity;
		this.playing = playing;
	}

	@Override
	public void run() {
		try {
			if (playing)
				activity.playButton.setStatusImage("playctr_pause",activity);
			else
				activity.playButton.setStatusImage("playctr_play",activity);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
};
