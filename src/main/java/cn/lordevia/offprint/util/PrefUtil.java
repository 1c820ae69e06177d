package cn.lordevia.offprint.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.lordevia.offprint.App;

/**
 * Config values and recorded events in the SharedPreferences "pref_util" of the App; usable from
 * App start, before init. Reads return the stored text or the default (a string resource id
 * default is resolved). An event with a label stores the label under its key; an event without
 * one counts: its key holds how often it happened.
 */
public class PrefUtil {
    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("pref_util", Context.MODE_PRIVATE);
    }

    /** Opens the store early; reads and writes work without it. */
    public static void init(Activity activity) {
        prefs();
    }

    /** Writes pending changes to disk now. */
    public static void flush() {
        prefs().edit().commit();
    }

    public static String get(String key, String def) {
        return prefs().getString(key, def);
    }

    public static String get(String key, int defResId) {
        return get(key, PackageUtils.getResString(defResId));
    }

    public static String getString(String key, String def) {
        return get(key, def);
    }

    public static String getValue(String key, String def) {
        return get(key, def);
    }

    public static void put(String key, String label) {
        prefs().edit().putString(key, label).apply();
    }

    public static void putString(String key, String label) {
        put(key, label);
    }

    public static void record(String key, String label) {
        put(key, label);
    }

    public static void recordEvent(String key, String label) {
        put(key, label);
    }

    public static void onEvent(String key, String label) {
        put(key, label);
    }

    public static void countEvent(String key) {
        int count;
        try {
            count = Integer.parseInt(get(key, "0"));
        } catch (NumberFormatException e) {
            count = 0;
        }
        put(key, String.valueOf(count + 1));
    }

    public static void record(String key) {
        countEvent(key);
    }

    public static void onEvent(String key) {
        countEvent(key);
    }
}
