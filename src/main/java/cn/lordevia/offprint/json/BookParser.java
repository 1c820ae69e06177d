/*
 * Converts books for JsonConverter users; fromJson only delegates to parse, and toJson always
 * writes the Local form, including CacheSuffix and the full cover URL, so Local.parse reads back
 * what toJson wrote.
 */
package cn.lordevia.offprint.json;

import android.content.Intent;

import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.net.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BookInfo to and from JSON {Id, Name, Artist, Count, LisCount, Img, Type}. Network turns the
 * server's Img name into the cover URL; Local keeps the stored URL and the book's CacheSuffix.
 */
public enum BookParser implements JsonConverter {
    Network, Local;

    public BookInfo parse(JSONObject json) throws JSONException {
        BookInfo book = new BookInfo();
        // Id is the one required member: getInt throws JSONException when it is absent or not a
        // number, while the other members fall back to empty text or 0.
        book.id = json.getInt("Id");
        book.title = json.optString("Name");
        // A missing Artist keeps whatever value a new BookInfo starts with, not empty text.
        book.artist = json.optString("Artist", book.artist);
        book.count = json.optInt("Count");
        book.listCount = json.optInt("LisCount");
        book.type = json.optInt("Type");
        String img = json.optString("Img");
        // Local must not rebuild the URL, because the stored Img is already the full URL that
        // toJson wrote.
        book.imageUrl = this == Network ? ApiUrls.imageUrl(book.id, img) : img;
        if (this == Local) {
            book.cacheSuffix = json.optString("CacheSuffix");
        }
        return book;
    }

    /**
     * The book of a shortcut intent (BookInfo.createShortcut's extras), or null without an id.
     */
    public BookInfo fromIntent(Intent intent) {
        int id = intent.getIntExtra("Id", 0);
        // An id of 0, the default when the extra is absent, means the intent carries no book.
        if (id == 0) {
            return null;
        }
        BookInfo book = new BookInfo();
        book.id = id;
        book.title = intent.getStringExtra("Title");
        book.artist = intent.getStringExtra("Artist");
        book.count = intent.getIntExtra("Count", 0);
        book.listCount = intent.getIntExtra("LisCount", 0);
        book.imageUrl = intent.getStringExtra("Img");
        book.type = intent.getIntExtra("Type", 0);
        return book;
    }

    @Override
    public Object fromJson(JSONObject json) throws JSONException {
        return parse(json);
    }

    @Override
    public JSONObject toJson(Object target) {
        BookInfo book = (BookInfo) target;
        JSONObject json = new JSONObject();
        try {
            json.put("Id", book.id);
            json.put("Name", book.title);
            json.put("Artist", book.artist);
            json.put("Count", book.count);
            json.put("LisCount", book.listCount);
            json.put("Img", book.imageUrl);
            json.put("Type", book.type);
            json.put("CacheSuffix", book.cacheSuffix);
        } catch (JSONException e) {
            // Any failed put gives null rather than a partly filled object.
            return null;
        }
        return json;
    }
}
