/*
 * Event callback that delivers one state change: it holds the bean and the TaskState given at
 * construction and passes both to the observer's onTaskStateChanged when executed. The state is
 * fixed when the task is built, not read from the bean at delivery.
 */
package cn.lordevia.offprint.download;

import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.listener.DownloadObserver;
import cn.lordevia.offprint.event.EventCallback;

/**
 * 状态变更任务
 */
class StateChangeTask extends EventCallback
{
	final DownloadManager controller;
	final DownloadBean item;
	final TaskState state;
	
	StateChangeTask(DownloadManager controller,DownloadBean item,TaskState state)
	{
		this.controller=controller;
		this.item=item;
		this.state=state;
	}

	/**
	 * Assumes the observer is a DownloadObserver; any other type throws ClassCastException.
	 */
	@Override
	public void execute() {
		((DownloadObserver)observer).onTaskStateChanged(item, state);
	}

}
