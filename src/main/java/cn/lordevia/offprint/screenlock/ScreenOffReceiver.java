package cn.lordevia.offprint.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lordevia.offprint.player.PlayerController;

final class ScreenOffReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		PlayerController player = PlayerController.getInstance();
		// The lock screen starts only on screen-off while isPlaying() returns true. Other
		// actions and any exception are ignored.
		boolean isPlaying = player.isPlaying();

		try {

			if (Intent.ACTION_SCREEN_OFF.equals(action) && isPlaying) {

				ScreenOffManager.startLockScreen(context);

			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {

			}

		} catch (Exception e) {
		}

	}

}
