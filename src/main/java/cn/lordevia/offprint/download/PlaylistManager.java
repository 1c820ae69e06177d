/*
 * Wraps a DownloadStore with the playlist operations the app uses: adding a book's songs as
 * DownloadBeans, reading items in order or reversed, and pausing, resuming, starting or deleting
 * tasks and books. Each call checks the store for null and returns an empty result instead (null,
 * 0, -1, false or ""). This keeps the manager callable after release or before the service holds
 * one. Adds, removals and book deletes post an OBSERVER_PLAYLIST event through the EventBus.
 */
package cn.lordevia.offprint.download;

import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.service.KwService;
import cn.lordevia.offprint.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 播放列表管理器实现
 * 管理播放列表的增删改查操作
 */
public class PlaylistManager
{
	private DownloadStore downloadTable=null;
	private static String TAG="DownloadManager";

	public PlaylistManager(DownloadStore downloadTable)
	{
		this.downloadTable=downloadTable;
	}

	/**
	 * 向列表插条目
	 * 
	 * @param entity
	 * @param sortMode
	 */
	public void insertEntity(DownloadBean entity,int sortMode)
	{
		if(entity!=null&&downloadTable!=null)
			downloadTable.cache(entity, sortMode);
	}

	/**
	 * 添加一个界面歌单
	 * 
	 * @param bookInfo
	 * @param list
	 */
	public void addItems(BookInfo bookInfo,List list)
	{
		// Null or empty input returns without a store write or an event.
		if(bookInfo==null||list==null||list.size()==0)
			return;
		List entities=new ArrayList();
		for (Object object : list) {
			// Each list element must be a SongBean, or the cast throws ClassCastException.
			entities.add(new DownloadBean(bookInfo, (SongBean) object));
		}
		insertItems(entities, bookInfo.sortOrder);
	}

	
	private void insertItems(List<DownloadBean> entities,int downloadOrder)
	{

		if(entities==null||entities.size()==0||downloadTable==null)
			return;
		// 2 表示倒序
		if(downloadOrder==BookInfo.ORDER_TYPE_REVERSE)
			Collections.reverse(entities);
		downloadTable.addDownloads(entities, downloadOrder);
		notifyPlaylistChanged();
	}

	public boolean addItem(BookInfo book, SongBean song)
	{
		if(book==null||song==null)
			return false;
		
		DownloadBean entity=new DownloadBean(book, song);
		// The event is posted only when the store reports success; a failed add returns false with
		// no event.
		if(tryAdd(entity,book.sortOrder))
		{
		  notifyPlaylistChanged();
		  return true;
		}else
			return false;
	}

	private boolean tryAdd(DownloadBean entity,int sortMode)
	{
		if(entity!=null&&downloadTable!=null)
		{
			// addItem posts the notification when the save succeeds.
			if(downloadTable.addDownload(entity, true,sortMode))
			{
				return true;
			}else
				return false;
		}
		return false;
	}

	public List getItems(int bookId)
	{
		return getItemsSorted(bookId,BookInfo.ORDER_TYPE_ORDER);
	}

	public List getItemsSorted(int bookId,int orderMode)
	{
		if(downloadTable==null)
			return null;
		List items=downloadTable.getDownloadBeans(bookId);
		if(items!=null&&items.size()>0)
		{
			// 2 表示倒序
			if(orderMode==BookInfo.ORDER_TYPE_REVERSE)
				Collections.reverse(items);
		}
		return items;
	}

	public int getBookCount()
	{
		// Counts books by loading the whole local book list; it is 0 when there is no store or no
		// list.
		List list=getLocalBooks();
		return list==null?0:list.size();
	}

	public int getDownloadingBookId()
	{
		// The id of the book downloading now (-1 for none), or -1 when there is no store.
		return downloadTable==null?-1:downloadTable.getDownloadingBookId();
	}

	public List getLocalBooks()
	{
		return downloadTable==null?null:downloadTable.getLocalBooks();
	}

	public DownloadBean getItem(int rid)
	{
		return downloadTable==null?null:downloadTable.getBean(rid);
	}

	public DownloadBean getEntry(int rid)
	{
		return downloadTable==null?null:downloadTable.getDownloadBean(rid);
	}

	public String clearCache()
	{
		return downloadTable==null?"":downloadTable.clearCache();
	}

	public void removeItem(int rid)
	{
		// Unlike pauseTask, resumeTask, startBook and pauseBook, this method posts a playlist
		// notification.
		if(downloadTable!=null)
		{
			downloadTable.deleteTask(rid);
			notifyPlaylistChanged();
		}
	}

	public void pauseTask(int rid)
	{
		if(downloadTable!=null)
			downloadTable.pauseTask(rid);
	}

	public void release()
	{
		if(downloadTable!=null)
		{
			downloadTable.release();
			// Clearing the field after release sends every later call into the no-store branch
			// instead of touching the released store.
			downloadTable=null;
		}
	}

	public void resumeTask(int rid)
	{
		if(downloadTable!=null)
			downloadTable.resumeTask(rid);
	}

	public void startBook(int bookId)
	{
		if(downloadTable!=null)
			downloadTable.startBook(bookId);
	}

	public void deleteBook(int bookId)
	{
		if(downloadTable!=null)
		{
			downloadTable.deleteBook(bookId);
			notifyPlaylistChanged();
		}
	}

	public void pauseBook(int bookId)
	{
		if(downloadTable!=null)
			downloadTable.pauseBook(bookId);
	}
	public boolean hasItem(int rid)
	{
		return downloadTable==null?false:downloadTable.isDownloaded(rid);
	}
	public int getCompletedCount(int bookId)
	{
		return downloadTable==null?0:downloadTable.getCompletedCount(bookId);
	}
	private void notifyPlaylistChanged()
	{
		// Each notification carries a new PlaylistNotifyTask, which tells a ModeListener observer
		// that the download mode changed.
		EventBus.getInstance().post(EventType.OBSERVER_PLAYLIST, new PlaylistNotifyTask(this));
	}
	public static PlaylistManager getInstance()
	{
		PlaylistManager instance=null;
		// Until the service holds a manager, each call returns a fresh manager with no store, so
		// writes through it are dropped and reads give empty results.
		if(KwService.getPlaylistManager()==null)
		{
			Logger.warn(TAG, "还没有初始化完，不应该调用这里");
			instance=new PlaylistManager(null);
		}else
			instance=KwService.getPlaylistManager();
		return instance;
	}
}
