package cn.lordevia.offprint.cache;

import cn.lordevia.offprint.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class MemoryCache {
	private static MemoryCache instance;
	private Queue keyQueue;
	private HashMap entries;
	/**
	 * Cap of 20971520 bytes (20 × 1024 × 1024) on the summed array lengths.
	 */
	private static long maxSize = 20971520;
	private static long currentSize = 0;
	private MemoryCache() {
		keyQueue = new LinkedList();
		entries = new HashMap();
	}

	public static MemoryCache getInstance() {
		if (instance == null) {
			instance = new MemoryCache();	
		}
		return instance;
	}
	
	public byte[] get(String key) {
		if (!StringUtil.isEmpty(key)) {
			return (byte[]) entries.get(key);
		}
		return null;

	}

	public void put(String key, byte[] bytes) {
		if (bytes == null || StringUtil.isEmpty(key)) {
			return;
		}
		// The old array's size is subtracted first, so currentSize stays the sum of the stored
		// arrays when a key is replaced; the key goes to the end of the eviction queue.
		byte[] old = (byte[]) entries.remove(key);
		if (old != null) {
			currentSize -= old.length;
			keyQueue.remove(key);
		}
		entries.put(key, bytes);
		keyQueue.offer(key);
		currentSize += bytes.length;

		trimToSize();
	}

	private void trimToSize() {
		// Keys are evicted in queue order. If the queue is empty or yields an empty key, the whole
		// cache is dropped.
		while (currentSize > maxSize) {
			if (keyQueue.isEmpty() || entries.isEmpty()) {
				clear();
				break;
			}
			String key = (String) keyQueue.poll();
			if (StringUtil.isEmpty(key)) {
				clear();
				break;
			}

			byte[] old = (byte[]) entries.remove(key);
			if (old != null) {
				currentSize -= old.length;
			}
		}

	}

	private void clear() {
		entries.clear();
		keyQueue.clear();
		currentSize = 0;
	}

}
