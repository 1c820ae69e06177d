/*
 * Turns one JSON category object into a CategoryBean. A single instance is created eagerly and
 * shared, and it plugs into JsonParser through the JsonConverter interface, where fromJson hands
 * straight to parseItem.
 */
package cn.lordevia.offprint.json;

import cn.lordevia.offprint.entity.CategoryBean;
import cn.lordevia.offprint.net.ApiUrls;
import cn.lordevia.offprint.util.JsonUtil;
import cn.lordevia.offprint.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemParser implements JsonConverter {

    /**
     * Created at class load, so getInstance never returns null.
     */
    private static ItemParser instance = new ItemParser();

    private ItemParser() {
    }

    @Override
    public Object fromJson(JSONObject json) throws JSONException {
        return parseItem(json);
    }

    public CategoryBean parseItem(JSONObject json) throws JSONException {
        CategoryBean item = new CategoryBean();
        item.name = JsonUtil.getString(json, "Name");
        item.catId = JsonUtil.getInt(json, "Id");
        item.type = JsonUtil.getInt(json, "Type");
        // Count and Img fall back to 0 and an empty string when they are missing; the other keys
        // are read without a default.
        item.count = JsonUtil.getInt(json, "Count", 0);
        String url = JsonUtil.getString(json, "Img", StringUtil.Empty);
        // A non-empty image name is expanded into a full URL through ApiUrls; an empty one is
        // stored as it is.
        item.img = !StringUtil.isEmpty(url) ? ApiUrls.aloneCatImageUrl(url) : url;
        return item;
    }

    public JSONObject toJson(CategoryBean category) {
        return null;
    }

    public static ItemParser getInstance() {
        return instance;
    }

    @Override
    public JSONObject toJson(Object target) {
        return toJson((CategoryBean) target);
    }
}
