/*
 * Routes a successful detail response into BookChapterLoader.parseChapters for the captured book
 * and consumer as the primary path.
 */
package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.net.ResultCallback;

import org.json.JSONObject;

/**
 * Primary result. It passes primary true, so non-empty chapters set chaptersLoaded.
 */
class ChaptersCallback implements ResultCallback {
    final BookChapterLoader bookLoader;
    final ResultConsumer callback;
    final BookInfo book;

    ChaptersCallback(BookChapterLoader bookLoader, ResultConsumer callback, BookInfo book) {
        this.bookLoader = bookLoader;
        this.callback = callback;
        this.book = book;
    }

    @Override
    public void onResult(Object obj) {
        // The result must be a JSONObject; anything else throws ClassCastException here.
        this.onChapters((JSONObject)obj);
    }

    public void onChapters(JSONObject json) {
        // book.id is read at delivery time from the captured BookInfo.
        BookChapterLoader.dispatchChapters(bookLoader, callback, json, book.id, true);
    }
}
