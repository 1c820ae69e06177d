/*
 * Maps the notification button broadcasts to PlayerController calls: play/pause toggles playback,
 * and next and previous switch tracks.
 */
package cn.lordevia.offprint.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lordevia.offprint.player.PlayerController;

/**
 * 通知欄播放按鈕的廣播接收器。
 * 
 * 
 */
final class PlaybackActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the three actions in NotificationHelper's filter arrive here. Any other action
		// would match no branch and be ignored.
		if (intent.getAction().equals(NotificationHelper.ACTION_PLAY_PAUSE)) {
			PlayerController.getInstance().togglePlay();
		} else if (intent.getAction().equals(NotificationHelper.ACTION_NEXT)) {
			PlayerController.getInstance().playNext();
		} else if (intent.getAction().equals(NotificationHelper.ACTION_PREV)) {
			PlayerController.getInstance().playPrevious();
		}

	}
}
