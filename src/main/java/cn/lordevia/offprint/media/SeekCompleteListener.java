/*
 * Starts playback and reports PLAYING whenever a seek finishes, whether it came from a prepared
 * listener's start position or from MediaPlayerWrapper.seekTo; failures go to notifyError.
 */
package cn.lordevia.offprint.media;

import android.media.MediaPlayer;

import cn.lordevia.offprint.util.Logger;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	/**此处特别注意对外部的强引用*/
	final MediaPlayerWrapper wrapper;
	SeekCompleteListener(MediaPlayerWrapper wrapper){
		super();
		this.wrapper = wrapper;
	}
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		try {
			Logger.info("播放", "after seek");
			wrapper.mediaPlayer.start();
			wrapper.notifyState(PlayState.PLAYING);
		} catch (IllegalStateException e) {
			wrapper.notifyError(e);
		} catch (Exception e) {
			wrapper.notifyError(e);
		}
	}

}
