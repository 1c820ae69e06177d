/*
 * A process-wide settings store that keeps string values in memory, mirrors each write into
 * CacheStore and saves to a text file on request. getInstance creates the single instance and
 * loads the file on first use. Reads check CacheStore first and fall back to the loaded map. The
 * file has one name::value pair per CRLF-ended line, and save rewrites all of it.
 */
package cn.lordevia.offprint.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SettingStore {

	private static final String settingFilePath = StorageUtil.getRootDir(1) + "/.setting.dat";
	private HashMap settings = new HashMap();
	/**
	 * This is set by any put and read by saveIfDirty; nothing here clears it.
	 */
	private static boolean dirty = false;
	private static SettingStore instance = null;

	public synchronized void putString(String name, String value) {
		CacheStore.put(name, value);
		settings.put(name, value);
		dirty = true;
	}

	public synchronized void putInt(String name, int value) {
		putString(name, String.valueOf(value));
	}

	public int getInt(String name, int defaultValue) {
		String value = getString(name, StringUtil.Empty);
		if (!StringUtil.isEmpty(value)) {
			try {
				// A value that is not a number leaves defaultValue unchanged.
				defaultValue = Integer.parseInt(value);
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}

	public String getString(String name, String defaultValue) {
		String value = CacheStore.get(name, StringUtil.Empty);
		// An empty cached value falls back to the map loaded from the file, and a name in neither
		// to defaultValue.
		if ((StringUtil.isEmpty(value)) && (settings.containsKey(name))) {
			value = (String) settings.get(name);
		} else if (StringUtil.isEmpty(value)) {
			value = defaultValue;
		}
		return value;
	}

	public void save() {
		File file = new File(settingFilePath);
		try {
			// createNewFile only makes sure the file exists; the stream below then replaces its
			// whole contents.
			file.createNewFile();

			FileOutputStream out = new FileOutputStream(file);
			try {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry entry : (Set<java.util.Map.Entry>) settings.entrySet()) {
					sb.append((String) entry.getKey()).append("::").append((String) entry.getValue()).append("\r\n");
				}

				byte[] data = sb.toString().getBytes();
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void load() {
		File file = new File(settingFilePath);
		if (file.exists()) {
			// The map is cleared only when the file exists; if the file is missing, the map stays
			// empty.
			settings.clear();
			FileInputStream in;
			try {
				in = new FileInputStream(settingFilePath);
				try {
					// The whole file is read in one buffer sized by available(), using the
					// platform charset on both save and load.
					byte[] bs = new byte[in.available()];
					in.read(bs);

					String[] lines = new String(bs).split("\r\n");

					if (lines != null) {
						int n = lines.length;
						for (int i = 0; i < n; i++) {
							String line = lines[i];
							if (!StringUtil.isEmpty(line)) {
								String[] values = line.split("::");
								// Only lines that split into exactly two parts are kept. A value
								// containing "::" or an empty value such as "a::" is dropped on
								// load.
								if ((values != null) && (values.length == 2)) {
									settings.put(values[0], values[1]);
								}
							}
						}
					}

				} finally {
					in.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static void saveIfDirty() {
		// Nothing is written unless a put happened in this process.
		if (dirty) {
			getInstance().save();
		}
	}

	public static SettingStore getInstance() {
		if (instance == null) {
			instance = new SettingStore();
			instance.load();
		}
		return instance;
	}
}
