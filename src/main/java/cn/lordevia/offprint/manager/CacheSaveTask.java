/*
 * Writes the manager's whole book list, and one book's chapter list, to the cache under
 * LocalDataManager's keys. All of it runs while holding the book list's lock, so other code
 * synchronized on that list waits.
 */
package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.cache.CacheManager;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.json.BookParser;
import cn.lordevia.offprint.json.SongParser;
import cn.lordevia.offprint.json.JsonParser;

import java.util.List;

import org.json.JSONObject;

class CacheSaveTask implements Runnable {
    final LocalDataManager manager;
    final List items;
    final BookInfo book;

    CacheSaveTask(LocalDataManager localDataManager, List list, BookInfo bookInfo) {
        this.manager = localDataManager;
        this.items = list;
        this.book = bookInfo;
    }

    @Override
    public void run() {
        synchronized (this.manager.books) {
            try {
                // toJsonList may give null, and then nothing is written for that entry.
                JSONObject json = JsonParser.toJsonList(this.manager.books, BookParser.Local);
                if (json != null) {
                    // The full book list is stored on every run, before the chapter entry is
                    // written.
                    CacheManager.getInstance().put(LocalDataManager.localCacheKey, 31536000, 10, LocalDataManager.allBookInfoKey, json.toString());
                }
                // An empty or null chapter list removes the book's entry instead of storing an
                // empty one. For a non-local book, getLocalKey is null.
                if (this.items == null || this.items.size() == 0) {
                    CacheManager.getInstance().remove(LocalDataManager.localCacheKey, this.book.getLocalKey());
                } else {
                    json = JsonParser.toJsonList(this.items, SongParser.Local);
                    if (json != null) {
                        CacheManager.getInstance().put(LocalDataManager.localCacheKey, 31536000, 10, this.book.getLocalKey(), json.toString());
                    }
                }
            } catch (Throwable th) {
            }
        }
    }
}
