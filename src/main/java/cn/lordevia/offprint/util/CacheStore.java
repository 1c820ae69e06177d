package cn.lordevia.offprint.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lordevia.offprint.App;

/**
 * Process-wide key-value store in the SharedPreferences "cache_store" of the App. Every value is
 * kept as text, so a value written with one type (e.g. by SettingStore as text) can be read with
 * another (booleans as "true"/"false"); an absent key, or a number that does not parse, gives the
 * default. Writes are committed at once.
 */
public class CacheStore {
    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    public static String get(String key, String def) {
        return prefs().getString(key, def);
    }

    /** The stored text, or null. */
    public static String get(String key) {
        return get(key, (String) null);
    }

    public static String getValue(String key) {
        return get(key);
    }

    public static String getString(String key) {
        return get(key);
    }

    public static String getString(String key, String def) {
        return get(key, def);
    }

    public static int get(String key, int def) {
        try {
            return Integer.parseInt(get(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int getInt(String key, int def) {
        return get(key, def);
    }

    public static long get(String key, long def) {
        try {
            return Long.parseLong(get(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getLong(String key, long def) {
        return get(key, def);
    }

    public static boolean get(String key, boolean def) {
        String value = get(key);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public static boolean getBoolean(String key, boolean def) {
        return get(key, def);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public static void put(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
