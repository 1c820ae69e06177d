/*
 * Declares the storage operations for download records: lookups by rid, grouping and completed
 * counts per book id, adding single or batched records under a sort mode, start, pause and delete
 * at both task and book level, cache clearing, and a listing of local books. The interface itself
 * holds no state.
 */
package cn.lordevia.offprint.download;

import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.entity.LocalBookInfo;

import java.util.List;

/**
 * Persistence contract for download records, looked up by rid and grouped by book id.
 */
public interface DownloadStore
{
	boolean isDownloaded(int rid);

	List<DownloadBean> getDownloadBeans(int bookId);

	int getDownloadingBookId();

	int getCompletedCount(int bookId);

	DownloadBean getDownloadBean(int rid);

	DownloadBean getBean(int rid);

	void release();

	void cache(DownloadBean bean, int sortMode);

	boolean addDownload(DownloadBean bean, boolean startNow, int sortMode);

	void addDownloads(List<DownloadBean> beans, int sortMode);

	String clearCache();

	void deleteTask(int rid);

	void pauseTask(int rid);

	void resumeTask(int rid);

	void startBook(int bookId);

	void pauseBook(int bookId);

	void deleteBook(int bookId);

	List<LocalBookInfo> getLocalBooks();
}
