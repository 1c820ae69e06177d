/*
 * Player listener that keeps the lock screen's play button, loading spinner and track text in step
 * with playback.
 */
package cn.lordevia.ui.lockscreen;

import cn.lordevia.offprint.download.DownloadError;
import cn.lordevia.offprint.listener.DefaultPlaybackListener;
import cn.lordevia.offprint.media.PlayError;
import cn.lordevia.offprint.media.PlayState;

/**
 * 播放器文内容播放控制观察者
 */
class PlayerObserver extends DefaultPlaybackListener {
	final LockScreenActivity activity;

	PlayerObserver(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlayError(PlayError reason, DownloadError errcode) {
		activity.setLoading(false);
	}

	@Override
	public void onStateChanged(PlayState oldState, PlayState newState) {
		// Every state change updates the button first, and only PLAYING shows the pause image.
		activity.updatePlayState(newState == PlayState.PLAYING);

		switch (newState){
        	case PLAYING:{
				activity.setLoading(false);
        		break;
        	}
        	// Buffering and seeking show the spinner; PLAYING hides it, and so does a play error.
        	case BUFFERING:
        	case SEEKING:{
        		activity.setLoading(true);
				break;
        	}
        	case PREPAREING:{
				// Refreshes the track text when preparing begins.
				activity.updateTrackInfo();
        		break;
        	}
        	default:{
        		break;
        	}
        }
	}
};
