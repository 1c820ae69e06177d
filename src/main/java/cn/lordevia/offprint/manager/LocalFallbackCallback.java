/*
 * Reacts to a failed detail request using BookChapterLoader's shared chaptersLoaded flag, so an
 * error arriving online after chapters were delivered produces no callback.
 */
package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.entity.BookDetail;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.http.HttpResult;
import cn.lordevia.offprint.net.ResponseCallback;
import cn.lordevia.offprint.util.NetworkStateUtil;

/**
 * Error path: answers from downloaded items when the network is down, else passes the error on.
 */
class LocalFallbackCallback implements ResponseCallback {
    final BookChapterLoader bookLoader;
    /**
     * Comes from loadChapters' useOldType argument.
     */
    final boolean fromCache;
    final BookInfo book;
    final ResultConsumer callback;

    LocalFallbackCallback(BookChapterLoader bookLoader, boolean fromCache, BookInfo book, ResultConsumer callback) {
        this.bookLoader = bookLoader;
        this.fromCache = fromCache;
        this.book = book;
        this.callback = callback;
    }

    @Override
    public void onResponse(HttpResult result) {
        // Offline: when fromCache is set or nothing has loaded yet.
        if((this.fromCache || !bookLoader.chaptersLoaded) && !NetworkStateUtil.isConnected()) {
            // Null when the book has no downloaded items.
            BookDetail localBook = this.bookLoader.getLocalChapters(book);
            if(localBook == null) {
                BookChapterLoader.dispatchError(bookLoader, callback, "没有可用资源");
            } else {
                BookChapterLoader.dispatchSuccess(bookLoader, callback, localBook);
            }
        } else if (!bookLoader.chaptersLoaded) {
            BookChapterLoader.dispatchError(bookLoader, callback, result.message);
        }

    }
}
