/*
 * Background task that reads one book's chapter JSON from the local cache, stores the parsed list
 * in LocalDataManager's per-book map and posts a BookDetail to the consumer through the event bus.
 * On an empty entry, a JSONException or a null list it posts null instead and caches nothing, so
 * the next getChapters call loads again.
 */
package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.cache.CacheManager;
import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.entity.BookDetail;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.json.SongParser;
import cn.lordevia.offprint.json.JsonParser;
import cn.lordevia.offprint.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class LocalChaptersLoader implements Runnable {
    final LocalDataManager manager;
    final BookInfo book;
    final ResultConsumer callback;

    LocalChaptersLoader(LocalDataManager manager, BookInfo book, ResultConsumer callback) {
        this.manager = manager;
        this.book = book;
        this.callback = callback;
    }

    @Override
    public void run() {
        String chaptersStr = CacheManager.getInstance().getString(LocalDataManager.localCacheKey, book.getLocalKey());
        List chapters;
        // Success returns early; empty data, a JSONException or a null list fall through to the
        // single null post.
        if(!StringUtil.isEmpty(chaptersStr)) {
            try {
                JSONObject jsonObj = new JSONObject(chaptersStr);
                chapters = JsonParser.parseList(jsonObj, "list", SongParser.Local);
                if(chapters != null) {
                    // Cached by book id so later getChapters calls answer without this task.
                    manager.chaptersByBook.put(book.id, chapters);
                    BookDetail detail = new BookDetail();
                    detail.addAll(chapters);
                    LocalDataManager.postResultFor(manager, callback, detail);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LocalDataManager.postResultFor(manager, callback, null);
    }
}
