/*
 * Handles preparation of a newly played file: it reports PREPARED, marks the wrapper prepared,
 * then either seeks to the requested start or starts playback, and sends any failure to
 * notifyError.
 */
package cn.lordevia.offprint.media;

import android.media.MediaPlayer;

import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.PrefUtil;

class FirstPreparedListener implements MediaPlayer.OnPreparedListener {
	/**此处特别注意对外部的强引用*/
	final MediaPlayerWrapper wrapper;
	FirstPreparedListener(MediaPlayerWrapper wrapper){
		super();
		this.wrapper = wrapper;
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.debug("播放", "after prepare");
		wrapper.notifyState(PlayState.PREPARED);

		wrapper.prepared = true;
		try {
			int duration = wrapper.getDuration();
			// A duration of 0 (none reported) still allows the seek; startPosition 5000 with
			// duration 3000 starts from the beginning instead. After a seek, SeekCompleteListener
			// starts playback.
			if (wrapper.startPosition > 0
					&& (duration == 0 || wrapper.startPosition < duration)) {
				wrapper.mediaPlayer.seekTo(wrapper.startPosition);
			} else {
				wrapper.mediaPlayer.start();
				wrapper.notifyState(PlayState.PLAYING);
			}
			PrefUtil.record("Play", AppConstants.SUCCESS);
		} catch (Exception e) {
			Logger.debug("播放", "after prepare error");
			wrapper.notifyError(e);
		}
	}

}
