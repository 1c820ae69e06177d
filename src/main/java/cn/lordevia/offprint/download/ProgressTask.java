package cn.lordevia.offprint.download;

import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.listener.DownloadObserver;
import cn.lordevia.offprint.event.EventCallback;

/**
 * 进度任务
 */
class ProgressTask extends EventCallback
{
	final DownloadManager controller;
	final DownloadBean item;
	
	ProgressTask(DownloadManager controller,DownloadBean item)
	{
		this.controller=controller;
		this.item=item;
	}

	/**
	 * Assumes a DownloadObserver observer; the bean's own progress is passed as the second argument.
	 */
	@Override
	public void execute() {
		((DownloadObserver)observer).onTaskProgress(item, item.progress);
	}

}
