/*
 * Filters native player errors: some codes are treated as handled at once, and the rest go to the
 * wrapper's handleError, whose result decides whether the error counts as handled.
 */
package cn.lordevia.offprint.media;

import android.media.MediaPlayer;

import cn.lordevia.offprint.util.Logger;

class MediaErrorListener implements MediaPlayer.OnErrorListener {
	final MediaPlayerWrapper wrapper;
	MediaErrorListener(MediaPlayerWrapper wrapper){
		super();
		this.wrapper = wrapper;
	}
	/** 播放出错的回调处理 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		/*
		 * MEDIA_ERROR_UNKNOWN = 1; MEDIA_ERROR_SERVER_DIED = 100; MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200; MEDIA_ERROR_IO = -1004; MEDIA_ERROR_MALFORMED = -1007;
		 * MEDIA_ERROR_TIMED_OUT = -110;
		 */
		Logger.warn("播放", "onError, what:" + what
				+ " extra:" + extra);
		// Returning true tells MediaPlayer the error is handled; returning false makes it call the
		// completion listener, which reports TRACKEND.
		switch (what)
		{
			case -38:
				if (extra == 0)
					return true;
				return wrapper.handleError(what, extra);
		    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
		        return true;
		    case Integer.MIN_VALUE:
		        return true;
		    case 44:
		    	return true;
		    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
		        switch (extra)
		        {
		        	// An IO error under MEDIA_ERROR_UNKNOWN returns false, so the track is treated
		        	// as finished without consulting handleError.
		        	case MediaPlayer.MEDIA_ERROR_IO:
		                return false;
		            default:
		                return wrapper.handleError(what, extra);
		        }
		    default:
		    	return wrapper.handleError(what, extra);
		}
	}
}
