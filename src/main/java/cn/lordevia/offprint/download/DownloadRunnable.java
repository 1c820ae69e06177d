/*
 * Runs one attempt of a Downloader's task: it checks the network, free space and the download
 * limit, then fills in the request fields of the downloader's bean and hands off either to URL
 * resolution or to the byte transfer. Downloader creates a single instance of it. start() runs it
 * on a new thread, and retryDownload calls run() directly on the current thread, so each retry
 * repeats these checks.
 */
package cn.lordevia.offprint.download;

import cn.lordevia.offprint.net.ApiUrls;
import cn.lordevia.offprint.util.AppInitializer;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.FileUtils;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.NetworkStateUtil;
import cn.lordevia.offprint.util.StringUtil;

class DownloadRunnable implements Runnable
{
	final Downloader downloader;

	DownloadRunnable(Downloader downloader)
	{
		this.downloader = downloader;
	}

	@Override
	public void run()
	{
		// Each of these three failures goes to handleError with a code that it never retries, so
		// the task is marked FAILED at once.
		if (!NetworkStateUtil.isAvailable())
		{
			downloader.handleError(DownloadError.NETWORK_DISCONNECTED);
		} else if (CommonUtils.getSdCardAvailableSize() < 15)
		{
			downloader.handleError(DownloadError.NOT_ENOUGH_SPACE);
		} else if (downloader.bean.dType == CacheMode.Download
				&& AppInitializer.getInstance().isDownloadLimited())
		{
			downloader.handleError(DownloadError.LIMITED);
		} else
		{
			// With a resource path the URL is built locally, so fetchRealUrl is skipped below. The
			// format is the text after the last dot: for example "a/b.mp3" gives "mp3", and a path
			// with no dot falls back to aac.
			if (!StringUtil.isEmpty(downloader.bean.resPath))
			{
				if (downloader.bean.bitrate == 0)
				{
					downloader.bean.bitrate = Downloader.defaultBitrate;
				}
				int dot = downloader.bean.resPath.lastIndexOf(".");
				if (dot < downloader.bean.resPath.length() && dot >= 0)
				{
					downloader.bean.format = downloader.bean.resPath.substring(dot + 1);
				} else
				{
					downloader.bean.format = "aac";
				}

				downloader.bean.cachePath = DownloadManager.getInstance().getTempFilePath(
						downloader.bean.rid,
						downloader.bean.format);
				// The resume offset never exceeds what is actually on disk in the temp file for
				// this format.
				downloader.bean.downloadLen = Math.min(downloader.bean.downloadLen,
						FileUtils.getFileLength(downloader.bean.cachePath));
				downloader.url = ApiUrls.buildResUrl(downloader.bean.bookId,
						downloader.bean.resPath);
				Logger.info("下载", "url:" + downloader.url);
			}

			// 状态更新为下载中
			downloader.changeState(TaskState.DOWNLODING);
			if (StringUtil.isEmpty(downloader.url))
			{
				downloader.fetchRealUrl();
			} else
			{
				// 执行下载线程
				downloader.download(downloader.url, downloader.bean.cachePath);
			}

		}
	}

}
