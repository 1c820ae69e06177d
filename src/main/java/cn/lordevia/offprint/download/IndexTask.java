package cn.lordevia.offprint.download;

import cn.lordevia.offprint.listener.DownloadObserver;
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
	 * Assumes a DownloadObserver observer; only the position is delivered.
	 */
	@Override
	public void execute() {
		((DownloadObserver)observer).onBookUpdated(position);
	}

}
