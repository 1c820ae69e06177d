/*
 * Event callback posted after playlist changes; executing it casts the observer to ModeListener
 * and reports a TYPE_DOWNLOAD mode change, so any other observer type throws ClassCastException.
 */
package cn.lordevia.offprint.download;

import cn.lordevia.offprint.event.EventCallback;
import cn.lordevia.offprint.listener.ModeConstants;
import cn.lordevia.offprint.listener.ModeListener;

/**
 * 播放列表通知任务
 */
class PlaylistNotifyTask extends EventCallback
{
	final PlaylistManager manager;
	
	PlaylistNotifyTask(PlaylistManager manager)
	{
		this.manager=manager;
	}

	@Override
	public void execute() {
		((ModeListener)observer).onModeChanged(ModeConstants.TYPE_DOWNLOAD);
	}

}
