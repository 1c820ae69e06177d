/*
 * Holds the chapter list of one book, a cursor into that list and the offset to start playback
 * from. The constructor and setItems keep the cursor at -1 for an empty list and inside the list
 * otherwise, while moveNext, movePrevious and removeItemById move it. The book and current chapter
 * are read back as display values, as a PlayProgress snapshot, or as DownloadBean entries for the
 * current and next chapter.
 */
package cn.lordevia.offprint.player;

import android.support.v4.app.FragmentActivity;

import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.entity.PlayProgress;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.StringUtil;

import java.util.Iterator;
import java.util.List;

public class PlayQueue {
    private static String TAG = "CurrentPlay";
    public FragmentActivity activity;
    /**
     * Playback offset to start the current chapter from; moveNext and movePrevious reset it to 0.
     */
    public int startPosition;
    private BookInfo book;
    private List items;
    private int index = -1;

    /**
     * An out-of-range index falls back to 0 on a non-empty list, so index 7 with 5 items starts at
     * 0.
     */
    public PlayQueue(BookInfo book, List items, int index) {
        this.items = items;
        if (items == null || items.size() == 0) {
            this.index = -1;
        } else if (index >= 0 && index < items.size()) {
            this.index = index;
        } else {
            this.index = 0;
        }
        this.book = book;
    }

    public BookInfo getBook() {
        return book;
    }

    public int getBookId() {
        return book == null ? -1 : book.id;
    }

    /**
     * Without a book this logs and returns 3, not the -1 that getBookId uses for a missing book.
     */
    public int getBookType() {
        if (book != null) {
            return book.type;
        }
        Logger.debug(TAG, "当前图书为空");
        return 3;
    }

    public int getBookQuantity() {
        if (book != null) {
            return book.count;
        }
        Logger.debug(TAG, "当前图书为空");
        return 0;
    }

    public String getBookArtist() {
        if (book != null && !StringUtil.isEmpty(book.artist)) {
            return book.artist;
        }
        return "佚名";
    }

    public List getItems() {
        return items;
    }

    public String getCurrentItemTitle() {
        SongBean entry = getCurrentItem();
        return entry == null ? "" : entry.name;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public String getBookTitle() {
        return book == null ? "" : book.title;
    }

    public String getBookSummary() {
        // The summary is taken from the book's shortcutFlag field.
        return book == null ? "" : book.shortcutFlag;
    }

    public DownloadBean getCurrentTrack() {
        SongBean song = getCurrentItem();
        return song == null ? null : toTrack(song);
    }

    /**
     * Unlike moveNext, this does not wrap: at the last item it returns null.
     */
    public DownloadBean getNextTrack() {
        int nextIndex = index + 1;
        SongBean nextSong = null;

        if (nextIndex >= 0 && items != null && items.size() != 0
                && nextIndex < items.size()) {
            nextSong = (SongBean) items.get(nextIndex);
        }

        return nextSong == null ? null : toTrack(nextSong);
    }

    /**
     * Snapshot of the queue for saving, combining the cursor, startPosition and the book details.
     */
    public PlayProgress toProgress() {
        PlayProgress progress = new PlayProgress();
        progress.chapterCount = getItemCount();
        progress.chapterIndex = index;
        progress.position = startPosition;
        progress.id = this.getBookId();
        progress.type = this.getBookType();
        progress.artist = this.getBookArtist();
        progress.imageUrl = this.getBookCover();
        progress.shortcutFlag = this.getBookSummary();
        progress.title = this.getBookTitle();
        progress.chapterId = this.getCurrentItemId();
        progress.chapterName = this.getCurrentItemName();
        return progress;
    }

    public String getBookCover() {
        // A missing cover yields a single space rather than null or an empty string.
        return book != null && book.imageUrl != null ? book.imageUrl : " ";
    }

    public String getPageLabel() {
        // The label is 1-based, so index 0 gives 第1回.
        return "第" + (index + 1) + "回";
    }

    public int getCurrentItemId() {
        SongBean song = this.getCurrentItem();
        return song == null ? -1 : song.rid;
    }

    public String getCurrentItemName() {
        SongBean song = this.getCurrentItem();
        return song == null ? null : song.name;
    }

    public boolean hasCurrentItem() {
        if (items != null && index >= 0 && index < items.size()) {
            return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    public boolean isFirst() {
        return index == 0;
    }

    public boolean isLast() {
        return items == null || items.size() == 0 || index == items.size() - 1;
    }

    public int getIndex() {
        return index;
    }

    /**
     * An index past the end, as can happen after removals, is clamped to the last item here,
     * although hasCurrentItem reports false in that case.
     */
    public SongBean getCurrentItem() {
        if (index == -1 || items == null || items.size() == 0) {
            return null;
        }
        if (index < items.size()) {
            return (SongBean) items.get(index);
        }
        return (SongBean) items.get(items.size() - 1);
    }

    /**
     * Wraps around: with 5 items, index 4 becomes 0, and a cursor of -1 also moves to 0.
     */
    public SongBean moveNext() {
        if (items == null || items.size() == 0) {
            return null;
        }
        index++;
        index %= items.size();
        startPosition = 0;
        return (SongBean) items.get(index);
    }

    /**
     * At the first item this returns null and leaves the cursor where it is instead of wrapping;
     * otherwise, with 5 items, index 2 moves to (2 + 4) % 5 = 1.
     */
    public SongBean movePrevious() {
        if (index == 0 || items == null || items.size() == 0) {
            return null;
        }
        index = (index + items.size() - 1) % items.size();
        startPosition = 0;
        return (SongBean) items.get(index);
    }

    /**
     * Falls back to the book artist when the cursor is outside the list or the chapter has no
     * artist.
     */
    public String getCurrentItemArtist() {
        if (items != null && index < items.size() && index >= 0) {
            SongBean entry = (SongBean) items.get(this.index);

            if (entry != null && !StringUtil.isEmpty(entry.artist)) {
                return entry.artist;
            }
        }

        return this.getBookArtist();
    }

    /**
     * Replacing the list always restarts the cursor at 0, or at -1 for an empty list, and leaves
     * startPosition as it is.
     */
    public void setItems(List items) {
        this.items = items;
        if (items == null || items.size() == 0) {
            this.index = -1;
        } else {
            this.index = 0;
        }
    }


    /**
     * Needs a non-null book; builds a new WAITING download entry with zero progress and empty path
     * and format, taking media fields from the song and the cover from the book.
     */
    private DownloadBean toTrack(SongBean song) {
        if (song == null) {
            return null;
        }
        DownloadBean track = new DownloadBean();
        track.bookId = book.id;
        track.rid = song.rid;
        track.directory = book.getDisplayTitle();
        track.title = song.name;
        track.status = TaskState.WAITING;
        track.downloadLen = 0;
        track.totalLen = 0;
        track.downloadPath = "";
        track.progress = 0;
        track.artist = song.artist;
        track.duration = song.duration;
        track.resPath = song.resPath;
        track.format = "";
        track.imgUrl = book.imageUrl;
        return track;
    }


    /**
     * Removes the first chapter with that rid and keeps the cursor on the same chapter when an
     * earlier one goes: with index 3, removing position 1 gives index 2. Removing the current
     * chapter also lowers the index by one, onto the chapter before it, and index 0 stays 0. The
     * loop breaks right after the removal, so the iterator is never advanced once the list has
     * changed.
     */
    public void removeItemById(int rid) {
        if (items != null && items.size() != 0) {
            int j = 0;
            for (Iterator iterator = items.iterator(); iterator.hasNext(); j++) {
                SongBean bean = (SongBean) iterator.next();
                if (bean.rid == rid) {
                    items.remove(bean);
                    if (j <= index) {
                        index = Math.max(0, index - 1);
                    }
                    break;
                }
            }
        }
    }
}
