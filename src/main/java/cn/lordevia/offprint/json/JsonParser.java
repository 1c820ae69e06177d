/*
 * Static helpers that drive a JsonConverter over JSON. parseList reads the array under a key into
 * converted objects, parseObject converts one object, and toJsonList turns a list back into an
 * object holding a "list" array. Parsing errors are swallowed, so callers get an empty list or
 * null instead of an exception.
 */
package cn.lordevia.offprint.json;

import cn.lordevia.offprint.func.Filter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static List parseList(JSONObject json, String key,
                                 JsonConverter converter, Filter filter) {
        List items = new ArrayList();
        JSONArray array;
        // If the key is missing or its value is not an array, the outer catch returns the empty
        // list.
        try {
            array = json.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                // The inner try skips only the failing element: with elements 0 to 4 and element 2
                // malformed, items 0, 1, 3 and 4 are kept.
                try {
                    Object item = converter.fromJson(array.getJSONObject(i));
                    // Null conversions are dropped, and when a filter is given only the items it
                    // accepts are kept.
                    if (item != null) {
                        if (filter != null) {
                            if (filter.test(item)) {
                                items.add(item);
                            }
                        } else {
                            items.add(item);
                        }
                    }
                } catch (JSONException e) {
                }
            }
        } catch (JSONException e) {
        }

        return items;
    }

    public static List parseList(JSONObject json, String key,
                                 JsonConverter converter) {
        return parseList(json, key, converter, null);
    }

    public static Object parseObject(JSONObject json, JsonConverter converter) {
        Object result = null;
        try {
            result = converter.fromJson(json);
        } catch (JSONException e) {
        }
        return result;
    }

    public static JSONObject toJsonList(List items, JsonConverter convert) {
        JSONArray array = new JSONArray();
        for (Object item : items) {
            final JSONObject obj = convert.toJson(item);
            // Items that convert to null are left out of the array.
            if (obj != null) {
                array.put(obj);
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
