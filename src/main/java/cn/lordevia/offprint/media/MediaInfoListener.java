/*
 * Logs selected info events from the native player. Only MEDIA_INFO_NOT_SEEKABLE is reported as
 * handled; every other code, listed or not, returns false.
 */
package cn.lordevia.offprint.media;

import android.media.MediaPlayer;

import cn.lordevia.offprint.util.Logger;

class MediaInfoListener implements MediaPlayer.OnInfoListener {
	final MediaPlayerWrapper wrapper;
	MediaInfoListener(MediaPlayerWrapper wrapper){
		super();
		this.wrapper = wrapper;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		switch (what) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			Logger.info("播放", "MEDIA_INFO_BAD_INTERLEAVING extar is :" + extra);
			return false;
		// The return value only tells MediaPlayer whether the info was handled; this listener
		// changes no wrapper state for any code.
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			Logger.info("播放", "MEDIA_INFO_NOT_SEEKABLE extar is :" + extra);
			return true;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			Logger.info("播放", "MEDIA_INFO_UNKNOWN extar is :" + extra);
			return false;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			Logger.info("播放", "MEDIA_INFO_VIDEO_TRACK_LAGGING extar is :" + extra);
			return false;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			Logger.info("播放", "MEDIA_INFO_METADATA_UPDATE extar is :" + extra);
			return false;
		}
		return false;
	}

}
