/*
 * Passes data from the request into parseChapters as a non-primary result, so it can deliver
 * chapters but never marks them loaded.
 */
package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.net.DataCallback;

import org.json.JSONObject;

class NetChaptersCallback implements DataCallback {
    final BookChapterLoader bookLoader;
    /**
     * Comes from loadChapters' detectCache argument.
     */
    final boolean fromCache;
    final ResultConsumer callback;
    final BookInfo book;

    NetChaptersCallback(BookChapterLoader bookLoader, boolean fromCache, ResultConsumer callback, BookInfo book) {
        this.bookLoader = bookLoader;
        this.fromCache = fromCache;
        this.callback = callback;
        this.book = book;
    }

    @Override
    public void onData(Object data) {
        this.onChapters((JSONObject)data);
    }

    public void onChapters(JSONObject json) {
        // Skipped only when fromCache is set and the primary result has already loaded; otherwise
        // the data is parsed and delivered, possibly a second time.
        if(!bookLoader.chaptersLoaded || !this.fromCache) {
            BookChapterLoader.dispatchChapters(bookLoader, callback, json, book.id, false);
        }

    }
}
