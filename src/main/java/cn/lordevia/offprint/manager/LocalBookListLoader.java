/*
 * Background task that rebuilds LocalDataManager's book list from the book-list JSON stored under
 * the local cache key.
 */
package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.cache.CacheManager;
import cn.lordevia.offprint.json.BookParser;
import cn.lordevia.offprint.json.JsonParser;
import cn.lordevia.offprint.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class LocalBookListLoader implements Runnable {
    final LocalDataManager manager;

    LocalBookListLoader(LocalDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Set first, so books ends non-null when the cache entry is empty or the JSON fails to
        // parse, and loadBooks stops logging its init failure.
        manager.books = new ArrayList();
        String jsonData = CacheManager.getInstance().getString(LocalDataManager.localCacheKey, LocalDataManager.allBookInfoKey);
        if(!StringUtil.isEmpty(jsonData)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                manager.books = JsonParser.parseList(jsonObj, "list", BookParser.Local);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
