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
	 * @param url
	 * @param duration
	 * @param unit
	 * @param cacheCategory
	 * @param content
	 */
	public synchronized void put(String url, int duration, int unit, String cacheCategory, String content) {
		fileCache.put(url, duration, unit, cacheCategory, content);
	}

	/**
	 * 把字节数组保存到缓存中
	 * 
	 * @param url
	 * @param duration
	 * @param unit
	 * @param cacheCategory
	 * @param bytes
	 */
	public synchronized void put(String url, int duration, int unit, String cacheCategory, byte[] bytes) {
		fileCache.put(url, duration, unit, cacheCategory, bytes);
	}

	/**
	 * @param url
	 * @param duration
	 * @param unit
	 * @param cacheCategory
	 * @param source
	 *            注意：只支持本地文件
	 * @return
	 */
	public synchronized String putFile(String url, int duration, int unit, String cacheCategory, String source) {
		return fileCache.putFile(url, duration, unit, cacheCategory, source);
	}

	/**
	 * 从缓存中获取字符串
	 * 
	 * @param url
	 * @param cacheCategory
	 * @return
	 */
	public synchronized String getString(String url, String cacheCategory) {
		return fileCache.getString(url, cacheCategory);
	}

	/**
	 * 获取字节数组
	 * 
	 * @param name
	 * @param cacheCategory
	 * @return
	 */
	public synchronized byte[] getBytes(String name, String cacheCategory) {
		// The name here is the same key that was given as url to put.
		return fileCache.getBytes2(name, cacheCategory);
	}

	/**
	 * 获取文件路径
	 * 
	 * @param url
	 * @param cacheCategory
	 * @return
	 */
	public String getPath(String url, String cacheCategory) {
		return fileCache.getPath2(url, cacheCategory);
	}

	/**
	 * 判断某内容是否过期
	 * 
	 * @param url
	 * @param cacheCategory
	 * @return
	 */
	public boolean isExpired(String url, String cacheCategory) {
		return fileCache.isExpired(url, cacheCategory);
	}

	/**
	 * 获取该文件的信息
	 * 
	 * @param url
	 * @param cacheCatetogy
	 * @return
	 */
	public DateUtil getInfo(String url, String cacheCatetogy) {
		return fileCache.getInfo(url, cacheCatetogy);
	}

	/**
	 * 判断是否存在此文件
	 * 
	 * @param url
	 * @param cacheCategory
	 * @return
	 */
	public boolean exists(String url, String cacheCategory) {
		return fileCache.exists(url, cacheCategory);
	}

	/**
	 * 清除文件
	 * 
	 * @param url
	 * @param cacheCatetogy
	 */
	public synchronized void remove(String url, String cacheCatetogy) {
		fileCache.remove(url, cacheCatetogy);
	}

	/**
	 * 清除所有过期的缓存文件。
	 */

	public synchronized void clearAll() {
		// Despite the name, only expired entries are removed.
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
