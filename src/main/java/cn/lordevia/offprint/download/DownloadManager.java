/*
 * Manages per-item download and cache tasks, saving each bean through BookStore and reporting
 * changes on the EventBus under OBSERVER_DOWNLOAD. getInstance builds the single manager, and init
 * loads the stored beans into the static maps and the bookInfos table before attaching to app
 * events. The DownloadStore methods register Downloader tasks and start them through startTask,
 * which marks the rid as running. notifyState receives a state index; for ended tasks it calls
 * onTaskEnded, which clears the running mark and starts the book's next waiting task. The order
 * within a book follows each BookInfo's sortOrder, which is set from the sortMode passed when the
 * book is first seen.
 */
package cn.lordevia.offprint.download;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;

import cn.lordevia.offprint.comparator.OrderComparator;
import cn.lordevia.offprint.db.BookStore;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.entity.LocalBookInfo;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.listener.AppObserver;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.util.CacheStore;
import cn.lordevia.offprint.util.CollectionUtils;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.FileUtils;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.StorageUtil;
import cn.lordevia.offprint.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Singleton that keeps every known task in two static maps: tasksById by rid, and tasksByBookId
 * with each book's tasks ordered by index. runningIds holds the rids that have been started and
 * not yet ended. cacheSlot holds the one task that is caching at a time.
 */
public class DownloadManager implements DownloadStore {
	/**
	 * isAnyDownloading, cache and addDownload use membership here, not task state, to judge
	 * whether a rid is active. Entries are added only by startTask.
	 */
	private static HashSet<Integer> runningIds = new HashSet<Integer>();
	private static final String LOG_TAG = "\u4e0b\u8f7d";
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, Downloader> tasksById = new HashMap<Integer, Downloader>();
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, List<Downloader>> tasksByBookId = new HashMap<Integer, List<Downloader>>();
	private static DownloadManager instance;
	/**
	 * cache replaces this with a new TaskSlot whenever it starts a task. onTaskEnded and
	 * stopCaching compare its getRid() with a rid before resetting it.
	 */
	private TaskSlot cacheSlot = new TaskSlot();
	/**
	 * Per-book ordering and display info keyed by bookId. It is filled from stored local books in
	 * init and by createBookInfo the first time a book's task is registered. No method in this
	 * class removes an entry.
	 */
	private SparseArray<BookInfo> bookInfos = new SparseArray<BookInfo>();
	private Handler handler;
	private AppObserver appListener;
	/**
	 * Book id last passed to suspendAll. It is package-private so other code in this package can
	 * read it.
	 */
	int suspendedBookId = 0;

	/**
	 * Static entry point that lets other classes in this package reach the private notifyProgress.
	 */
	static void onProgressReport(DownloadManager manager, DownloadBean bean) {
		manager.notifyProgress(bean);
	}

	/**
	 * Private, so getInstance is the only way to obtain a manager. The handler and the app
	 * listener are both given this manager.
	 */
	private DownloadManager() {
		this.handler = new DownloadHandler(this);
		this.appListener = new ReadyListener(this);
	}

	@Override
	public boolean isDownloaded(int rid) {
		DownloadBean bean = this.getDownloadBean(rid);
		return bean != null
				&& bean.status == TaskState.COMPELETED;
	}

	@Override
	public List<DownloadBean> getDownloadBeans(int bookId) {
		List tasks = tasksByBookId.get(Integer.valueOf(bookId));
		List beans;
		if (tasks == null) {
			beans = null;
		} else {
			beans = new ArrayList();
			Iterator iterator = tasks.iterator();

			while (iterator.hasNext()) {
				Downloader task = (Downloader) iterator.next();
				DownloadBean bean = task.getBean();
				if (bean != null
						&& bean.dType.supports(TaskFlag.DOWNLOAD)) {
					beans.add(this.validateBean(bean));
				}
			}
		}

		return beans;
	}

	@Override
	public int getDownloadingBookId() {
		if (runningIds != null && runningIds.size() != 0) {
			Iterator iterator = runningIds.iterator();

			while (iterator.hasNext()) {
				Integer rid = (Integer) iterator.next();
				Downloader task = tasksById.get(rid);
				if (task != null) {
					DownloadBean bean = task.getBean();
					if (bean != null
							&& bean.dType != CacheMode.Cache) {
						return bean.bookId;
					}
				}
			}

			return -1;
		} else {
			return -1;
		}
	}

	@Override
	public int getCompletedCount(int bookId) {
		int count = 0;
		List tasks = tasksByBookId.get(Integer.valueOf(bookId));
		if (tasks != null) {
			Iterator iterator = tasks.iterator();

			while (iterator.hasNext()) {
				Downloader task = (Downloader) iterator.next();
				DownloadBean bean = task.getBean();
				if (bean != null
						&& bean.dType.supports(TaskFlag.DOWNLOAD)
						&& bean.status == TaskState.COMPELETED) {
					++count;
				}
			}
		}

		return count;
	}

	@Override
	public DownloadBean getDownloadBean(int rid) {
		Downloader task = tasksById.get(Integer.valueOf(rid));
		DownloadBean bean;
		if (task == null) {
			bean = null;
		} else {
			bean = task.getBean();
			if (!bean.dType
					.supports(TaskFlag.DOWNLOAD)) {
				bean = null;
			} else {
				this.validateBean(bean);
			}
		}

		return bean;
	}

	@Override
	public DownloadBean getBean(int rid) {
		Downloader task = tasksById.get(Integer.valueOf(rid));
		return task == null ? null : this.validateBean(task.getBean());
	}

	@Override
	public void release() {
		this.pauseRunning();
		if (this.cacheSlot != null) {
			this.cacheSlot.reset();
		}

	}

	@Override
	public void cache(DownloadBean bean, int sortMode) {
		Logger.log(LOG_TAG, "\u7f13\u5b58\uff1a" + bean.title);
		if (!runningIds.contains(Integer.valueOf(bean.rid))) {
			Downloader task = tasksById.get(Integer.valueOf(bean.rid));
			if (task == null) {
				bean.dType = CacheMode.Cache;
				bean.status = TaskState.WAITING;
				BookStore.getInstance().saveBean(bean, sortMode);
				task = new Downloader(bean, this.handler);
				this.registerTask(task, sortMode);
				// Must run before cacheSlot is replaced. stopCaching reads the old slot's rid to
				// clear its running mark and to demote a CAndD bean back to Download.
				this.stopCaching();
				this.cacheSlot = new TaskSlot(task,TaskState.PAUSE);
				this.startTask(task);
			} else {
				DownloadBean existing = task.getBean();
				if (existing == null) {
					this.unregisterTask(task);
					// The retry cannot loop, because unregisterTask removed the rid from
					// tasksById, so the second call takes the new-task branch.
					this.cache(bean, sortMode);
				} else if (existing.dType.supports(TaskFlag.CACHE)
						&& task.isRunning()) {
					Logger.log(LOG_TAG,
							"\u5df2\u7ecf\u5f00\u59cb\u7f13\u51b2\uff0c\u4e0d\u7528\u91cd\u590d\u5f00\u542f");
				} else if (task.getState()==TaskState.COMPELETED&& FileUtils.exists(existing.downloadPath)) {
					Logger.log(LOG_TAG,
							"\u5df2\u7ecf\u7f13\u51b2\u5b8c\u6210\uff0c\u4e0d\u7528\u91cd\u590d\u7f13\u51b2");
					this.notifyProgress(existing);
				} else {
					// A plain Download task that is also being cached is promoted to CAndD and
					// saved before it takes the cache slot.
					if (existing.dType==CacheMode.Download) {
						existing.dType = CacheMode.CAndD;
						BookStore.getInstance().updateBean(existing);
					}

					this.stopCaching();
					this.cacheSlot = new TaskSlot(task,task.getState());
					this.startTask(task);
				}
			}
		}

	}

	@Override
	public boolean addDownload(DownloadBean bean, boolean startNow, int sortMode) {
		DownloadBean existing;
		if (runningIds.contains(Integer.valueOf(bean.rid))) {
			Downloader running = tasksById.get(Integer.valueOf(bean.rid));
			existing = running.getBean();
			if (existing.dType==CacheMode.Cache
					&& existing.rid==bean.rid) {
				existing.dType = CacheMode.CAndD;
				BookStore.getInstance().updateBean(existing);
			}
		} else {
			Downloader task = tasksById.get(Integer.valueOf(bean.rid));
			if (task == null) {
				bean.dType = CacheMode.Download;
				bean.status = TaskState.WAITING;
				BookStore.getInstance().saveBean(bean, sortMode);
				this.registerTask(new Downloader(bean, this.handler), sortMode);
			} else {
				existing = task.getBean();
				if (this.markCacheAsDownload(existing)) {
					BookStore.getInstance().updateBean(existing);
				}
			}

			if (startNow) {
				this.startNextTask();
			}
		}

		return true;
	}

	@Override
	public void addDownloads(List<DownloadBean> beans, int sortMode) {
		ArrayList newBeans = new ArrayList();
		ArrayList changedBeans = new ArrayList();
		Iterator iterator = beans.iterator();

		while (iterator.hasNext()) {
			DownloadBean bean = (DownloadBean) iterator.next();
			Downloader task = tasksById.get(Integer.valueOf(bean.rid));
			if (task == null) {
				bean.dType = CacheMode.Download;
				bean.status = TaskState.WAITING;
				bean.downloadPath = this.getTargetPath(bean);
				newBeans.add(bean);
			} else {
				DownloadBean existing = task.getBean();
				if (this.markCacheAsDownload(existing)) {
					changedBeans.add(existing);
				}
			}
		}

		// A BookInfo is created only for the first bean's book, because registerBeans creates
		// none. An empty list skips this step but still reaches startNextTask.
		if (beans.size() > 0) {
			int bookId = beans.get(0).bookId;
			if (this.bookInfos.get(bookId) == null) {
				BookInfo info = this.createBookInfo(beans.get(0), sortMode);
				this.bookInfos.put(bookId, info);
			}
		}

		// Tasks are registered in memory before startNextTask runs, so it can find the new WAITING
		// tasks.
		this.registerBeans(newBeans);
		BookStore.getInstance().saveBeans(newBeans, sortMode);
		BookStore.getInstance().updateBeans(changedBeans);
		this.startNextTask();
	}

	@Override
	public String clearCache() {
		int currentRid = PlayerController.getInstance().getCurrentItemId();
		ArrayList cacheBeans = new ArrayList();
		Iterator iterator = tasksById.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Downloader task = (Downloader) entry.getValue();
			if (task != null) {
				DownloadBean bean = task.getBean();
				System.out.println("DownloadBean===="+bean);
				
					System.out.println(CacheMode.Cache+"---bean.mDType===="+bean.dType);
					System.out.println(currentRid+"---bean.mRid===="+bean.rid);
				if (bean != null
						&& bean.dType==CacheMode.Cache
						&& bean.rid!=currentRid) {
					if (task.isRunning()) {
						task.pauseDownload(false);
					}

					cacheBeans.add(bean);
				}
			}
		}

		long totalSize = 0L;
		int fileCount = 0;
		// Rows are deleted in one batch before the loop. Only existing non-directory files are
		// counted. For example, files of 1,000 and 2,500 bytes add up to 3,500 bytes, which is
		// passed to formatMegabytes.
		BookStore.getInstance().deleteBeans(cacheBeans);
		Iterator beanIterator = cacheBeans.iterator();

		while (beanIterator.hasNext()) {
			DownloadBean bean = (DownloadBean) beanIterator.next();
			// The task goes with its stored row, as deleteTask does.
			this.unregisterTask(tasksById.get(Integer.valueOf(bean.rid)));
			runningIds.remove(Integer.valueOf(bean.rid));
			File file = new File(bean.cachePath);
			if (file.exists() && !file.isDirectory()) {
				totalSize += file.length();
				++fileCount;
				file.delete();
			}
		}

		return "\u5df2\u6e05\u9664" + fileCount + "\u4e2a\u6587\u4ef6,\u4e3a\u60a8\u6e05\u7406"
				+ CommonUtils.formatMegabytes(totalSize) + "\u7a7a\u95f4";
	}

	@Override
	public void deleteTask(int rid) {
		Downloader task = tasksById.get(Integer.valueOf(rid));
		if (task != null) {
			task.cancel();
			if (CacheStore.getBoolean("sp_del_download_with_file", true)) {
				DownloadBean bean = task.getBean();
				if (bean != null) {
					FileUtils.deleteFile(bean.cachePath);
					FileUtils.deleteFile(bean.downloadPath);
				}

				FileUtils.createDir(this.getSaveDir(bean.directory));
			}

			BookStore.getInstance().deleteBean(rid);
			this.unregisterTask(task);
			runningIds.remove(Integer.valueOf(rid));
		}

	}

	@Override
	public void pauseTask(int rid) {
		Downloader task = tasksById.get(Integer.valueOf(rid));
		if (task != null && task.getState() != TaskState.COMPELETED
				&& task.getState() != TaskState.PAUSE) {
			task.pauseDownload(false);
			this.onTaskEnded(task.getBean());
		}

	}

	@Override
	public void resumeTask(int rid) {
		Downloader task = tasksById.get(Integer.valueOf(rid));
		if (task != null && task.getState() != TaskState.DOWNLODING
				&& task.getState() != TaskState.COMPELETED) {
			if (this.isAnyDownloading()) {
				task.waitDownload(true);
			} else {
				this.startTask(task);
			}
		}

	}

	@Override
	public void startBook(int bookId) {
		this.rearrange(bookId);
		this.notifyBookUpdated(bookId);
	}

	@Override
	public void pauseBook(int bookId) {
		List tasks = tasksByBookId.get(Integer.valueOf(bookId));
		if (tasks != null) {
			Iterator iterator = tasks.iterator();

			while (iterator.hasNext()) {
				Downloader task = (Downloader) iterator.next();
				if (task.getState() != TaskState.COMPELETED
						&& task.getBean().dType
								.supports(TaskFlag.DOWNLOAD)) {
					task.pauseDownload(false);
					runningIds.remove(Integer.valueOf(task.getId()));
				}
			}

			this.notifyBookUpdated(bookId);
			this.startNextTask();
		}

	}

	@Override
	public void deleteBook(int bookId) {
		List tasks = tasksByBookId.get(Integer.valueOf(bookId));
		if (tasks != null) {
			BookStore.getInstance().deleteLocalBook(bookId);
			// Set to 1 once the first task with a non-empty directory fixes bookDir; later tasks
			// do not change it.
			int dirFound = 0;
			String bookDir = null;
			Iterator iterator = tasks.iterator();

			while (iterator.hasNext()) {
				Downloader task = (Downloader) iterator.next();
				int rid = task.getId();
				// A running task is stopped first, as deleteTask does.
				task.cancel();
				if (CacheStore.getBoolean("sp_del_download_with_file", true)) {
					DownloadBean bean = task.getBean();
					if (dirFound == 0
							&& !StringUtil.isEmpty(bean.directory)) {
						bookDir = this.getSaveDir(bean.directory);
						dirFound = 1;
					}

					if (bean != null) {
						FileUtils.deleteFile(bean.cachePath);
						FileUtils.deleteFile(bean.downloadPath);
					}
				}

				runningIds.remove(Integer.valueOf(rid));
				tasksById.remove(Integer.valueOf(rid));
			}

			tasksByBookId.remove(Integer.valueOf(bookId));
			// bookDir stays null when the preference is off or no task had a directory.
			FileUtils.deleteFile(bookDir);
			this.startNextTask();
		}

	}

	@Override
	public List<LocalBookInfo> getLocalBooks() {
		List books = BookStore.getInstance().getLocalBooks();
		if (books == null) {
			books = null;
		} else {
			SparseIntArray counts = new SparseIntArray();
			Iterator iterator = tasksById.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Downloader task = (Downloader) entry.getValue();
				if (task != null) {
					DownloadBean bean = task.getBean();
					if (bean.dType.supports(TaskFlag.DOWNLOAD)) {
						int count = counts.get(bean.bookId, 0);
						counts.put(bean.bookId, ++count);
					}
				}
			}

			int index = 0;

			// Books without any download task are dropped from the list
			while (index < books.size()) {
				int taskCount = counts.get(((LocalBookInfo) books.get(index)).id, 0);
				if (taskCount > 0) {
					((LocalBookInfo) books.get(index)).count = taskCount;
					++index;
				} else {
					books.remove(index);
				}
			}
		}

		return books;
	}

	public DownloadBean findBean(int rid) {
		Downloader task = tasksById.get(Integer.valueOf(rid));
		return task == null ? null : this.validateBean(task.getBean());
	}

	/**
	 * Builds the StorageUtil directory for 7, then rid.format.ktmp, using aac when no format is
	 * given. For example, rid 42 with mp3 gives a path ending in 42.mp3.ktmp. Nothing is created
	 * on disk.
	 */
	public String getTempFilePath(int rid, String format) {
		StringBuilder path = new StringBuilder(StorageUtil.getStorageDir(7));
		path.append(File.separator);
		path.append(rid);
		path.append(".");
		if (StringUtil.isEmpty(format)) {
			path.append("aac.ktmp");
		} else {
			path.append(format).append(".ktmp");
		}

		return path.toString();
	}

	/**
	 * The root comes from the save_dir preference, or from StorageUtil's directory for 2 when that
	 * is empty. An empty directory name becomes a fixed default name. If the joined path would
	 * leave the root, as with ../x, the default name is used instead. The directory is created
	 * when missing.
	 */
	public String getSaveDir(String directory) {
		String saveDir = CacheStore.getString("save_dir");
		if (StringUtil.isEmpty(saveDir)) {
			saveDir = StorageUtil.getStorageDir(2);
		}

		if (StringUtil.isEmpty(directory)) {
			directory = "\u7efc\u5408";
		}

		File dir = new File(saveDir + "/" + directory + "/");
		if (!isInside(new File(saveDir), dir)) {
			dir = new File(saveDir, "\u7efc\u5408");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dir.getAbsolutePath();
	}

	/**
	 * Keeps an existing downloadPath. Otherwise, an empty format is set to aac on the bean itself,
	 * and the file is named title.format inside the save directory. A title like a/b that stays
	 * inside keeps its separator and points into a subdirectory. One that would escape, like
	 * a/../../b, has slashes, backslashes and .. replaced by underscores.
	 */
	public String getTargetPath(DownloadBean bean) {
		String path;
		if (bean == null) {
			path = null;
		} else if (StringUtil.isEmpty(bean.downloadPath)) {
			if (StringUtil.isEmpty(bean.format)) {
				bean.format = "aac";
			}

			String fileName = String.format("%s.%s", new Object[] { bean.title,bean.format });
			File dir = new File(this.getSaveDir(bean.directory));
			File file = new File(dir, fileName);
			if (!isInside(dir, file)) {
				file = new File(dir, fileName.replace('/', '_')
						.replace('\\', '_').replace("..", "__"));
			}
			path = file.getAbsolutePath();
		} else {
			path = bean.downloadPath;
		}

		return path;
	}

	/**
	 * Compares canonical paths, so .. segments and symlinks are resolved first. The added trailing
	 * separator stops a sibling such as /data/books2 from matching /data/books. The base itself
	 * does not count as inside. Any IOException counts as outside.
	 */
	private static boolean isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Only download-flagged running tasks count, so a running cache-only task does not hold back
	 * downloads.
	 */
	final boolean isAnyDownloading() {
		boolean found = false;
		Iterator iterator = runningIds.iterator();

		while (iterator.hasNext()) {
			int rid = ((Integer) iterator.next()).intValue();
			Downloader task = tasksById.get(Integer.valueOf(rid));
			if (task != null) {
				DownloadBean bean = task.getBean();
				if (bean != null
						&& bean.dType
								.supports(TaskFlag.DOWNLOAD)) {
					found = true;
					break;
				}
			}
		}

		return found;
	}

	// Marks every waiting, preparing or downloading task as failed
	final void suspendAll(int bookId) {
		// Also empties runningIds without touching the cache slot, and announces the change with
		// book id -1.
		this.suspendedBookId = bookId;
		ArrayList activeBeans = new ArrayList();
		Iterator iterator = tasksById.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Downloader task = (Downloader) entry.getValue();
			if (task.getState() == TaskState.WAITING
					|| task.getState() == TaskState.PREPARING
					|| task.getState() == TaskState.DOWNLODING) {
					task.markFailed();

				activeBeans.add(task.getBean());
			}
		}

		runningIds.clear();
		this.notifyBookUpdated(-1);
	}

	/**
	 * Passes every FAILED task through waitDownload(false). If any task failed, rearrange then
	 * starts a task from the given book, the task held in the cache slot is restarted, and the
	 * change is announced with -1.
	 */
	final void retryFailed(int bookId) {
		ArrayList failedBeans = new ArrayList();
		Iterator iterator = tasksById.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Downloader task = (Downloader) entry.getValue();
			if (task.getState() == TaskState.FAILED) {
				task.waitDownload(false);
				failedBeans.add(task.getBean());
			}
		}

		if (failedBeans.size() != 0) {
			this.rearrange(bookId);
			if (this.cacheSlot != null
					&& this.cacheSlot.hasTask()) {
				this.startTask(this.cacheSlot.getTask());
			}

			this.notifyBookUpdated(-1);
		}
	}

	private void rearrange(int bookId) {
		List tasks = tasksByBookId.get(Integer.valueOf(bookId));
		if (tasks != null) {
			// The finder visits the book's tasks in the chosen direction and leaves its pick in
			// its task field. That task is started even while another download runs.
			PendingTaskFinder finder = new PendingTaskFinder(this);
			BookInfo info = this.bookInfos.get(bookId);
			// A sortOrder of 2 walks the book's tasks from the last index, in the same order as
			// findWaitingTask.
			CollectionUtils.forEachDirected(tasks, finder, info == null
					|| info.sortOrder != BookInfo.ORDER_TYPE_REVERSE);
			if (finder.task != null) {
				this.startTask(finder.task);
			}
		}

	}

	// Resets the bean when its files are gone
	private DownloadBean validateBean(DownloadBean bean) {
		if (bean == null) {
			bean = null;
		} else if (bean.status==TaskState.COMPELETED) {
			if (!FileUtils.exists(bean.cachePath)&& !FileUtils.exists(bean.downloadPath)) {
				this.resetBean(bean);
			}
		} else if (bean.downloadLen != 0L
				&& !FileUtils.exists(bean.cachePath)) {
			this.resetBean(bean);
		}

		return bean;
	}

	/**
	 * Sets PAUSE with zero length and zero progress, and writes the bean to BookStore at once.
	 */
	private void resetBean(DownloadBean bean) {
		bean.status = TaskState.PAUSE;
		bean.downloadLen = 0L;
		bean.progress = 0;
		BookStore.getInstance().updateBean(bean);
	}

	/**
	 * Tries the ended task's own book first and falls back to startNextTask across all books.
	 * Nothing starts while a download is running.
	 */
	private void startNextOfBook(DownloadBean bean) {
		if (!this.isAnyDownloading()) {
			Logger.log(LOG_TAG, "start next task");
			Downloader task = this.findWaitingTask(bean.bookId);
			if (task != null) {
				this.startTask(task);
			} else {
				this.startNextTask();
			}
		}

	}

	/**
	 * Walks books in the order getLocalBooks returns them and starts the first WAITING download
	 * task found. getLocalBooks also refreshes counts and drops books that have no download tasks.
	 */
	private void startNextTask() {
		if (!this.isAnyDownloading()) {
			List books = this.getLocalBooks();
			if (books != null && books.size() != 0) {
				Iterator iterator = books.iterator();

				Downloader task;
				do {
					if (!iterator.hasNext()) {
						return;
					}

					LocalBookInfo book = (LocalBookInfo) iterator
							.next();
					task = this.findWaitingTask(book.id);
				} while (task == null);

				this.startTask(task);
			}
		}

	}

	/**
	 * With WAITING tasks at indexes 3, 5 and 8, reverse order returns 8 and the default returns 3,
	 * because the list is kept in index order. Paused or failed tasks are never returned.
	 */
	private Downloader findWaitingTask(int bookId) {
		BookInfo info = this.bookInfos.get(bookId);
		List tasks = tasksByBookId.get(Integer.valueOf(bookId));
		Downloader result;
		if (tasks == null) {
			result = null;
		} else {
			Downloader task;
			DownloadBean bean;
			// A sortOrder of 2 takes the highest-index waiting task. Otherwise the lowest is
			// taken.
			if (info != null && info.sortOrder == BookInfo.ORDER_TYPE_REVERSE) {
				for (int i = tasks.size() - 1; i >= 0; --i) {
					task = (Downloader) tasks.get(i);
					bean = task.getBean();
					if (bean != null
							&& task.getState() == TaskState.WAITING
							&& bean.dType
									.supports(TaskFlag.DOWNLOAD)) {
						result = task;
						return result;
					}
				}
			} else {
				Iterator iterator = tasks.iterator();

				while (iterator.hasNext()) {
					task = (Downloader) iterator.next();
					bean = task.getBean();
					if (bean != null
							&& task.getState() == TaskState.WAITING
							&& bean.dType
									.supports(TaskFlag.DOWNLOAD)) {
						result = task;
						return result;
					}
				}
			}

			result = null;
		}

		return result;
	}

	/**
	 * Turns the ordinal back into a TaskState; an index outside the enum throws
	 * ArrayIndexOutOfBoundsException. For COMPELETED, FAILED and PAUSE, onTaskEnded runs before
	 * the event is dispatched, so listeners already see the updated running set.
	 */
	final void notifyState(DownloadBean bean, int stateIndex) {
		TaskState state = TaskState.values()[stateIndex];
		Logger.log(LOG_TAG, bean.title + ":  "
				+ state);
		switch (state) {
			case COMPELETED:
			case FAILED:
			case PAUSE:
				this.onTaskEnded(bean);
				break;
			default:
				break;
		}

		EventBus.getInstance().dispatch(EventType.OBSERVER_DOWNLOAD,
				new StateChangeTask(this, bean, state));
	}

	/**
	 * Only download-flagged beans lead to a follow-up start. Ending a cache-only task just frees
	 * the slot and the running mark.
	 */
	private void onTaskEnded(DownloadBean bean) {
		// The cache slot is released only when it holds this bean's rid. The slot's getRid()
		// value is used as that rid.
		if (bean.dType.supports(TaskFlag.CACHE)
				&& bean.rid == this.cacheSlot
						.getRid()) {
			Logger.log(LOG_TAG, "CACHE RELEASE");
			this.cacheSlot.reset();
		}

		runningIds.remove(Integer.valueOf(bean.rid));
		if (bean.dType.supports(TaskFlag.DOWNLOAD)) {
			this.startNextOfBook(bean);
		}

	}

	/**
	 * The rid is added before start is called, so isAnyDownloading already counts the task. A null
	 * task is ignored.
	 */
	private void startTask(Downloader task) {
		if (task != null) {
			if (runningIds != null) {
				runningIds.add(Integer.valueOf(task.getId()));
				task.start();
			}
		}
	}

	/**
	 * Each notifier wraps its data in a task object bound to this manager and dispatches it under
	 * OBSERVER_DOWNLOAD.
	 */
	final void notifyFileLength(DownloadBean bean, int fileLength) {
		EventBus.getInstance().dispatch(EventType.OBSERVER_DOWNLOAD,
				new FileLengthTask(this, bean, fileLength));
	}

	private void notifyProgress(DownloadBean bean) {
		EventBus.getInstance().dispatch(EventType.OBSERVER_DOWNLOAD,
				new ProgressTask(this, bean));
	}

	/**
	 * suspendAll and retryFailed pass -1 when the change spans more than one book.
	 */
	private void notifyBookUpdated(int bookId) {
		Logger.log(LOG_TAG, "\u66f4\u65b0\u5168\u4e66\uff1a" + bookId);
		EventBus.getInstance().dispatch(EventType.OBSERVER_DOWNLOAD,
				new BookUpdateTask(this, bookId));
	}

	/**
	 * Only Cache beans change; they become CAndD with a target path. A completed file is moved
	 * when the player's current item is this rid, and copied otherwise. An unfinished bean that is
	 * not downloading is set to WAITING, so findWaitingTask can pick it. The return value tells
	 * the caller whether to save the bean.
	 */
	private boolean markCacheAsDownload(DownloadBean bean) {
		boolean changed;
		if (bean.dType != CacheMode.Cache) {
			changed = false;
		} else {
			bean.dType = CacheMode.CAndD;
			bean.downloadPath = this.getTargetPath(bean);
			if (bean.status==TaskState.COMPELETED) {
				if (PlayerController.getInstance().isCurrentItem(bean.rid)) {
					FileUtils.move(bean.cachePath, bean.downloadPath);
				} else {
					FileUtils.copy(bean.cachePath, bean.downloadPath);
				}
			} else if (bean.status!=TaskState.DOWNLODING) {
				bean.status = TaskState.WAITING;
			}

			changed = true;
		}

		return changed;
	}

	/**
	 * Inserts before the first task with a larger index, so equal indexes keep insertion order.
	 * For example, adding index 5 to [2, 5, 9] gives [2, 5, new 5, 9].
	 */
	private void registerTask(Downloader task, int sortMode) {
		if (task != null) {
			int rid = task.getId();
			tasksById.put(Integer.valueOf(rid), task);
			int bookId = task.getBookId();
			List tasks = tasksByBookId.get(Integer.valueOf(bookId));
			int i;
			int otherIndex;
			if (tasks != null) {
				int index = task.getBean().index;

				// Keep the book's tasks ordered by index
				insert:
				{
					for (i = 0; i < tasks.size(); ++i) {
						otherIndex = ((Downloader) tasks.get(i)).getBean().index;
						if (index < otherIndex) {
							tasks.add(i, task);
							break insert;
						}
					}

					// Reached when no larger index exists; the loop left i equal to the size, so
					// the task is appended.
					if (i == tasks.size()) {
						tasks.add(task);
					}
				}
			} else {
				ArrayList newTasks = new ArrayList();
				newTasks.add(task);
				tasksByBookId.put(Integer.valueOf(bookId), newTasks);
			}
			if (this.bookInfos.get(bookId) == null) {
				BookInfo info = this.createBookInfo(task.getBean(),
						sortMode);
				this.bookInfos.put(bookId, info);
			}
		}

	}

	/**
	 * Creates tasks for all beans and groups them by book. Each group is merged with the book's
	 * existing list, sorted with OrderComparator, and stored in place of that list. Unlike
	 * registerTask, no BookInfo is created here.
	 */
	private void registerBeans(List<DownloadBean> beans) {
		if (beans != null) {
			SparseArray grouped = new SparseArray();
			Iterator iterator = beans.iterator();

			while (iterator.hasNext()) {
				DownloadBean bean = (DownloadBean) iterator.next();
				Downloader task = new Downloader(bean, this.handler);
				tasksById.put(Integer.valueOf(bean.rid), task);
				List group = (List) grouped.get(bean.bookId);
				if (group == null) {
					group = new ArrayList();
					group.add(task);
					grouped.put(bean.bookId, group);
				} else
					group.add(task);
			}

			for (int i = 0; i < grouped.size(); ++i) {
				List group = (List) grouped.valueAt(i);
				if (group != null && group.size() != 0) {
					int bookId = grouped.keyAt(i);
					List existing = tasksByBookId.get(bookId);
					if (existing != null) {
						group.addAll(existing);
					}

					Collections
							.sort(group, OrderComparator.getInstance());
					tasksByBookId.put(Integer.valueOf(bookId), group);
				}
			}
		}

	}

	/**
	 * A CAndD bean is demoted back to Download and saved. The rid then loses its running mark and
	 * the slot is emptied.
	 */
	private void stopCaching() {
		if (this.cacheSlot != null
				&& this.cacheSlot.hasTask()) {
			Logger.log(LOG_TAG, "\u6682\u505c\u6b63\u5728\u7f13\u5b58\uff1a");
			int rid = this.cacheSlot.getRid();
			Downloader task = tasksById.get(Integer.valueOf(rid));
			if (task != null) {
				DownloadBean bean = task.getBean();
				if (bean != null
						&& bean.dType == CacheMode.CAndD) {
					bean.dType = CacheMode.Download;
					BookStore.getInstance().updateBean(bean);
				}
			}

			runningIds.remove(Integer.valueOf(rid));
			this.cacheSlot.reset();
		}

	}

	/**
	 * Removes the book's list once it is empty, so later lookups treat the book as unknown.
	 * bookInfos is left as it is.
	 */
	private void unregisterTask(Downloader task) {
		if (task != null) {
			tasksById.remove(Integer.valueOf(task.getId()));
			int bookId = task.getBookId();
			if (tasksByBookId.containsKey(Integer.valueOf(bookId))) {
				List tasks = tasksByBookId.get(Integer.valueOf(bookId));
				tasks.remove(task);
				if (tasks.size() == 0) {
					tasksByBookId.remove(Integer.valueOf(bookId));
				}
			}

		}
	}

	/**
	 * Copies one bean's book fields into a LocalBookInfo; shortcutFlag takes the bean's summary.
	 */
	private BookInfo createBookInfo(DownloadBean bean, int sortMode) {
		LocalBookInfo info = new LocalBookInfo();
		info.title = bean.directory;
		info.id = bean.bookId;
		info.artist = bean.artist;
		info.imageUrl = bean.imgUrl;
		info.shortcutFlag = bean.summary;
		// sortOrder stores the sortMode, and the title comes from the bean's directory.
		info.sortOrder = sortMode;
		return info;
	}

	/**
	 * init runs once, right after the first construction.
	 */
	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
			instance.init();
		}

		return instance;
	}

	/**
	 * Stored unfinished downloads become PAUSE, since runningIds starts empty. Progress is
	 * recomputed as a capped percentage: 750 of 1,000 bytes gives 75, and 1,200 of 1,000 gives
	 * 100. Beans with a totalLen of 0 keep their stored progress.
	 */
	private void init() {
		List beans = BookStore.getInstance().getAllBeans();
		if (beans != null) {
			Iterator iterator = beans.iterator();

			while (iterator.hasNext()) {
				DownloadBean bean = (DownloadBean) iterator.next();
				if (bean.dType.supports(TaskFlag.DOWNLOAD)
						&& bean.status!=TaskState.COMPELETED) {
					bean.status = TaskState.PAUSE;
				}

				if (bean.totalLen != 0L) {
					int percent = (int) (bean.downloadLen * 100.0D / bean.totalLen);
					if (percent > 100) {
						percent = 100;
					}

					bean.progress = percent;
				}
			}

			this.registerBeans(beans);
		}

		List books = BookStore.getInstance().getLocalBooks();
		if (books != null) {
			Iterator iterator = books.iterator();

			while (iterator.hasNext()) {
				LocalBookInfo book = (LocalBookInfo) iterator.next();
				// SparseArray.append is fastest when keys arrive in ascending order and still
				// accepts any order.
				this.bookInfos.append(book.id, book);
			}
		}

		EventBus.getInstance().attach(EventType.OBSERVER_APP,
				this.appListener);
	}

	/**
	 * Collects running beans whose status is DOWNLODING and writes them to BookStore in one batch.
	 * Their tasks and runningIds entries are left unchanged.
	 */
	private void pauseRunning() {
		ArrayList downloadingBeans = new ArrayList();
		Iterator iterator = runningIds.iterator();

		while (iterator.hasNext()) {
			Integer rid = (Integer) iterator.next();
			Downloader task = tasksById.get(rid);
			if (task != null) {
				DownloadBean bean = task.getBean();
				if (bean != null
						&& bean.status==TaskState.DOWNLODING) {
					downloadingBeans.add(bean);
				}
			}
		}

		BookStore.getInstance().updateBeans(downloadingBeans);
	}
}
