/*
 * Front end for playback that forwards commands to a PlayerEngine and answers questions from the
 * engine's PlayQueue. It returns defaults such as -1, null or an empty string when there is no
 * engine or no queue. Playback requests build a new PlayQueue from a book and a chapter list and
 * pass it to the engine through enqueue. loadAndPlay and the constructor first fetch chapters
 * through BookChapterLoader and continue in PlaylistLoadCallback or ProgressLoadCallback, and a
 * PlayerListener attached to the EventBus maintains the shared error set and reportedIds. After
 * release drops the engine, every call falls back to its default.
 */
package cn.lordevia.offprint.player;

import android.app.Activity;
import android.media.MediaPlayer;

import cn.lordevia.offprint.func.ProgressListener;
import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.PlayProgress;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.listener.PlaybackListener;
import cn.lordevia.offprint.manager.BookChapterLoader;
import cn.lordevia.offprint.media.PlayerEngine;
import cn.lordevia.offprint.service.KwService;
import cn.lordevia.offprint.db.BookStore;
import cn.lordevia.offprint.util.CollectionUtils;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PlayerController {
    static String TAG = "KwPlayer";
    /**
     * Chapter rids whose playback failed, shared by all instances; PlayerListener adds the current
     * rid on a play error and removes it once that chapter reaches PLAYING.
     */
    public static HashSet mErrorList = new HashSet();
    public static Activity mActivity;
    /**
     * Fallback with no engine, returned by getInstance until KwService has a player; it never
     * attaches a listener, and every query on it returns its default.
     */
    private static PlayerController instance = new PlayerController(null);
    /**
     * Rids of next chapters already handed to PlaylistManager by PlayerListener, so each is queued
     * at most once per controller.
     */
    HashSet reportedIds = new HashSet();
    PlayerEngine playerCore;
    private PlaybackListener listener = new PlayerListener(this);

    public PlayerController(PlayerEngine core) {
        if (core != null) {
            this.playerCore = core;
            // The engine is assigned before restoring because restoreProgress does nothing without
            // one; ProgressLoadCallback installs the saved queue later without starting playback.
            this.restoreProgress(BookStore.getInstance().getLastProgress());
            EventBus.getInstance().attach(EventType.OBSERVER_PLAYER, listener);
        }
    }

    public static PlayerController getInstance() {
        if (KwService.getPlayer() == null) {
            Logger.warn(TAG, "还没有初始化好");
            return instance;
        } else {
            return KwService.getPlayer();
        }
    }

    public MediaPlayer getMediaPlayer() {
        return playerCore != null ? playerCore.getMediaPlayer() : null;
    }

    public boolean hasPlayQueue() {
        if (playerCore != null) {
            PlayQueue queue = playerCore.getPlayQueue();
            return queue != null && queue.hasCurrentItem() ? true : false;
        }
        return false;
    }

    /**
     * With no engine this returns false, but with an engine and no queue it returns true.
     */
    public boolean isQueueEmpty() {
        if (playerCore != null) {
            PlayQueue queue = playerCore.getPlayQueue();
            return queue == null || queue.isEmpty() ? true : false;
        }
        return false;
    }

    public boolean isErrorId(int rid) {
        // The int is boxed to an Integer, matching the values PlayerListener stores.
        return mErrorList.contains(rid);
    }

    public boolean play(BookInfo book, List songs) {
        // Resumes from the saved chapter position and offset when progress exists; a saved index
        // beyond the list makes playListAt return false.
        PlayProgress progress = BookStore.getInstance().getProgress(book.id);
        if (progress != null) {
            return playListAt(book, songs, progress.chapterIndex, progress.position);
        } else {
            return playListAt(book, songs, 0, 0);
        }
    }

    public boolean play(BookInfo book, List items, int itemId) {
        return playAt(book, items, itemId, 0);
    }


    public boolean playAt(BookInfo book, List items, int itemId, int startPosition) {
        // itemId is a chapter rid, not a position; it is turned into a position, and the call
        // fails when no chapter has that rid.
        int idx = CollectionUtils.indexOf(items, new ItemIdFilter(this, itemId));
        if (idx == -1) {
            return false;
        }
        List copy = CollectionUtils.copyOf(items);
        PlayQueue queue = new PlayQueue(book, copy, idx);
        return enqueue(queue, startPosition);
    }

    /**
     * 阅读一本书
     *
     * @param book     书
     * @param chapterId 从第几个章节开始阅读
     */
    public void resumeBook(BookInfo book, final int chapterId, ProgressListener listener) {
        // chapterId is compared with the saved chapter id, not with a position in the list.
        PlayProgress progress = BookStore.getInstance().getProgress(book.id);
        int startPosition = 0;
        if (progress != null) {
            // The saved offset is reused only when resuming the chapter last read.
            if (chapterId == progress.chapterId) {
                // 记录的是最后一次阅读的为准
                startPosition = progress.position;
            }
            loadAndPlay(book, chapterId, startPosition, listener);
        } else {
            loadAndPlay(book, chapterId, startPosition, listener);
        }
    }

    /**
     * 下载章节并播放
     *
     * @param startItemId  开始播放章节id
     * @param startPosition 起始播放位置
     */
    public void loadAndPlay(BookInfo book, int startItemId, int startPosition, ProgressListener callback) {
        // Chapters load asynchronously; PlaylistLoadCallback then calls playAt and treats a start
        // id of -1 as the first chapter.
        ResultConsumer consumer = new PlaylistLoadCallback(this, callback, startItemId, book, startPosition);
        BookChapterLoader.getInstance().loadChapters(book, consumer, true);
    }

    public boolean playList(BookInfo book, List list, int startIndex) {
        return playListAt(book, list, startIndex, 0);
    }

    public boolean playIndex(int index) {
        // Restarts within the current book's list at offset 0; with no queue the list is null and
        // this returns false.
        return playListAt(getCurrentBook(), getPlayList(), index, 0);
    }

    private boolean playListAt(BookInfo book, List list, int startIndex, int startPosition) {
        // startIndex must lie in [0, size): with 3 items, both 3 and -1 return false.
        if (list != null && list.size() > startIndex && startIndex > -1) {
            List copy = CollectionUtils.copyOf(list);
            PlayQueue queue = new PlayQueue(book, copy, startIndex);
            return enqueue(queue, startPosition);
        } else {
            return false;
        }
    }

    public boolean playPrevious() {
        if (hasPlayer()) {
            return playerCore.playPrevious();
        }
        return false;
    }


    public boolean playNext() {
        if (hasPlayer()) {
            return playerCore.playNext();
        }
        return false;
    }

    /**
     * Pauses while playing and resumes otherwise.
     */
    public void togglePlay() {
        if (hasPlayer()) {
            playerCore.togglePlay();
        }
    }

    public void resume() {
        if (hasPlayer()) {
            playerCore.resume();
        }
    }

    public void stop() {
        // stop needs only an engine, while togglePlay and resume also need a queue.
        if (playerCore != null) {
            playerCore.stop();
        }
    }


    public boolean seekTo(int time) {
        if (hasPlayer()) {
            return playerCore.seekTo(time);
        }
        return false;
    }

    public BookInfo getCurrentBook() {
        if (playerCore != null) {
            PlayQueue queue = playerCore.getPlayQueue();
            if (queue != null) {
                return queue.getBook();
            }
        }
        return null;
    }

    public String getCurrentBookName() {
        if (playerCore != null) {
            // The no-queue path and the no-engine path both return an empty name.
            PlayQueue queue = playerCore.getPlayQueue();
            if (queue != null) {
                return queue.getBookTitle();
            }
        } else {
            return StringUtil.Empty;
        }
        return StringUtil.Empty;
    }

    public int getCurrentBookId() {
        if (playerCore != null) {
            PlayQueue queue = playerCore.getPlayQueue();
            if (queue != null) {
                return queue.getBookId();
            }
        }
        return -1;
    }

    public int getDuration() {
        return playerCore == null ? 0 : playerCore.getDuration();
    }

    public int getCurrentBookType() {
        if (playerCore != null) {
            PlayQueue queue = playerCore.getPlayQueue();
            if (queue != null) {
                return queue.getBookType();
            }
        }
        // Unlike PlayQueue.getBookType, which returns 3 without a book, this gives -1 when there
        // is no queue.
        return -1;
    }

    public List getPlayList() {
        if (playerCore != null) {
            PlayQueue queue = playerCore.getPlayQueue();
            if (queue != null) {
                return queue.getItems();
            }
        }
        return null;
    }

    public SongBean getCurrentItem() {
        if (playerCore != null) {
            PlayQueue queue = playerCore.getPlayQueue();
            if (queue != null) {
                return queue.getCurrentItem();
            }
        }
        return null;
    }

    public String getCurrentItemName() {
        if (playerCore != null) {
            PlayQueue queue = playerCore.getPlayQueue();
            if (queue != null) {
                return queue.getCurrentItemTitle();
            }
        } else {
            return StringUtil.Empty;
        }
        return StringUtil.Empty;
    }

    public int getCurrentIndex() {
        if (playerCore != null) {
            PlayQueue queue = playerCore.getPlayQueue();
            if (queue != null) {
                return queue.getIndex();
            }
        }
        return -1;
    }

    public String getCurrentItemArtist() {
        if (playerCore != null) {
            PlayQueue queue = playerCore.getPlayQueue();
            if (queue != null) {
                return queue.getCurrentItemArtist();
            }
        } else {
            return StringUtil.Empty;
        }
        return StringUtil.Empty;
    }

    public boolean isPlaying() {
        return playerCore == null ? false : playerCore.isPlaying();
    }

    public boolean isCurrentItem(int rid) {
        // With nothing current, getCurrentItemId is -1, so isCurrentItem(-1) is then true.
        return getCurrentItemId() == rid;
    }

    public boolean isCurrentBook(int id) {
        return getCurrentBookId() == id;
    }

    public void stopBook(int id) {
        // Only the current book is affected; emptying the queue sets its cursor to -1, so
        // hasCurrentItem is false afterwards.
        if (playerCore != null && getCurrentBookId() == id) {
            playerCore.stop();
            PlayQueue queue = playerCore.getPlayQueue();
            if (queue != null) {
                queue.setItems(new ArrayList());
            }
        }
    }

    public void removeItem(int bookId, int rid) {
        // Chapters of other books are ignored, and the rid lookup works on the queue's own list.
        if (getCurrentBookId() == bookId) {
            // If the chapter being removed is current, move on to the next one first; the removal
            // then shifts the queue cursor back onto it.
            if (getCurrentItemId() == rid) {
                playNext();
            }
            if (playerCore != null) {
                playerCore.getPlayQueue().removeItemById(rid);
            }
        }
    }

    public int getCurrentItemId() {
        if (playerCore != null) {
            PlayQueue queue = playerCore.getPlayQueue();
            if (queue != null) {
                return queue.getCurrentItemId();
            }
        }
        return -1;
    }

    public void release() {
        if (playerCore != null) {
            playerCore.release();
            // Clearing the field makes a second release do nothing and sends later calls to their
            // defaults.
            playerCore = null;
            EventBus.getInstance().detach(EventType.OBSERVER_PLAYER, listener);
        }
    }

    private boolean enqueue(PlayQueue queue, int startPosition) {
        if (playerCore != null && queue != null) {
            // While the requested chapter is already current and playing, returns true without
            // restarting.
            if (isPlaying() && isCurrentItem(queue.getCurrentItemId())) {
                return true;
            }
            // startPosition is set on the queue before the queue is handed to the engine. A queue
            // without a current item, such as one built from an empty list, is not played, and
            // false is returned.
            queue.startPosition = startPosition;
            if (queue.hasCurrentItem()) {
                playerCore.play(queue);
                return true;
            }
        }
        return false;
    }

    /**
     * The transport commands need both an engine and a queue.
     */
    private boolean hasPlayer() {
        return playerCore != null && playerCore.getPlayQueue() != null;
    }

    private void restoreProgress(PlayProgress progress) {
        if (progress != null && playerCore != null) {
            // progress is passed to the loader as the book whose chapters to fetch.
            ResultConsumer consumer = new ProgressLoadCallback(this, progress);
            BookChapterLoader.getInstance().loadChapters(progress, consumer, true);
        }
    }
}
