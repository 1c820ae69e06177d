/*
 * Builds the in-memory list of configured books by requesting each book id and collecting the
 * answers. The id list is read once, when the singleton is created, from the "bookIds" preference,
 * which defaults to the BuildConfig bookIds field. setCallback either delivers a list that is
 * already complete or starts one request per id. Each answer reaches parseBook through
 * BookInfoCallback, which inserts the book in configured order and notifies the callback when
 * every id is present. The loaded flag limits that notification from parseBook to once.
 */
package cn.lordevia.offprint.util;

import cn.lordevia.offprint.BuildConfig;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.ListType;
import cn.lordevia.offprint.net.RequestFactory;
import cn.lordevia.offprint.net.RequestUrl;
import cn.lordevia.offprint.net.ApiUrls;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookListLoader {

    static BookListLoader instance;

    List books = new ArrayList<>();
    private ListCallback callback;

    private boolean loaded;
    private int[] bookIds;

    private BookListLoader() {
        try {
            Class<BuildConfig> clazz = BuildConfig.class;
            // getField reads a public static field, and field.get ignores its argument for static
            // fields. A failure is only printed: if it happens before bookIds is assigned, bookIds
            // stays null and setCallback starts no requests.
            Field field = clazz.getField("bookIds");
            Object object = field.get(clazz);
            String idString = PrefUtil.get("bookIds", String.valueOf(object));
            // The id string is comma separated, e.g. "12,7,30" gives bookIds {12, 7, 30}, and that
            // is the order the list keeps.
            String[] idArray = idString.split(",");
            int length = idArray.length;
            bookIds = new int[length];
            for (int i = 0; i < length; i++) {
                bookIds[i] = Integer.valueOf(idArray[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(ListCallback internalCallback) {
        this.callback = internalCallback;
        // With every configured id already parsed, the list goes to the new callback at once.
        // Otherwise all ids are requested again, and parseBook skips the books it already has.
        if (bookIds != null && books.size() == bookIds.length) {
            internalCallback.onResult(books);

            loaded = true;
        } else {
            loadBooks(bookIds);
        }
    }

    /**
     * Creates the loader on the first call, which is when the id list is read; later calls return
     * the same object.
     */
    public static BookListLoader getInstance() {
        if (instance == null) {
            instance = new BookListLoader();
        }

        return instance;
    }

    public void loadBooks(int[] ids) {
        if (ids != null) {
            for (int id : ids) {
                RequestUrl bookUrl = ApiUrls.bookRequest(id);

                // Each id gets its own text request. Only BookInfoCallback carries the id, so it
                // is the callback that routes the answer into parseBook.
                RequestFactory.createTextRequest().request(bookUrl,
                        new BookListCallback(this),
                        false,
                        new BookInfoCallback(this, id),
                        new LoadErrorCallback(this));
            }
        }
    }

    /**
     * synchronized, so the duplicate scan, the ordered insertion and the completion check on books
     * run as one step for each answer.
     */
    public synchronized void parseBook(final int id, final JSONObject bookObj) {
        // A book already in the list (asked for again by a later setCallback) is not added twice.
        for (Object book : this.books) {
            if (((BookInfo) book).id == id) {
                return;
            }
        }
        BookInfo bookInfo = new BookInfo();
        bookInfo.id = id;
        // JsonUtil supplies defaults for missing fields: a placeholder string for the text fields
        // and 0 for Count. newChapter starts out equal to count.
        bookInfo.title = JsonUtil.getString(bookObj, "Name", "佚名");
        bookInfo.artist = JsonUtil.getString(bookObj, "Artist", "佚名");
        bookInfo.count = JsonUtil.getInt(bookObj, "Count", 0);
        bookInfo.newChapter = bookInfo.count;
        bookInfo.category = JsonUtil.getString(bookObj, "Cat", "佚名");

        String relativeUrl = JsonUtil.getString(bookObj, "Img", StringUtil.Empty);
        if (bookInfo.type != ListType.LOCAL_LIST) {
            bookInfo.imageUrl = ApiUrls.imageUrl(bookInfo.id, relativeUrl);
        }
        // Rows are numbered: each book goes in before the books configured after it, so the
        // list keeps the order of bookIds whatever order the answers arrive in.
        int pos = this.books.size();
        // E.g. bookIds {12,7,30} and books [12,30]: for 7, indexOf(30)=2 > 1 moves pos to 1, then
        // indexOf(12)=0 stops the loop, giving [12,7,30].
        while (pos > 0 && indexOf(((BookInfo) this.books.get(pos - 1)).id) > indexOf(id)) {
            pos--;
        }
        this.books.add(pos, bookInfo);

        // callback must already be set, as it is when loading starts from setCallback. It fires
        // only on the answer that completes the list.
        if (bookIds != null && this.books.size() == bookIds.length
                && !loaded) {

            this.callback.onResult(this.books);

            loaded = true;
        }
    }

    /**
     * Returns the id's position in the configured order, or -1 for an unknown id, which places
     * that book before every configured one in parseBook. bookIds must be non-null.
     */
    private int indexOf(int id) {
        for (int i = 0; i < bookIds.length; i++) {
            if (bookIds[i] == id) {
                return i;
            }
        }
        return -1;
    }

    public void onBooksLoaded(List<BookInfo> list) {
    }

}
