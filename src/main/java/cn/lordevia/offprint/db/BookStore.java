/*
 * Keeps the app's persistent data in one SQLite database behind a single lazily created helper.
 * Download tasks live in one table keyed by rid, and saving a task also records its book once,
 * with its order mode and the time it was first seen. Play progress keeps one row per book id and
 * search history one row per keyword, and both are stamped by nextTime so the newest row sorts
 * first. Every public method is synchronized on the one instance, and batch writes run in a single
 * transaction that is committed only when every row went through.
 */
package cn.lordevia.offprint.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.lordevia.offprint.App;
import cn.lordevia.offprint.download.CacheMode;
import cn.lordevia.offprint.download.DownloadError;
import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.entity.LocalBookInfo;
import cn.lordevia.offprint.entity.PlayProgress;
import cn.lordevia.offprint.player.PlayerController;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store: download records and their books, play progress (the resume point of
 * each book, newest first) and search history.
 */
public class BookStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "bookstore.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases instead of
     * onCreate, so tables created in onCreate reach only databases that do not exist yet.
     */
    private static final int DB_VERSION = 1;
    private static final String T_DOWNLOAD = "download";
    private static final String T_BOOK = "local_book";
    private static final String T_PROGRESS = "progress";
    private static final String T_SEARCH = "search_history";
    private static BookStore instance;
    /**
     * Last stamp handed out by nextTime, shared by the book, progress and search tables; it lives
     * only in memory, so after a restart stamps start again from the clock.
     */
    private static long lastTime;

    private BookStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that two threads calling at once cannot build two helpers over the same
     * database file.
     */
    public static synchronized BookStore getInstance() {
        if (instance == null) {
            instance = new BookStore(App.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // rid is the primary key, so inserting a task whose rid already exists replaces the old
        // row; status, dType and errorCode hold enum values as integers.
        db.execSQL("CREATE TABLE " + T_DOWNLOAD + " (rid INTEGER PRIMARY KEY, bookId INTEGER, directory TEXT, title TEXT,"
                + " status INTEGER, totalLen INTEGER, downloadLen INTEGER, sig TEXT, progress INTEGER, format TEXT,"
                + " artist TEXT, downloadPath TEXT, duration INTEGER, cachePath TEXT, dType INTEGER, idx INTEGER,"
                + " imgUrl TEXT, summary TEXT, bitrate INTEGER, errorCode INTEGER, resPath TEXT)");
        // id is the book id; added holds the nextTime stamp of the book's first saved task and
        // decides the order of getLocalBooks.
        db.execSQL("CREATE TABLE " + T_BOOK + " (id INTEGER PRIMARY KEY, title TEXT, artist TEXT, imageUrl TEXT,"
                + " shortcutFlag TEXT, sortOrder INTEGER, added INTEGER)");
        // One row per book id, so saving progress for a book overwrites its earlier resume point;
        // time orders the rows newest first.
        db.execSQL("CREATE TABLE " + T_PROGRESS + " (id INTEGER PRIMARY KEY, type INTEGER, title TEXT, artist TEXT,"
                + " imageUrl TEXT, shortcutFlag TEXT, chapterCount INTEGER, chapterIndex INTEGER, position INTEGER,"
                + " chapterId INTEGER, chapterName TEXT, time INTEGER)");
        // keyword as the primary key lets addSearchHistory refresh a word that is already stored
        // instead of adding a second row.
        db.execSQL("CREATE TABLE " + T_SEARCH + " (keyword TEXT PRIMARY KEY, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The player's current book (the bubble asks the store for it). */
    public BookInfo getCurrentBook() {
        // Read from the player, not from the database.
        return PlayerController.getInstance().getCurrentBook();
    }

    /** The clock in ms, made strictly increasing so that "newest" is never a tie. */
    private static synchronized long nextTime() {
        // Example: two calls in the same millisecond 1000 return 1000 and then 1001; a clock that
        // steps back still yields lastTime + 1.
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    // ---------------- download records ----------------

    /** Saves a task and, the first time its book is seen, the book with its order mode. */
    public synchronized void saveBean(DownloadBean bean, int sortMode) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            insertBean(db, bean, sortMode);
            // Without this mark endTransaction rolls back, so an exception in insertBean leaves
            // neither the task nor its book written.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void saveBeans(List beans, int sortMode) {
        // A null or empty list returns before the database is opened, so no empty transaction is
        // started.
        if (beans == null || beans.size() == 0)
            return;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The whole list shares one transaction: an exception on any row undoes the rows
            // already inserted in this call.
            for (Object bean : beans) {
                // Each element must be a DownloadBean; any other type throws ClassCastException
                // and the batch is rolled back.
                insertBean(db, (DownloadBean) bean, sortMode);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void updateBean(DownloadBean bean) {
        if (bean == null)
            return;
        // Rewrites every column from the bean; a rid with no row changes nothing, because update
        // never inserts.
        getWritableDatabase().update(T_DOWNLOAD, beanValues(bean), "rid=?", new String[]{String.valueOf(bean.rid)});
    }

    public synchronized void updateBeans(List beans) {
        if (beans == null || beans.size() == 0)
            return;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object o : beans) {
                DownloadBean bean = (DownloadBean) o;
                db.update(T_DOWNLOAD, beanValues(bean), "rid=?", new String[]{String.valueOf(bean.rid)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only totalLen is set; the other columns of the row keep their values.
     */
    public synchronized void updateFileLength(int rid, long length) {
        ContentValues values = new ContentValues();
        values.put("totalLen", length);
        getWritableDatabase().update(T_DOWNLOAD, values, "rid=?", new String[]{String.valueOf(rid)});
    }

    public synchronized void deleteBean(int rid) {
        // Removes the task row only; its book row stays even when no task of that book is left.
        getWritableDatabase().delete(T_DOWNLOAD, "rid=?", new String[]{String.valueOf(rid)});
    }

    public synchronized void deleteBeans(List beans) {
        if (beans == null || beans.size() == 0)
            return;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object o : beans) {
                db.delete(T_DOWNLOAD, "rid=?", new String[]{String.valueOf(((DownloadBean) o).rid)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Removes the book and every task record of it. */
    public synchronized void deleteLocalBook(int bookId) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = new String[]{String.valueOf(bookId)};
        // The same argument matches tasks by bookId and the book by its id.
        db.delete(T_DOWNLOAD, "bookId=?", args);
        db.delete(T_BOOK, "id=?", args);
    }

    /** The books of the download records, in the order they were first added. */
    public synchronized List getLocalBooks() {
        List books = new ArrayList();
        // Ordered by the first-added stamp, with id breaking ties.
        Cursor c = getReadableDatabase().query(T_BOOK, null, null, null, null, null, "added, id");
        try {
            while (c.moveToNext()) {
                LocalBookInfo book = new LocalBookInfo();
                readBook(c, book);
                // sortOrder is the order mode stored with the book's first saved task.
                book.sortOrder = c.getInt(c.getColumnIndex("sortOrder"));
                books.add(book);
            }
        } finally {
            c.close();
        }
        return books;
    }

    public synchronized List getAllBeans() {
        List beans = new ArrayList();
        // Grouped by book, then in chapter order by idx within each book.
        Cursor c = getReadableDatabase().query(T_DOWNLOAD, null, null, null, null, null, "bookId, idx");
        try {
            while (c.moveToNext()) {
                beans.add(readBean(c));
            }
        } finally {
            c.close();
        }
        return beans;
    }

    private void insertBean(SQLiteDatabase db, DownloadBean bean, int sortMode) {
        // Replaces any row with the same rid, so saving a task again resets all of its columns.
        db.insertWithOnConflict(T_DOWNLOAD, null, beanValues(bean), SQLiteDatabase.CONFLICT_REPLACE);
        ContentValues book = new ContentValues();
        book.put("id", bean.bookId);
        // The book row takes its title from the task's directory and its shortcutFlag from the
        // task's summary.
        book.put("title", bean.directory);
        book.put("artist", bean.artist);
        book.put("imageUrl", bean.imgUrl);
        book.put("shortcutFlag", bean.summary);
        book.put("sortOrder", sortMode);
        // A stamp is taken on every call, but it is stored only when the book row is new.
        book.put("added", nextTime());
        // CONFLICT_IGNORE keeps the first row for a book id: later tasks of the same book change
        // neither its title, its order mode nor its added time.
        db.insertWithOnConflict(T_BOOK, null, book, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private static ContentValues beanValues(DownloadBean bean) {
        ContentValues v = new ContentValues();
        v.put("rid", bean.rid);
        v.put("bookId", bean.bookId);
        v.put("directory", bean.directory);
        v.put("title", bean.title);
        // A null status is stored as WAITING's ordinal, so readBean never yields a null status.
        v.put("status", bean.status == null ? TaskState.WAITING.ordinal() : bean.status.ordinal());
        v.put("totalLen", bean.totalLen);
        v.put("downloadLen", bean.downloadLen);
        v.put("sig", bean.sig);
        v.put("progress", bean.progress);
        v.put("format", bean.format);
        v.put("artist", bean.artist);
        v.put("downloadPath", bean.downloadPath);
        v.put("duration", bean.duration);
        v.put("cachePath", bean.cachePath);
        // A null cache mode is stored as the value of CacheMode.Download.
        v.put("dType", bean.dType == null ? CacheMode.Download.getValue() : bean.dType.getValue());
        v.put("idx", bean.index);
        v.put("imgUrl", bean.imgUrl);
        v.put("summary", bean.summary);
        v.put("bitrate", bean.bitrate);
        // -1 marks no error; readBean turns any negative value back into null.
        v.put("errorCode", bean.errorCode == null ? -1 : bean.errorCode.ordinal());
        v.put("resPath", bean.resPath);
        return v;
    }

    private static DownloadBean readBean(Cursor c) {
        DownloadBean bean = new DownloadBean();
        bean.rid = c.getInt(c.getColumnIndex("rid"));
        bean.bookId = c.getInt(c.getColumnIndex("bookId"));
        bean.directory = c.getString(c.getColumnIndex("directory"));
        bean.title = c.getString(c.getColumnIndex("title"));
        // Status is restored by ordinal, so reordering TaskState constants changes what stored
        // rows mean.
        bean.status = TaskState.values()[c.getInt(c.getColumnIndex("status"))];
        bean.totalLen = c.getLong(c.getColumnIndex("totalLen"));
        bean.downloadLen = c.getLong(c.getColumnIndex("downloadLen"));
        bean.sig = c.getString(c.getColumnIndex("sig"));
        bean.progress = c.getInt(c.getColumnIndex("progress"));
        bean.format = c.getString(c.getColumnIndex("format"));
        bean.artist = c.getString(c.getColumnIndex("artist"));
        bean.downloadPath = c.getString(c.getColumnIndex("downloadPath"));
        bean.duration = c.getInt(c.getColumnIndex("duration"));
        bean.cachePath = c.getString(c.getColumnIndex("cachePath"));
        // fromValue is the inverse of the getValue used when the row was written.
        bean.dType = CacheMode.fromValue(c.getInt(c.getColumnIndex("dType")));
        bean.index = c.getInt(c.getColumnIndex("idx"));
        bean.imgUrl = c.getString(c.getColumnIndex("imgUrl"));
        bean.summary = c.getString(c.getColumnIndex("summary"));
        bean.bitrate = c.getInt(c.getColumnIndex("bitrate"));
        int error = c.getInt(c.getColumnIndex("errorCode"));
        // Example: a stored 2 becomes DownloadError.values()[2], while -1 becomes null.
        bean.errorCode = error < 0 ? null : DownloadError.values()[error];
        bean.resPath = c.getString(c.getColumnIndex("resPath"));
        return bean;
    }

    // ---------------- play progress ----------------

    /** Keeps one resume point per book; the one saved last is the newest. */
    public synchronized boolean saveProgress(PlayProgress progress, boolean started) {
        if (progress == null)
            return false;
        // insertWithOnConflict returns -1 on failure, which becomes false.
        return getWritableDatabase().insertWithOnConflict(T_PROGRESS, null, progressValues(progress),
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public synchronized boolean addProgressList(List list) {
        if (list == null || list.size() == 0)
            return false;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object o : list) {
                // Each row gets its own nextTime stamp, so later items of the list count as newer
                // than earlier ones.
                db.insertWithOnConflict(T_PROGRESS, null, progressValues((PlayProgress) o), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    public synchronized boolean deleteProgress(int bookId) {
        // True only when a row for that book id was deleted.
        return getWritableDatabase().delete(T_PROGRESS, "id=?", new String[]{String.valueOf(bookId)}) > 0;
    }

    public synchronized boolean clearProgress() {
        // Deletes every row; the result is always true.
        getWritableDatabase().delete(T_PROGRESS, null, null);
        return true;
    }

    public synchronized PlayProgress getProgress(int bookId) {
        // At most one row matches, since id is the primary key.
        List list = queryProgress("id=?", new String[]{String.valueOf(bookId)}, null);
        return list.size() == 0 ? null : (PlayProgress) list.get(0);
    }

    /** Newest first. */
    public synchronized List getProgressList() {
        return queryProgress(null, null, null);
    }

    /** The progress saved last, from which the player rebuilds its queue at start. */
    public synchronized PlayProgress getLastProgress() {
        // Limit "1" on the time DESC order picks the row with the greatest stamp.
        List list = queryProgress(null, null, "1");
        return list.size() == 0 ? null : (PlayProgress) list.get(0);
    }

    private List queryProgress(String where, String[] args, String limit) {
        List list = new ArrayList();
        // Every progress query sorts by time DESC, so the list is newest first whatever the
        // filter.
        Cursor c = getReadableDatabase().query(T_PROGRESS, null, where, args, null, null, "time DESC", limit);
        try {
            while (c.moveToNext()) {
                PlayProgress p = new PlayProgress();
                // The columns shared with the book table come from readBook; type and the chapter
                // fields are read here.
                readBook(c, p);
                p.type = c.getInt(c.getColumnIndex("type"));
                p.chapterCount = c.getInt(c.getColumnIndex("chapterCount"));
                p.chapterIndex = c.getInt(c.getColumnIndex("chapterIndex"));
                p.position = c.getInt(c.getColumnIndex("position"));
                p.chapterId = c.getInt(c.getColumnIndex("chapterId"));
                p.chapterName = c.getString(c.getColumnIndex("chapterName"));
                list.add(p);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The columns that the book and progress tables share. */
    private static void readBook(Cursor c, BookInfo book) {
        // Both tables name these columns alike, which lets one reader fill a LocalBookInfo or a
        // PlayProgress.
        book.id = c.getInt(c.getColumnIndex("id"));
        book.title = c.getString(c.getColumnIndex("title"));
        book.artist = c.getString(c.getColumnIndex("artist"));
        book.imageUrl = c.getString(c.getColumnIndex("imageUrl"));
        book.shortcutFlag = c.getString(c.getColumnIndex("shortcutFlag"));
    }

    private static ContentValues progressValues(PlayProgress p) {
        ContentValues v = new ContentValues();
        v.put("id", p.id);
        v.put("type", p.type);
        v.put("title", p.title);
        v.put("artist", p.artist);
        v.put("imageUrl", p.imageUrl);
        v.put("shortcutFlag", p.shortcutFlag);
        v.put("chapterCount", p.chapterCount);
        v.put("chapterIndex", p.chapterIndex);
        v.put("position", p.position);
        v.put("chapterId", p.chapterId);
        v.put("chapterName", p.chapterName);
        // The stamp is taken at write time, not from the progress object, so whatever is saved
        // last counts as newest.
        v.put("time", nextTime());
        return v;
    }

    // ---------------- search history ----------------

    /** Newest first. */
    public synchronized List getSearchHistory() {
        List list = new ArrayList();
        // Only the keyword column is fetched, so column 0 is the keyword.
        Cursor c = getReadableDatabase().query(T_SEARCH, new String[]{"keyword"}, null, null, null, null, "time DESC");
        try {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Adds the word, or moves it to the top when it is already there. */
    public synchronized boolean addSearchHistory(String keyword) {
        ContentValues v = new ContentValues();
        v.put("keyword", keyword);
        // Adding a word again replaces its row with a new stamp, which moves it to the top of
        // getSearchHistory.
        v.put("time", nextTime());
        return getWritableDatabase().insertWithOnConflict(T_SEARCH, null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public synchronized boolean hasSearchHistory(String keyword) {
        // Matching is exact, using SQLite's default case-sensitive comparison for text.
        Cursor c = getReadableDatabase().query(T_SEARCH, new String[]{"keyword"}, "keyword=?", new String[]{keyword}, null, null, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    public synchronized boolean isSearchHistoryEmpty() {
        // Limit 1 stops after one row, so the emptiness check does not read the whole table.
        Cursor c = getReadableDatabase().query(T_SEARCH, new String[]{"keyword"}, null, null, null, null, null, "1");
        try {
            return c.getCount() == 0;
        } finally {
            c.close();
        }
    }

    public synchronized boolean clearSearchHistory() {
        // Removes every keyword; the result is always true.
        getWritableDatabase().delete(T_SEARCH, null, null);
        return true;
    }
}
