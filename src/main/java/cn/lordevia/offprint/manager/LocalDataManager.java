/*
 * Keeps the in-memory catalogue of local audiobooks: a list of BookInfo and a per-book chapter
 * cache keyed by book id. Books and chapters are read from and written to CacheManager under the
 * local cache key, loads and saves running as TaskScheduler tasks, and results reach consumers
 * either directly or posted through the event bus. loadBooks has nothing to return until
 * loadFromCache's task has filled books. Removals edit both structures, then schedule a save of
 * the affected book. It also lists candidate folders under a directory for scanning.
 */
package cn.lordevia.offprint.manager;

import android.util.SparseArray;

import cn.lordevia.offprint.cache.CacheManager;
import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.entity.BookDetail;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.LocalFolder;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.json.BookParser;
import cn.lordevia.offprint.json.SongParser;
import cn.lordevia.offprint.json.JsonParser;
import cn.lordevia.offprint.util.CollectionUtils;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.ThreadPriority;
import cn.lordevia.offprint.util.TaskScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 本地有声书管理
 */

public class LocalDataManager
{
	private static final String TAG = "LocalDataMgr";

	/**
	 * allBookInfoKey is the entry holding the book list; each book's chapters are stored under
	 * book.getLocalKey(), both within localCacheKey.
	 */
	static String allBookInfoKey = "AllBookInfo";
	static String localCacheKey = "Local";
	/**
	 * 是否变化
	 */
	boolean dirty;

	/**
	 * Captured once for lower-casing folder names in scanLocalDirectories.
	 */
	Locale locale;
	/**
	 * Null until LocalBookListLoader runs, which replaces it from a background task.
	 */
	List books;
	/**
	 * An absent key means that book's chapters are not loaded yet.
	 */
	SparseArray chaptersByBook;
	
	private static LocalDataManager instance = new LocalDataManager();
	
	private LocalDataManager()
	{
		dirty = false;

		books = null;

		locale = Locale.getDefault();
		//列表缓存
		chaptersByBook = new SparseArray();
	}
	
	public synchronized static LocalDataManager getInstance()
	{
		return instance;
	}
	
	void dispatchResult(ResultConsumer consumer, Object data)
	{
		// Calls the consumer on the current thread; postResult instead wraps the data in a
		// CallbackTask posted on the event bus.
		if (consumer != null)
		{
			consumer.onResult(data);
		}
	}
	
	private void postResult(ResultConsumer consumer, Object data)
	{
		if (consumer != null)
		{
			EventBus.getInstance().post(new CallbackTask(this, consumer, data));
		}
	}
	
	final void refreshPlaylist()
	{
		EventBus.getInstance().postEvent(EventType.OBSERVER_PLAYLIST, new LocalBooksChangedTask(this));
	}
	
	private BookInfo findBookById(int bookId)
	{
		return (BookInfo) CollectionUtils.findFirst(books, new BookIdFilter(this, bookId));
	}
	
	private SongBean findChapterById(int chapterId, List chapters)
	{
		return (SongBean) CollectionUtils.findFirst(chapters, new ResourceIdFilter(this, chapterId));
	}
	
	/**
	 * Drops the book from the list and chapter cache and schedules a save with null chapters;
	 * unknown ids do nothing.
	 */
	public void removeBook(int bookId)
	{
		// 从全书列表中删除指定书
		BookInfo book = findBookById(bookId);
		if (book != null)
		{
			chaptersByBook.remove(bookId);
			books.remove(book);
			saveBookChapters(book, null);
		}
	}
	
	/**
	 * Acts only when the book's chapters are cached. Removing the last chapter removes the book
	 * too; otherwise count becomes the remaining size, e.g. 5 chapters minus one gives 4. Either
	 * way the updated list is saved.
	 */
	public void removeChapter(int bookId, int chapterId)
	{
		List chapters = (List) chaptersByBook.get(bookId);
		if (chapters != null)
		{
			// 删除指定章节
			SongBean chapter = findChapterById(chapterId, chapters);
			chapters.remove(chapter);

			// 删除书中对应数据
			BookInfo book = findBookById(bookId);
			if (book != null)
			{
				if (chapters.size() == 0)
				{
					chaptersByBook.remove(bookId);
					books.remove(book);
				} 
				else
				{
					book.count = chapters.size();
				}
				saveBookChapters(book, chapters);
			}
		}
	}
	
	public int getBookCount()
	{
		return books == null ? 0 : books.size();
	}
	
	/**
	 * Before books is set it only logs, and the consumer is never called.
	 */
	public synchronized final void loadBooks(final ResultConsumer callback)
	{
		if (books == null)
		{
			Logger.log(TAG, "初始化失败");
		} 
		else
		{
			dispatchResult(callback, CollectionUtils.copyOf(books));
		}
	}
	
	/**
	 * A null or unknown book answers null at once, a cached book answers synchronously, and
	 * otherwise a background load answers later through the event bus.
	 */
	public void getChapters(BookInfo book, ResultConsumer consumer)
	{
		//检查书籍在缓存中是否存在
		if ((book == null ? null : findBookById(book.id)) == null)
		{
			dispatchResult(consumer, null);
		} 
		else
		{
			//书列表缓存中无此章节, 进行载入
			List chapters = (List) chaptersByBook.get(book.id);
			if (chapters == null)
			{
				fetchChapters(book, consumer);
			} 
			else
			{
				// 返回缓存的章节
				BookDetail bookDetail = new BookDetail();
				bookDetail.addAll(chapters);
				dispatchResult(consumer, bookDetail);
			}
		}
	}
	
	public void loadFromCache()
	{
		TaskScheduler.schedule(ThreadPriority.NORMAL, new LocalBookListLoader(this));
	}
	
	private void fetchChapters(BookInfo book, ResultConsumer consumer)
	{
		TaskScheduler.schedule(ThreadPriority.NORMAL, new LocalChaptersLoader(this, book, consumer));
	}
	
	final void markDirty()
	{
		dirty = true;
	}
	
	/**
	 * Clears dirty and runs LocalScanTask on a new thread rather than the task scheduler.
	 */
	public final void scanFoldersAsync(List folders, ResultConsumer callback)
	{
		dirty = false;
		(new Thread(new LocalScanTask(this, callback, folders))).start();
	}
	
	/**
	 * Writes each cached chapter list, then the whole book list, to CacheManager with 31536000 and
	 * 10 as its parameters; books without cached chapters are skipped. Nothing is written when
	 * books is null or empty, and any error is swallowed.
	 */
	final void persistAll()
	{
		try
		{
			if (books != null && books.size() != 0)
			{
				Iterator bookIter = books.iterator();
				do
				{
					if (!bookIter.hasNext())
					{
						break;
					}
					BookInfo book = (BookInfo) bookIter.next();
					List chapters = (List) chaptersByBook.get(book.id);
					if (chapters != null)
					{
						JSONObject json = JsonParser.toJsonList(chapters, SongParser.Local);
						if (json != null)
							CacheManager.getInstance().put(localCacheKey, 31536000, 10, book.getLocalKey(), json.toString());
					}
				} while (true);

				JSONObject booksJson = JsonParser.toJsonList(books, BookParser.Local);
				if (booksJson != null)
				{
					CacheManager.getInstance().put(localCacheKey, 31536000, 10, allBookInfoKey, booksJson.toString());
				}
			}
		}
		catch (Throwable ex) { }
	}

	private void saveBookChapters(BookInfo bookInfo, List chapters)
	{
		TaskScheduler.schedule(ThreadPriority.NORMAL, new CacheSaveTask(this, chapters, bookInfo));
	}
	
	/**
	 * Returns writable subfolders of file, each marked checked and unselected, sorted by
	 * LocalFolder's natural order. listFiles gives null for a non-directory or unreadable path,
	 * which yields an empty list.
	 */
	public final List scanLocalDirectories(File file)
	{
		ArrayList list;
		File[] files;
		int i;
		int j;
		list 						= new ArrayList();
		files 			= file.listFiles();
		if (files != null)
		{
			j = files.length;
			i = 0;
			do
			{
				if (i >= j)
				{
					break;
				}
				File child = files[i];
				if (child.isDirectory())
				{
					String path = child.toString();
					String name = path.substring(path.lastIndexOf("/") + 1);
					// Names starting with a dot and the system folders are matched lower-cased in
					// the captured locale; downloaded_rom is matched case-sensitively.
					if (!name.toLowerCase(locale).startsWith(".") && 
						!name.toLowerCase(locale).equals("lost.dir") && 
						!name.toLowerCase(locale).equals("android") && 
						!name.toLowerCase(locale).equals("dcim") && 
						!name.equals("downloaded_rom") && child.canWrite())
					{
						LocalFolder folder = new LocalFolder();
						folder.name = name;
						folder.checked = true;
						folder.selected = false;
						folder.file = child;
						list.add(folder);
					}
				}
				i++;
			} while (true);
		}

		if (list != null)
		{
			Collections.sort(list);
		}
		return list;
	}
	
	// bridge used by the loader tasks
	static void postResultFor(LocalDataManager manager, ResultConsumer callback, Object list)
	{
		manager.postResult(callback, list);
	}
	
}
