/*
 * Reports TRACKEND to the wrapper's callback each time the native player finishes playing.
 */
package cn.lordevia.offprint.media;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	/**此处特别注意对外部的强引用*/
	final MediaPlayerWrapper wrapper;
	CompletionListener(MediaPlayerWrapper wrapper){
		super();
		this.wrapper = wrapper;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		wrapper.notifyState(PlayState.TRACKEND);
	}

}
