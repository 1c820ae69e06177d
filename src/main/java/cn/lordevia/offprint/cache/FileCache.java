/*
 * Stores byte content as files named dir/category/<key hash>.dat and keeps each key's expiry time
 * in memory, in a SparseArray keyed by the same hash. loadIndex and saveIndex keep that map in a
 * cache entry of its own, under category and key "expireTime"; until loadIndex runs, entries
 * written in earlier runs have no expiry, so isExpired and removeExpired treat them as expired.
 * Reads find a file by rebuilding its path from category and key. Deleting renames a file to a
 * random ".delay" name in the same folder, and removeDelayed erases those files later.
 */
package cn.lordevia.offprint.cache;

import android.util.SparseArray;

import cn.lordevia.offprint.util.DateUtil;
import cn.lordevia.offprint.util.FileUtils;
import cn.lordevia.offprint.util.StorageUtil;
import cn.lordevia.offprint.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class FileCache {
	/**
	 * Each entry is stored at dir/category/key.hashCode() + ".dat".
	 */
	private static String dir = StorageUtil.getDir(3) + File.separator;
	private static String dataSuffix = ".dat";
	private static String delaySuffix = ".delay";
	/**
	 * Suffix lists given to FileUtils.listFiles to pick out live entries and set-aside files.
	 */
	private static String[] datFilter = new String[] { dataSuffix };
	private static String[] delayFilter = new String[] { delaySuffix };
	private static String indexKey = "expireTime";
	private static String indexDir = "expireTime";
	/**
	 * Maps an int key hash to a DateUtil expiry; values are cast back to DateUtil when read.
	 */
	private SparseArray expiries = new SparseArray();
	/**
	 * Source of the random names given to files set aside by delete.
	 */
	private Random random = new Random(System.currentTimeMillis());

	public void loadIndex() {
		byte[] bytes = getBytes(indexDir, indexKey);
		if (bytes != null && bytes.length != 0) {
			// Each line has the form "hash*date", as written by saveIndex; a loaded line replaces
			// any expiry already held for that hash.
			String[] index = new String(bytes).split("\r\n");
			if (index == null)
				return;
			int i = 0;
			for (int j = index.length; i < j; i++) {
				String obj = index[i];
				String[] tempindexs;
				try {
					tempindexs = obj.split("\\*");
				} catch (Exception e) {
					continue;
				}
				// A line with no "*" is skipped, and a hash or date that fails to parse is skipped
				// without notice.
				if (tempindexs.length > 1) {
					try {
						int key = Integer.parseInt(tempindexs[0]);
						DateUtil expiry = new DateUtil(tempindexs[1]);
						expiries.put(key, expiry);
					} catch (Exception e) {
					}
				}
			}

		}
	}

	public void saveIndex() {
		// With an empty map nothing is written, so an index file from before stays as it is.
		if (expiries.size() == 0)
			return;
		StringBuffer buffer = new StringBuffer();
		int i = 0;
		int length = expiries.size();
		int key;
		DateUtil date;

		for (; i < length; i++) {
			key = expiries.keyAt(i);
			date = (DateUtil) expiries.get(key);
			if (date == null)
				continue;

			buffer.append(key);
			buffer.append("*");
			buffer.append(date.format());
			buffer.append("\r\n");
		}
		// The text is built before put records an expiry for the index key itself, so that entry
		// only reaches the file on the next save. Example: hash 12345 gives the line "12345*"
		// followed by the formatted date and CRLF.
		put(indexDir, 365 * 24 * 3600, 2, indexKey, buffer.toString().getBytes());
	}

	public void put(String category, int granularitySeconds, int count, String key, String s) {
		try {
			// Text becomes bytes in the platform default charset; an OutOfMemoryError here leaves
			// nothing stored.
			put(category, granularitySeconds, count, key, s.getBytes());
		} catch (OutOfMemoryError err) {
		}
	}

	public void put(String category, int granularitySeconds, int count, String key, byte[] bytes) {
		// Makes dir/category a directory so that the file dir/category/hash can be created
		// inside it.
		FileUtils.mkdirs(dir + category);
		// An older file for the same category and key is set aside first, so the new bytes go into
		// a new file.
		File file = findFile(category, key);
		if (file != null && FileUtils.exists(file.getPath())) {
			delete(file.getPath());
		}
		String path = buildPath(category, key);
		file = new File(path);
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bytes);
			} finally {
				fos.close();
			}

			// The expiry is keyed by the key hash alone, so one key in all categories shares
			// one expiry and the last put sets it.
			expiries.put(key.hashCode(), new DateUtil().withExpiry(granularitySeconds, count));
		} catch (IOException e) {
			e.printStackTrace();
			delete(path);
		}
	}

	public String putFile(String category, int granularitySeconds, int count, String key, String source) {
		FileUtils.mkdirs(dir + category);
		File file = findFile(category, key);
		if (file != null && FileUtils.exists(file.getPath())) {
			delete(file.getPath());
		}
		String path = buildPath(category, key);
		// Copies the local source file to the entry path; the expiry is recorded right after the
		// copy call, and the destination path is returned.
		FileUtils.copyFile(source, path);
		expiries.put(key.hashCode(), new DateUtil().withExpiry(granularitySeconds, count));
		return path;
	}

	public String getString(String category, String key) {
		byte[] bytes = getBytes(category, key);
		try {
			// Returns null when there is no file, or when building the String runs out of memory.
			if (bytes != null) {
				return new String(bytes);
			}
		} catch (OutOfMemoryError err) {

		}

		return null;
	}

	public byte[] getBytes(String category, String key) {
		byte[] bytes = null;

		File file = findFile(category, key);
		if (file == null || !FileUtils.exists(file.getPath()))
			return null;

		try {
			FileInputStream fis = new FileInputStream(file.getPath());
			try {
				// The array is sized by available() and filled with one read; errors are printed,
				// not thrown, and if opening the file fails the result is null.
				bytes = new byte[fis.available()];
				fis.read(bytes);
			} finally {
				fis.close();
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bytes;
	}

	public String getPath(String category, String key) {
		File file = findFile(category, key);
		if (file == null || !FileUtils.exists(file.getPath())) {
			return null;
		}
		return file.getPath();
	}

	public boolean isExpired(String category, String key) {
		File file = findFile(category, key);
		if (file != null && file.exists()) {
			// A missing file, or no expiry recorded for the key hash, counts as expired.
			DateUtil expire = getExpiry(key);
			DateUtil now = new DateUtil();
			if (expire == null || expire.before(now)) {
				return true;
			} else
				return false;
		} else
			return true;
	}

	public DateUtil getInfo(String category, String key) {
		DateUtil expire = null;
		File file = findFile(category, key);

		if (file != null && FileUtils.exists(file.getPath())) {
			// The result is null when the file is absent or when no expiry has been recorded for
			// the key hash.
			expire = getExpiry(key);
		}

		return expire;
	}

	public boolean exists(String category, String key) {
		File file = findFile(category, key);
		if (file == null)
			return false;
		else
			return FileUtils.exists(file.getPath());
	}

	public void remove(String category, String key) {
		File file = findFile(category, key);
		// The file is only renamed to a ".delay" name, so its space is freed later, by
		// removeDelayed.
		if (file != null && FileUtils.exists(file.getPath())) {
			delete(file.getPath());
		}
		return;
	}

	/*
	 * 遍历所有category下的文件 若已过期、删除
	 */
	public void removeExpired() {
		// Each entry directly under dir is taken as a category folder, and the index folder is
		// among them.
		ArrayList<File> dirs = FileUtils.listFiles(dir);
		Iterator it = dirs.iterator();
		while (it.hasNext()) {
			File currentFile = (File) it.next();
			File[] datfiles = FileUtils.listFiles(currentFile.getPath(),
					datFilter);

			for (File file : datfiles) {

				String filePath = file.getPath();
				// The file is named by the entry's hash, under which put recorded its expiry.
				String name = file.getName();
				// Example: a file named "-42.dat" loses its four-character suffix, so its expiry
				// is looked up under hash -42.
				DateUtil expire = (DateUtil) expiries.get(Integer.parseInt(name.substring(0, name.length() - dataSuffix.length())));
				DateUtil now = new DateUtil();
				// A file with no recorded expiry is treated as expired and set aside.
				if (expire == null || expire.before(now)) {
					delete(filePath);
				}
			}

		}

	}

	public void clearCategory(String category) {
		String categoryPath = dir;
		// An empty category leaves categoryPath as dir itself, so every category is cleared.
		if (!StringUtil.isEmpty(category)) {
			categoryPath += category;
		}

		// For a directory, delete sets aside the ".dat" files inside it and its subfolders.
		delete(categoryPath);
	}

	/*
	 * 遍历所有category下文件夹中被重命名的文件并删除
	 */
	public void removeDelayed() {
		ArrayList<File> dirs = FileUtils.listFiles(dir);

		for (File file : dirs) {
			// Only ".delay" files lying directly inside each top-level folder are erased.
			File[] delayFiles = FileUtils.listFiles(file.getPath(), delayFilter);
			for (File delayFile : delayFiles) {
				delayFile.delete();
			}
		}
	}

	private String buildPath(String category, String key) {
		StringBuilder sb = new StringBuilder(dir);
		sb.append(category).append(File.separator);
		// Example: category HTTP_CACHE and a key whose hash is -42 give dir +
		// "HTTP_CACHE/-42.dat"; two keys with the same hash share one file.
		sb.append(key.hashCode()).append(dataSuffix);
		return sb.toString();
	}

	private File findFile(String category, String key) {
		String wholePath = buildPath(category, key);

		File file = new File(wholePath);
		// Returns null for a missing file, so a null check by the caller also covers the case
		// where no entry exists.
		if (file != null && file.exists()) {
			return file;
		} else {
			return null;
		}

	}

	private DateUtil getExpiry(String key) {
		return (DateUtil) expiries.get(key.hashCode());
	}

	private void delete(String path) {
		FileUtils.ensureDir(path);
		File file = new File(path);
		if (file != null && file.exists()) {
			// For a directory, the method recurses into its ".dat" files and its subfolders, and
			// the folders themselves are kept.
			if (file.isDirectory()) {
				File[] datFiles = FileUtils.listFiles(path, datFilter);
				for (File datfile : datFiles) {
					delete(datfile.getPath());
				}
				for (File sub : FileUtils.listFiles(path)) {
					if (sub.isDirectory())
						delete(sub.getPath());
				}
			} else {
				// 先重命名为.delay文件，稍后统一删除
				String parentPath = FileUtils.getParent(path)
						+ File.separator;

				String newname = random.nextInt() + delaySuffix;
				// If the name is taken, another random int is put in front of it. Example: if
				// "123.delay" exists, the name becomes "456123.delay" when the next draw is 456.
				while (FileUtils.exists(parentPath + newname)) {
					newname = random.nextInt() + newname;
				}
				file.renameTo(new File(parentPath + newname));
			}
		}
	}
}
