/*
 * Event task carrying one download item and its file length, together with the download manager;
 * when executed it hands the item and the length, unchanged, to the observer it was given.
 */
package cn.lordevia.offprint.download;

import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.listener.DownloadObserver;
import cn.lordevia.offprint.event.EventCallback;

/**
 * 文件长度任务
 */
class FileLengthTask extends EventCallback {
	final DownloadManager controller;
	final int fileLength;
	final DownloadBean item;

	FileLengthTask(DownloadManager controller, DownloadBean item, int fileLength) {
		this.controller = controller;
		this.item = item;
		this.fileLength = fileLength;
	}

	/**
	 * Assumes a DownloadObserver observer and forwards the file length unchanged to onFileLength.
	 */
	@Override
	public void execute() {
		((DownloadObserver) observer).onFileLength(item, fileLength);
	}

}
