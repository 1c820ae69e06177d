package cn.lordevia.offprint.util;

import org.json.JSONArray;
import org.json.JSONObject;

/** JSON lookups that do not throw: a missing or mistyped value gives the default. */
public class JsonUtil {
    public static String getString(JSONObject json, String key, String def) {
        return json.optString(key, def);
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, StringUtil.Empty);
    }

    public static int getInt(JSONObject json, String key, int def) {
        return json.optInt(key, def);
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    /** The array, or null. */
    public static JSONArray optJSONArray(JSONObject json, String key) {
        return json.optJSONArray(key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return optJSONArray(json, key);
    }
}
