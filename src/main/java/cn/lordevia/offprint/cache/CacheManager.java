package cn.lordevia.offprint.cache;

import android.os.Handler;

import cn.lordevia.offprint.util.DateUtil;
import cn.lordevia.offprint.util.Logger;

/**
 * Single facade over one FileCache. Puts, gets, remove and clears are synchronized; getPath,
 * isExpired, getInfo, exists, removeDelayed, loadIndex and saveIndex are not.
 */
public class CacheManager {
	private FileCache fileCache = new FileCache();
	private static CacheManager instance;

	private CacheManager() {
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static CacheManager getInstance() {
		if (instance == null)
			instance = new CacheManager();
		return instance;
	}

	/**
	 * 把s保存到缓存的文件中去。
	 * 
	 * @param category
	 * @param granularitySeconds
	 * @param count
	 * @param key
	 * @param content
	 */
	public synchronized void put(String category, int granularitySeconds, int count, String key, String content) {
		fileCache.put(category, granularitySeconds, count, key, content);
	}

	/**
	 * 把字节数组保存到缓存中
	 * 
	 * @param category
	 * @param granularitySeconds
	 * @param count
	 * @param key
	 * @param bytes
	 */
	public synchronized void put(String category, int granularitySeconds, int count, String key, byte[] bytes) {
		fileCache.put(category, granularitySeconds, count, key, bytes);
	}

	/**
	 * @param category
	 * @param granularitySeconds
	 * @param count
	 * @param key
	 * @param source
	 *            注意：只支持本地文件
	 * @return
	 */
	public synchronized String putFile(String category, int granularitySeconds, int count, String key, String source) {
		return fileCache.putFile(category, granularitySeconds, count, key, source);
	}

	/**
	 * 从缓存中获取字符串
	 * 
	 * @param category
	 * @param key
	 * @return
	 */
	public synchronized String getString(String category, String key) {
		return fileCache.getString(category, key);
	}

	/**
	 * 获取字节数组
	 * 
	 * @param category
	 * @param key
	 * @return
	 */
	public synchronized byte[] getBytes(String category, String key) {
		// The category and key here are the same ones that were given to put.
		return fileCache.getBytes(category, key);
	}

	/**
	 * 获取文件路径
	 * 
	 * @param category
	 * @param key
	 * @return
	 */
	public String getPath(String category, String key) {
		return fileCache.getPath(category, key);
	}

	/**
	 * 判断某内容是否过期
	 * 
	 * @param category
	 * @param key
	 * @return
	 */
	public boolean isExpired(String category, String key) {
		return fileCache.isExpired(category, key);
	}

	/**
	 * 获取该文件的信息
	 * 
	 * @param category
	 * @param key
	 * @return
	 */
	public DateUtil getInfo(String category, String key) {
		return fileCache.getInfo(category, key);
	}

	/**
	 * 判断是否存在此文件
	 * 
	 * @param category
	 * @param key
	 * @return
	 */
	public boolean exists(String category, String key) {
		return fileCache.exists(category, key);
	}

	/**
	 * 清除文件
	 * 
	 * @param category
	 * @param key
	 */
	public synchronized void remove(String category, String key) {
		fileCache.remove(category, key);
	}

	/**
	 * 清除所有过期的缓存文件。
	 */

	public synchronized void clearExpired() {
		// Only expired entries are removed.
		Logger.log("CacheMgr", "[cleanCategory] clean all category");
		fileCache.removeExpired();
	}

	/**
	 * 清除某一缓存
	 * 
	 * @param category
	 */
	public synchronized void clearCategory(String category) {
		Logger.log("CacheMgr", "[cleanCategory] clean " + category);
		fileCache.clearCategory(category);
	}

	/**
	 * 预读
	 * 
	 * @param urls
	 * @param listener
	 * @param handler
	 */
	public void prefetch(String[] urls, CacheSizeListener listener, Handler handler) {
	}

	/**
	 * 删除以.delay结尾的文件
	 */
	public void removeDelayed() {
		// Permanently deletes the files that FileCache.delete renamed to ".delay".
		fileCache.removeDelayed();
	}

	/**
	 * 从文件中读取本地索引
	 */
	public void loadIndex() {
		fileCache.loadIndex();
	}

	/**
	 * 将本地索引保存到文件中
	 */
	public void saveIndex() {
		// Expiry times live only in memory, so expiries recorded since loadIndex are lost unless
		// this runs.
		fileCache.saveIndex();
	}

}
