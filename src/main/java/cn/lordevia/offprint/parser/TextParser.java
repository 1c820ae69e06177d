/*
 * Parses UTF-8 JSON object text for both fresh replies and cache entries, and writes a result back
 * as the UTF-8 text of its toString.
 */
package cn.lordevia.offprint.parser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A UTF-8 JSON object body becomes a JSONObject; its optional "sig" member is the reply's sig.
 */
public class TextParser implements ResponseParser {
    private static final TextParser instance = new TextParser();

    public static TextParser getInstance() {
        return instance;
    }

    @Override
    public Object parseCache(byte[] data) {
        return parse(data);
    }

    @Override
    public HttpResponse parseResponse(byte[] httpData) {
        HttpResponse response = new HttpResponse();
        JSONObject json = parse(httpData);
        // A body that is not a JSON object leaves data null and code 0, so the reply does not
        // count as cacheable.
        if (json != null) {
            response.data = json;
            response.code = 200;
            // The null fallback leaves sig null when the object has no sig member.
            response.sig = json.optString("sig", null);
        }
        return response;
    }

    @Override
    public byte[] toCacheBytes(Object data) {
        try {
            return data.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            return null;
        }
    }

    private JSONObject parse(byte[] data) {
        try {
            return new JSONObject(new String(data, "UTF-8"));
        } catch (JSONException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
