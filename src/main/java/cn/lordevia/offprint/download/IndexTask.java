package cn.lordevia.offprint.download;

import cn.lordevia.offprint.listener.PlayerListener;
import cn.lordevia.offprint.event.EventCallback;

/**
 * 索引任务
 */
 class IndexTask extends EventCallback
{
	final DownloadManager controller;
	final int position;
	
	IndexTask(DownloadManager controller,int position)
	{
		this.controller=controller;
		this.position=position;
	}

	/**
	 * Assumes a PlayerListener observer; only the position is delivered.
	 */
	@Override
	public void execute() {
		((PlayerListener)observer).onBookUpdated(position);
	}

}
