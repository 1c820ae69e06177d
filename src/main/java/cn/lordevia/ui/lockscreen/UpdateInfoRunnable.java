/*
 * Runs on the UI thread and copies the player's current book name, item name and artist into the
 * activity's three text views.
 */
package cn.lordevia.ui.lockscreen;

import cn.lordevia.offprint.player.PlayerController;

class UpdateInfoRunnable implements Runnable {
	final LockScreenActivity activity;

	UpdateInfoRunnable(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The values are read when the runnable runs, not when it is posted, so the text reflects
		// the player's state at that moment.
		String trackName = PlayerController.getInstance().getCurrentItemName();
		String artistName = PlayerController.getInstance().getCurrentItemArtist();
		String bookTitle = PlayerController.getInstance().getCurrentBookName();
		activity.bookTitleText.setText(bookTitle);
		activity.songText.setText(trackName);
		activity.artistText.setText(artistName);
	}
};
