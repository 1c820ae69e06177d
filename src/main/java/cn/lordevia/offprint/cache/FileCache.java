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
	 * Each entry is stored at dir/key/category.hashCode() + ".dat".
	 */
	private static String dir = StorageUtil.getDir(3) + File.separator;
	private static String dataSuffix = ".dat";
	private static String delaySuffix = ".delay";
	private static String[] datFilter = new String[] { dataSuffix };
	private static String[] delayFilter = new String[] { delaySuffix };
	private static String indexKey = "expireTime";
	private static String indexDir = "expireTime";
	/**
	 * Expiry times keyed by an int hash. Kept in memory and persisted only through saveIndex and
	 * loadIndex.
	 */
	private SparseArray expiries = new SparseArray();
	private Random random = new Random(System.currentTimeMillis());

	public void loadIndex() {
		byte[] bytes = getBytes2(indexKey, indexDir);
		if (bytes != null && bytes.length != 0) {
			// Index format: one "hash*date" entry per line, lines split on CRLF. Lines that fail
			// to parse are skipped.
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
		// The index is written through put like any other entry, under key and category
		// "expireTime".
		put(indexKey, 365 * 24 * 3600, 2, indexDir, buffer.toString().getBytes());
	}

	public void put(String key, int duration, int unit, String category, String s) {
		try {
			put(key, duration, unit, category, s.getBytes());
		} catch (OutOfMemoryError err) {
		}
	}

	public void put(String key, int duration, int unit, String category, byte[] bytes) {
		// Makes dir/key a directory so that the file dir/key/hash can be created inside it.
		FileUtils.mkdirs(dir + key);
		File file = findFile(key, category);
		// An existing entry is renamed to ".delay" rather than removed at once.
		if (file != null && FileUtils.exists(file.getPath())) {
			delete(file.getPath());
		}
		String path = buildPath(key, category);
		file = new File(path);
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bytes);
			} finally {
				fos.close();
			}

			// The expiry is keyed by the category hash alone, so all keys in one category share
			// one expiry and the last put sets it.
			expiries.put(category.hashCode(), new DateUtil().withExpiry(duration, unit));
		} catch (IOException e) {
			e.printStackTrace();
			// After a failed write, the partial file is set aside like any other deleted file.
			delete(path);
		}
	}

	public String putFile(String key, int duration, int unit, String category, String source) {
		FileUtils.mkdirs(dir + key);
		File file = findFile(key, category);
		if (file != null && FileUtils.exists(file.getPath())) {
			delete(file.getPath());
		}
		String path = buildPath(key, category);
		FileUtils.copyFile(source, path);
		expiries.put(category.hashCode(), new DateUtil().withExpiry(duration, unit));
		return path;
	}

	public String getString(String key, String category) {
		byte[] bytes = getBytes2(key, category);
		try {
			if (bytes != null) {
				return new String(bytes);
			}
		} catch (OutOfMemoryError err) {

		}

		return null;
	}

	public byte[] getBytes2(String key, String category) {
		byte[] bytes = null;

		File file = findFile(key, category);
		if (file == null || !FileUtils.exists(file.getPath()))
			return null;

		try {
			FileInputStream fis = new FileInputStream(file.getPath());
			try {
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

	public String getPath2(String key, String category) {
		File file = findFile(key, category);
		if (file == null || !FileUtils.exists(file.getPath())) {
			return null;
		}
		return file.getPath();
	}

	public boolean isExpired(String key, String category) {
		File file = findFile(key, category);
		if (file != null && file.exists()) {
			// A missing file, or no expiry recorded for the category hash, counts as expired.
			DateUtil expire = getExpiry(category);
			DateUtil now = new DateUtil();
			if (expire == null || expire.before(now)) {
				return true;
			} else
				return false;
		} else
			return true;
	}

	public DateUtil getInfo(String key, String category) {
		DateUtil expire = null;
		File file = findFile(key, category);

		if (file != null && FileUtils.exists(file.getPath())) {
			expire = getExpiry(category);
		}

		return expire;
	}

	public boolean exists(String key, String category) {
		File file = findFile(key, category);
		if (file == null)
			return false;
		else
			return FileUtils.exists(file.getPath());
	}

	public void remove(String key, String category) {
		File file = findFile(key, category);
		if (file != null && FileUtils.exists(file.getPath())) {
			delete(file.getPath());
		}
		return;
	}

	/*
	 * 遍历所有category下的文件 若已过期、删除
	 */
	public void removeExpired() {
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
		// A null or empty category clears everything under dir.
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
			File[] delayFiles = FileUtils.listFiles(file.getPath(), delayFilter);
			for (File delayFile : delayFiles) {
				delayFile.delete();
			}
		}
	}

	private String buildPath(String key, String category) {
		StringBuilder sb = new StringBuilder(dir);
		sb.append(key).append(File.separator);
		sb.append(category.hashCode()).append(dataSuffix);
		return sb.toString();
	}

	private File findFile(String key, String category) {
		String wholePath = buildPath(key, category);

		File file = new File(wholePath);
		if (file != null && file.exists()) {
			return file;
		} else {
			return null;
		}

	}

	private DateUtil getExpiry(String sign) {
		int signKey = sign.hashCode();
		DateUtil expire = (DateUtil) expiries.get(signKey);
		return expire;
	}

	private void delete(String path) {
		FileUtils.ensureDir(path);
		File file = new File(path);
		if (file != null && file.exists()) {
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

				// On a name collision, another random number is prefixed until the name is unused,
				// e.g. "123.delay" becomes "-45123.delay".
				String newname = random.nextInt() + delaySuffix;
				while (FileUtils.exists(parentPath + newname)) {
					newname = random.nextInt() + newname;
				}
				file.renameTo(new File(parentPath + newname));
			}
		}
	}
}
