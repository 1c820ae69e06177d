/*
 * Loads a book's chapter list and related details for a ResultConsumer. Local books are handed to
 * LocalDataManager; others go through a text request with three callbacks, one primary result
 * callback, one data callback and one that can fall back to downloaded items. Each of them ends in
 * parseChapters or the notify helpers and reads the shared chaptersLoaded flag, which each load
 * resets and only a non-empty primary result sets. The flag lets later callbacks skip work or stay
 * silent once chapters have arrived. A single instance is built eagerly and returned by
 * getInstance.
 */
package cn.lordevia.offprint.manager;

import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.download.CacheMode;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.BookDetail;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.entity.UserInfo;
import cn.lordevia.offprint.json.BookParser;
import cn.lordevia.offprint.json.SongParser;
import cn.lordevia.offprint.json.JsonParser;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.net.RequestFactory;
import cn.lordevia.offprint.net.RequestUrl;
import cn.lordevia.offprint.net.ApiUrls;
import cn.lordevia.offprint.util.JsonUtil;
import cn.lordevia.offprint.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BookChapterLoader {
    /**
     * Because the loader is a singleton, a new loadChapters call resets this flag for any load
     * still in flight.
     */
    boolean chaptersLoaded = false;
    private static BookChapterLoader instance = new BookChapterLoader();

    // bridges used by the request callbacks
    static void dispatchSuccess(BookChapterLoader loader, ResultConsumer consumer, BookDetail book) {
        loader.notifySuccess(consumer, book);
    }

    static void dispatchError(BookChapterLoader loader, ResultConsumer consumer, String msg) {
        loader.notifyError(consumer, msg);
    }

    static void dispatchChapters(BookChapterLoader loader, ResultConsumer consumer, JSONObject json, int bookId, boolean primary) {
        loader.parseChapters(consumer, json, bookId, primary);
    }

    /**
     * Same as the four-argument form with useOldType false.
     */
    public void loadChapters(final BookInfo bookInfo, final ResultConsumer consumer, final boolean detectCache) {
        loadChapters(bookInfo, consumer, detectCache, false);
    }

    /**
     * A null book reports an error, a local book is served by LocalDataManager, and any other book
     * requests its detail by id. useOldType becomes the fallback callback's fromCache flag and
     * detectCache the data callback's.
     */
    public void loadChapters(final BookInfo book, final ResultConsumer consumer, final boolean detectCache, final boolean useOldType) {
        chaptersLoaded = false;
        if(book == null) {
            notifyError(consumer, "The book is null");
        } else if(book.isLocal()) {
            LocalDataManager.getInstance().getChapters(book, consumer);
        } else {
            RequestUrl url = ApiUrls.detailRequest(book.id);
            RequestFactory.createTextRequest().request(url, new ChaptersCallback(this, consumer, book), true, new NetChaptersCallback(this, detectCache, consumer, book), new LocalFallbackCallback(this, useOldType, book, consumer));
        }
    }

    /**
     * primary is true only from the primary callback. Only that path marks chapters as loaded.
     */
    private void parseChapters(ResultConsumer consumer, JSONObject json, int bookId, boolean primary) {
        try {
            // Chapters are tagged with download, playing and error state before anything is
            // delivered.
            List beanList = JsonParser.parseList(json, "Chapters", SongParser.Network);
            markChapterStatus(beanList, bookId);
            // An empty or missing list reports Empty data only when no primary result has loaded,
            // so a later empty response does not override chapters already delivered.
            if(beanList != null && beanList.size() > 0) {
                if(primary) {
                    chaptersLoaded = true;
                }

                int sortOrder = JsonUtil.getInt(json, "Ni", 0);
                // Indexes were assigned before this reversal, so with three chapters indexed 1, 2,
                // 3 the delivered order is 3, 2, 1.
                if(sortOrder == BookInfo.ORDER_TYPE_REVERSE) {
                    Collections.reverse(beanList);
                }

                BookDetail bookDetail = new BookDetail();
                bookDetail.addAll(beanList);
                bookDetail.setSortOrder(sortOrder);
                if(json.has("UserInfo")) {
                    JSONObject userInfoJson = json.getJSONObject("UserInfo");
                    if(userInfoJson != null) {
                        UserInfo userInfo = parseUserInfo(userInfoJson);
                        bookDetail.setUser(userInfo);
                    }
                }

                String dateStr = JsonUtil.getString(json, "Create", StringUtil.Empty);
                if(!StringUtil.isEmpty(dateStr)) {
                    // Keeps the text before the first space; a value with no space is kept whole.
                    String[] split = dateStr.split(" ");
                    bookDetail.setCreateDate(split[0]);
                }

                if(json.has("RelatedBooks")) {
                    bookDetail.setBookList(JsonParser.parseList(json, "RelatedBooks", BookParser.Network));
                }

                // Summary is optional; a missing key leaves the description unset.
                try {
                    bookDetail.setDescription(json.getString("Summary"));
                } catch (Exception e) {
                }

                notifySuccess(consumer, bookDetail);
            } else if(!this.chaptersLoaded) {
                notifyError(consumer, "Empty data");
            }
        } catch (Exception e) {
            // notifySuccess runs inside this try, so an exception thrown by the consumer also
            // lands here and is reported as a parse failure.
            notifyError(consumer, "解析失败");
        }

    }

    /**
     * Missing fields fall back to 0 or StringUtil.Empty rather than failing the parse.
     */
    private UserInfo parseUserInfo(JSONObject json) {
        UserInfo info = new UserInfo();
        info.id = JsonUtil.getInt(json, "Id", 0);
        info.name = JsonUtil.getString(json, "Name", StringUtil.Empty);
        info.regTime = JsonUtil.getString(json, "RegTime", StringUtil.Empty);
        info.intro = JsonUtil.getString(json, "Intro", StringUtil.Empty);
        info.mail = JsonUtil.getString(json, "Mail", StringUtil.Empty);
        info.birth = JsonUtil.getString(json, "Birth", StringUtil.Empty);
        info.region = JsonUtil.getString(json, "Region", StringUtil.Empty);
        return info;
    }

    private void notifyError(final ResultConsumer consumer, final String msg) {
        // Both notify helpers drop the message when the consumer is null.
        if(consumer != null) {
            consumer.onMessage(msg);
        }
    }

    private void notifySuccess(final ResultConsumer consumer, final BookDetail book) {
        if(consumer != null) {
            consumer.onResult(book);
        }
    }

    /**
     * Playlist items of Cache mode are ignored; the rest count as downloaded, and those in
     * COMPELETED status as finished. loadStatus becomes 2 for finished, 1 for listed but
     * unfinished, 0 otherwise.
     */
    private void markChapterStatus(List chapters, int bookId) {
        if(chapters != null) {
            List dataList = PlaylistManager.getInstance().getItems(bookId);
            HashSet downloadIds = new HashSet();
            HashSet completedIds = new HashSet();
            if(dataList != null && dataList.size() > 0) {
                for (Object item : dataList) {
                    DownloadBean data = (DownloadBean) item;
                    if(data.dType != CacheMode.Cache) {
                        downloadIds.add(data.rid);
                        if(data.status == TaskState.COMPELETED) {
                            completedIds.add(data.rid);
                        }
                    }
                }
            }

            int playingId = PlayerController.getInstance().getCurrentItemId();
            // Indexes start at 1 in list order, and every chapter's id is overwritten with the
            // book id.
            int i = 1;
            Iterator chapterIter = chapters.iterator();

            while(chapterIter.hasNext()) {
                SongBean chapter = (SongBean)chapterIter.next();
                if(downloadIds.contains(chapter.rid)) {
                    if(completedIds.contains(chapter.rid)) {
                        chapter.loadStatus = 2;
                    } else {
                        chapter.loadStatus = 1;
                    }
                } else {
                    chapter.loadStatus = 0;
                }

                if(playingId == chapter.rid) {
                    chapter.playing = true;
                } else {
                    chapter.playing = false;
                }

                if(PlayerController.getInstance().isErrorId(chapter.rid)) {
                    chapter.error = true;
                } else {
                    chapter.error = false;
                }

                chapter.index = i++;
                chapter.id = bookId;
            }
        }

    }

    /**
     * Builds a detail from downloaded playlist items in the book's sort order, copying name,
     * duration, rid, path and bitrate, with no status marking. Returns null when the book has no
     * items.
     */
    public BookDetail getLocalChapters(BookInfo book) {
        List items = PlaylistManager.getInstance().getItemsSorted(book.id, book.sortOrder);
        BookDetail bookDetail = null;
        if(items != null && items.size() != 0) {
            List chapters = new ArrayList();
            Iterator itemIter = items.iterator();

            while(itemIter.hasNext()) {
                DownloadBean data = (DownloadBean)itemIter.next();
                SongBean chapter = new SongBean();
                chapter.name = data.title;
                chapter.duration = data.duration;
                chapter.rid = data.rid;
                chapter.resPath = data.downloadPath;
                chapter.bitrate = data.bitrate;
                chapters.add(chapter);
            }

            bookDetail = new BookDetail();
            bookDetail.addAll(chapters);
        }

        return bookDetail;
    }

    /**
     * Private, so the eager instance is the only one.
     */
    private BookChapterLoader() {
    }

    public static BookChapterLoader getInstance() {
        return instance;
    }

}
