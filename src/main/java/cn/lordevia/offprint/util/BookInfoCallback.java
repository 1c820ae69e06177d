/*
 * Callback for one book request: it keeps the requested book id and passes the JSON answer, with
 * that id, to the loader's parseBook.
 */
package cn.lordevia.offprint.util;

import cn.lordevia.offprint.net.DataCallback;

import org.json.JSONObject;

class BookInfoCallback implements DataCallback {

    final BookListLoader loader;
    final int bookId;

    BookInfoCallback(BookListLoader loader, int bookId) {
        this.loader = loader;
        this.bookId = bookId;
    }

    @Override
    public void onData(Object result) {
        handleResponse((JSONObject) result);
    }

    public void handleResponse(JSONObject result) {
        loader.parseBook(bookId, result);
    }

}
