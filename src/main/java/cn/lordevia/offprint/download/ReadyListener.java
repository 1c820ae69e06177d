package cn.lordevia.offprint.download;

import cn.lordevia.offprint.listener.AppStateListener;

/**
 * 就绪监听器
 * 监听应用状态变化
 */
class ReadyListener extends AppStateListener
{
	final DownloadManager controller;
	
	ReadyListener(DownloadManager controller)
	{
		this.controller=controller;
	}
	@Override
	public void onStateChanged(boolean before, boolean after)
	{
		// Retries failed items with the controller's suspended book id whenever the new state is true, whatever
		// the old one was.
		if(after)
		{
			controller.retryFailed(controller.suspendedBookId);
		}
	}
}
