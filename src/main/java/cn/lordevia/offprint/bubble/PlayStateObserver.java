/*
 * Event-bus listener that keeps the bubble icon in step with playback. Preparing and playing show
 * the pause image, paused and stopped show the start image, and any other state leaves the icon
 * unchanged.
 */
package cn.lordevia.offprint.bubble;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.listener.DefaultPlaybackListener;
import cn.lordevia.offprint.media.PlayState;

/**
 * 播放状态观察者
 */
class PlayStateObserver extends DefaultPlaybackListener {
	final BubbleLayout bubbleLayout;
	
	
	PlayStateObserver(BubbleLayout bubbleLayout) {
		this.bubbleLayout = bubbleLayout;
	}
	
	@Override
	public void onStateChanged(PlayState oldState, PlayState newState) {
		switch (newState) {
        case PREPAREING:
        case PLAYING:
        	bubbleLayout.iconView.setImageResource(R.drawable.bubble_pause_selector);
            break;
        case PAUSED:
        case STOPPED:
        	bubbleLayout.iconView.setImageResource(R.drawable.bubble_start_selector);
            break;
        default:
            break;
		}
	}
	
}
