package cn.lordevia.offprint.download;

import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.listener.DownloadObserver;
import cn.lordevia.offprint.event.EventCallback;

/**
 * 进度任务
 */
class ProgressTask extends EventCallback {
	final DownloadManager controller;
	final int position;
	final DownloadBean item;

	ProgressTask(DownloadManager controller, DownloadBean item, int position) {
		this.controller = controller;
		this.item = item;
		this.position = position;
	}

	/**
	 * Assumes a DownloadObserver observer and forwards the position unchanged to onFileLength.
	 */
	@Override
	public void execute() {
		((DownloadObserver) observer).onFileLength(item, position);
	}

}
