package cn.lordevia.offprint.download;

import cn.lordevia.offprint.listener.DownloadObserver;
import cn.lordevia.offprint.event.EventCallback;

/**
 * 全书更新任务
 */
 class BookUpdateTask extends EventCallback
{
	final DownloadManager controller;
	final int bookId;
	
	BookUpdateTask(DownloadManager controller,int bookId)
	{
		this.controller=controller;
		this.bookId=bookId;
	}

	/**
	 * Assumes a DownloadObserver observer; only the book id is delivered.
	 */
	@Override
	public void execute() {
		((DownloadObserver)observer).onBookUpdated(bookId);
	}

}
