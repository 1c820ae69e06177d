/*
 * Two-way mapping between a model object and a JSONObject, used by JsonParser.
 */
package cn.lordevia.offprint.json;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConverter {
    public JSONObject toJson(Object target);

    public Object fromJson(JSONObject json) throws JSONException;
}
