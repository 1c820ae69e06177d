/*
 * Handles preparation of a player rebuilt by addNextPiece. It sets prepared, then seeks to
 * nextStartPosition when that is positive and below the duration (or the duration is 0), and
 * otherwise starts at once. Unlike first preparation, it sends no PREPARED state and records
 * nothing.
 */
package cn.lordevia.offprint.media;

import android.media.MediaPlayer;

import cn.lordevia.offprint.util.Logger;

class NextPreparedListener implements MediaPlayer.OnPreparedListener {
	/**此处特别注意对外部的强引用*/
	final MediaPlayerWrapper wrapper;
	NextPreparedListener(MediaPlayerWrapper wrapper){
		super();
		this.wrapper = wrapper;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		wrapper.prepared = true;
		try {
			int duration = wrapper.getDuration();
			if (wrapper.nextStartPosition > 0
					&& (duration == 0 || wrapper.nextStartPosition < duration)) {

				Logger.info("播放", "before seek");
				wrapper.mediaPlayer.seekTo(wrapper.nextStartPosition);
			} else {
				wrapper.mediaPlayer.start();
				wrapper.notifyState(PlayState.PLAYING);
			}
		} catch (Exception e) {
			wrapper.notifyError(e);
		}
	}

}
