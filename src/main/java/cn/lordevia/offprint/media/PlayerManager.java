/*
 * Singleton that plays a PlayQueue's chapters through a MediaPlayerWrapper, either from a file
 * already on disk or from a cache file that is still downloading and is fed to the player in
 * pieces. play, playNext, playPrevious and togglePlay clear the per-chapter counters and then call
 * playChapter, which picks the start position and routes to startChapter or prepareChapter. The
 * byte counters downloadedLength, playedLength, bufferedPosition and totalLength are shared with
 * ProgressTimerTask and with the download callbacks. Those callers compare the counters against
 * BUFFER_START_LEN to decide when to start or append a piece. State changes go through setState,
 * and listeners hear of state, progress, chapter and error events via the EventBus.
 */
package cn.lordevia.offprint.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.lordevia.offprint.App;
import cn.lordevia.offprint.download.CacheMode;
import cn.lordevia.offprint.download.DownloadError;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.entity.PlayProgress;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.listener.DownloadObserver;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.player.PlayQueue;
import cn.lordevia.offprint.util.CacheStore;
import cn.lordevia.offprint.util.FileUtils;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.NetworkStateUtil;
import cn.lordevia.offprint.util.NotificationHelper;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.offprint.util.StringUtil;
import cn.lordevia.offprint.view.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频播放类，封装了android系统的MediaPlayer：
 * <p/>
 * 1、管理播放状态，通过这个才看到播放器当前处于什么状态（播放、停止等等）
 * <p/>
 * 2、通知相关监听器（播放进度、播放状态、播放出错）
 */
@SuppressLint("NewApi")
public class PlayerManager implements PlayerEngine {
    static String PLAY_TAG = "播放";
    /**
     * Margin in bytes that must be downloaded beyond playedLength before a cache file starts or
     * another piece is appended. It is static and mutable: setBufferSize sets it per chapter from
     * the bitrate, and handleError grows it while retrying. The initial 491,520 equals
     * setBufferSize(48).
     */
    public static long BUFFER_START_LEN = 1024 * 8 * 60;
    private static PlayerManager instance;
    /**
     * Bytes of the current chapter present in the cache file; set to the full length once the
     * download completes.
     */
    long downloadedLength;
    /**
     * Full chapter size in bytes; while it is 0, seekTo refuses.
     */
    long totalLength;
    /**
     * Byte offset estimated from the play position, updated by ProgressTimerTask, prepareChapter
     * and seekTo.
     */
    long playedLength;
    /**
     * Millisecond position to start from once enough data exists. playFile and ProgressTimerTask
     * clear it, and a nonzero value makes togglePlay reopen the chapter instead of resuming.
     */
    long pendingSeek;
    PlayState state = PlayState.STOPPED;
    PlayQueue playQueue;
    /**
     * Bytes already handed to the player. For a local file it equals totalLength, which makes
     * seekTo seek directly.
     */
    long bufferedPosition;
    /**
     * Set when a complete file plays or the download finishes; getDuration and isPlaybackComplete
     * read the player only when it is true.
     */
    private boolean hasLocalFile;
    /**
     * Records that pauseMusicPlayback paused the PlayerController, so resumeMusicPlayback restarts
     * only what it stopped.
     */
    private static boolean resumeMusicPending = false;
    /**
     * True once playFile has launched a PlayerThread; a later download completion then appends a
     * piece instead of opening the file.
     */
    boolean playStarted;
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Required by ProgressTimerTask before it restarts a buffering player; resetPlayback clears
     * it.
     */
    boolean bufferingFlag;
    /**
     * While true, handleError absorbs MediaPlayer_Error and RETRY_FAILED by enlarging
     * BUFFER_START_LEN instead of reporting them.
     */
    boolean retrying;
    /**
     * Attempt counters for tryLoadNextSegment, limited to 2 and 10; only resetPlayback clears
     * them.
     */
    int shortRetryCount = 0;
    private int retryCount = 0;

    Handler handler = new PlayerHandler(this);
    private PlayerCallback playerListener = new PlayerStateCallback(this);
    private DownloadObserver observer = new DownloadEventListener(this);
    /**
     * Declared after playerListener because field initializers run in textual order; declaring it
     * earlier would hand the wrapper a null callback.
     */
    MediaPlayerWrapper player = new MediaPlayerWrapper(playerListener);

    /**
     * Registers for download events, then queues PlaybackInitTask so audio focus and call-state
     * listening are set up by the EventBus task runner.
     */
    private PlayerManager() {
        EventBus.getInstance().attachObserver(EventType.OBSERVER_DOWNLOAD, observer);
        EventBus.getInstance().runTask(new PlaybackInitTask(this));
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    @Override
    public PlayQueue getPlayQueue() {
        return playQueue;
    }

    @Override
    public void setPlayQueue(PlayQueue queue) {
        // A null queue only calls onPlayerIdle; the current playQueue is left in place.
        if (queue == null) {
            onPlayerIdle();
        } else {
            // Type 3 books skip the download lookup; playChapter sends them to startChapter. For
            // other types, the queue's start position becomes pendingSeek and an existing download
            // entry seeds the byte counters and the progress display.
            if (queue.getBookType() != 3) {
                pendingSeek = queue.startPosition;
                DownloadBean entry = PlaylistManager.getInstance().getEntry(queue.getCurrentItemId());
                if (entry != null) {
                    downloadedLength = entry.downloadLen;
                    totalLength = entry.totalLen;
                    notifyProgress(entry.totalLen, entry.downloadLen);
                }
            }

            // Compared before playQueue is replaced. Assigning first would make bookChanged
            // always false.
            boolean bookChanged = playQueue == null || playQueue.getBookId() != queue.getBookId();
            playQueue = queue;
            if (bookChanged)
                notifyChapter(queue.getBook());

            // Posts startPosition in milliseconds as the message's what value, the same way
            // ProgressTimerTask does each second. Playback itself is not started here.
            handler.sendEmptyMessage(playQueue.startPosition);
        }
    }

    /**
     * 获取底层InnerPlayer(Android MediaPlayer).
     */
    @Override
    public MediaPlayer getMediaPlayer() {
        return player.getMediaPlayer();
    }

    @Override
    public void play(PlayQueue queue) {
        if (queue != null) {
            // Releases the old player and clears counters while playQueue still points at the
            // old item. deleteFinishedFile and saveRecent depend on that.
            stopAndReset();
            // A saved recent entry and a chapter event happen only when the book id changes;
            // switching chapters within one book posts neither.
            if (playQueue != null && playQueue.getBookId() != queue.getBookId()) {
                saveRecent(false);
            }
            if (playQueue == null || playQueue.getBookId() != queue.getBookId()) {
                notifyChapter(queue.toProgress());
            }
            playQueue = queue;
            setState(PlayState.PREPAREING);
            SongBean item = playQueue.getCurrentItem();
            if (item != null)
                playChapter(item, queue.startPosition);
        }
    }

    @Override
    public boolean playNext() {
        // Returns false at the end of the queue or when moveNext yields null. Otherwise it
        // releases the player and starts the new item from 0, though playChapter may raise that to
        // the position saved in CacheStore.
        Logger.debug(PLAY_TAG, "下一首");
        boolean moved = false;
        if (playQueue != null && !playQueue.isLast()) {
            SongBean item = playQueue.moveNext();
            if (item != null) {
                stopAndReset();
                setState(PlayState.PREPAREING);
                playChapter(item, 0);
                moved = true;
            }
        }
        return moved;
    }

    @Override
    public boolean playPrevious() {
        // Mirror of playNext: returns false at the first item; otherwise it releases the player
        // and starts the previous item from 0 or its saved position.
        Logger.debug(PLAY_TAG, "上一首");
        boolean moved = false;
        if (playQueue != null && !playQueue.isFirst()) {
            SongBean item = playQueue.movePrevious();
            if (item != null) {
                stopAndReset();
                setState(PlayState.PREPAREING);
                playChapter(item, 0);
                moved = true;
            }
        }
        return moved;
    }

    @Override
    public void togglePlay() {
        if (playQueue == null)
            return;
        // Active states pause. STOPPED restarts the current item at the queue's saved start, while
        // TRACKEND and ERROR restart it from 0. Other states, such as PAUSED, either reopen the
        // chapter at a pending seek or resume, and fall back to a restart from 0 if the player
        // cannot resume.
        switch (state) {
            case PLAYING:
            case BUFFERING:
            case PREPAREING:
            case PREPARED:
            case SEEKING:
                if (player != null) {
                    player.pause();
                }
                setState(PlayState.PAUSED);
                break;
            case STOPPED:
                resetPlayback();
                playChapter(playQueue.getCurrentItem(), playQueue.startPosition);
                break;
            case TRACKEND:
            case ERROR:
                resetPlayback();
                playChapter(playQueue.getCurrentItem(), 0);
                break;
            default:
                // A seek still waiting for data reopens the chapter at that position; the counters
                // are kept because resetPlayback is not called.
                if (pendingSeek != 0) {
                    setState(PlayState.PREPAREING);
                    playChapter(playQueue.getCurrentItem(), (int) pendingSeek);
                } else {
                    if (!player.resume()) {
                        resetPlayback();
                        playChapter(playQueue.getCurrentItem(), 0);
                    }
                }
                break;
        }
    }

    @Override
    public void pause() {
        // isPlaying counts preparing, buffering and seeking as active, so those states are paused
        // too; STOPPED and PAUSED are left alone.
        if (player != null && isPlaying()) {
            player.pause();
            setState(PlayState.PAUSED);
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
        // Stops without releasing the player; setState(STOPPED) also cancels the progress timer.
        player.stop();
        setState(PlayState.STOPPED);
    }

    @Override
    public boolean isStopped() {
        // ERROR counts as stopped, so seekTo refuses after a failure.
        return state == PlayState.STOPPED || state == PlayState.ERROR;
    }

    @Override
    public boolean seekTo(int time) {
        if (totalLength == 0 || isStopped() || player == null)
            return false;
        Logger.debug(PLAY_TAG, "seek Time: " + time);
        // Despite its name, percent is a byte offset: the time's share of the duration multiplied
        // by totalLength. For example, 60,000 of 600,000 ms with 6,000,000 bytes gives 600,000.
        long percent = (long) (time * 1.0 / getDuration() * totalLength);
        // The direct player seek in the else branch handles targets before the buffered length
        // minus the margin, or any target once the whole file is buffered. For example, with
        // bufferedPosition 1,000,000 and a margin of 491,520, targets below 508,480 seek directly.
        if (percent >= bufferedPosition - BUFFER_START_LEN && bufferedPosition != totalLength) {
            // Continuing the example, with 2,000,000 bytes downloaded the limit is 1,508,480, so a
            // target of 600,000 appends a new piece that starts at time.
            if (percent < downloadedLength - BUFFER_START_LEN) {
                // 时间点大于已缓冲位置，小于已下载位置，播放下个文件；
                stopProgressTimer();
                player.pause();
                player.addNextPiece(time);
                bufferedPosition = downloadedLength;
                handler.sendEmptyMessage(time);
                Logger.debug("播放", "seek__播放下一个片段");
            } else if (percent < totalLength) {
                // 大于已下载量，等待下载文件
                player.pause();
                // setState sends SEEKING through bufferAndSetState. ProgressTimerTask later
                // restarts from pendingSeek once the margin is downloaded and bufferingFlag is
                // set.
                setState(PlayState.SEEKING);
                pendingSeek = time;
                playedLength = percent;
            } else {
                // Targets at or past totalLength fail and return false.
                Logger.debug("播放", "seek 失败" + percent);
                return false;
            }
        } else {
            // Clamped to the duration, so a time past the end seeks to the end.
            time = Math.min(time, getDuration());
            player.seekTo(time);
            Logger.debug("播放", "seek__成功");
        }
        return true;
    }

    @Override
    public boolean isPlaying() {
        return state == PlayState.PLAYING || state == PlayState.BUFFERING || state == PlayState.PREPAREING || state == PlayState.PREPARED || state == PlayState.SEEKING;
    }

    public void onPlayerIdle() {
    }

    @Override
    public void release() {
        // Saves progress, cancels the timer and releases the player; playQueue, state and counters
        // are kept.
        saveRecent(false);
        stopProgressTimer();
        if (player != null)
            player.stopAndRelease();
    }

    @Override
    public int getDuration() {
        // Milliseconds. Without a local file it is the item's seconds times 1000. With one, the
        // player's duration is used unless it exceeds three hours (10,800,000 ms). If either value
        // is 0, the item's value is added, so a player reporting 0 for a 600 s item gives 600,000.
        int duration = 0;
        if (playQueue != null) {
            SongBean song = playQueue.getCurrentItem();
            if (song != null) {
                int itemDuration = song.duration * 1000;
                if (!hasLocalFile) {
                    duration = itemDuration;
                } else {
                    int playerDuration = 0;
                    // Any exception from the player counts as a duration of 0.
                    try {
                        playerDuration = player.getDuration();
                    } catch (Exception e) {
                    }
                    if (playerDuration <= 1000 * 60 * 60 * 3)// 时间有误，则以工具传的为准
                        duration = playerDuration;
                    if (itemDuration == 0 || duration == 0)
                        duration += itemDuration;// 总时间为两者的合，兼容未确定总时长的。
                }
            }
        }
        return duration;
    }

    private void startChapter(SongBean item, int currentPosition) {
        try {
            // The file's full size becomes total, buffered and reported progress before playFile
            // starts it. A missing file reports File_NotFound, and any exception reports
            // FileType_NotSupported.
            if (item != null && FileUtils.isFileExists(item.localPath)) {
                totalLength = FileUtils.getFileSize(item.localPath);
                bufferedPosition = totalLength;
                notifyProgress(totalLength, totalLength);
                hasLocalFile = true;
                playFile(item.localPath, currentPosition);
            } else
                handleErrorSimple(PlayError.File_NotFound);
        } catch (Exception ex) {
            ex.printStackTrace();
            handleErrorSimple(PlayError.FileType_NotSupported);
        }
    }

    private void prepareChapter(SongBean item, int position) {
        DownloadBean task = PlaylistManager.getInstance().getEntry(item.rid);
        // Without a download entry the position is kept in pendingSeek and BUFFERING is set;
        // setState then passes the queue's current track to bufferAndSetState.
        if (task == null) {
            pendingSeek = position;
            setState(PlayState.BUFFERING);
        } else {
            // Set before the margin comparison below, so the margin matches this chapter's
            // bitrate.
            setBufferSize(task.bitrate);
            if (task.status == TaskState.COMPELETED) {
                // A completed download plays from its download path when that file exists,
                // otherwise from the cache path.
                item.localPath = pickPlayablePath(task);
                startChapter(item, position);
            } else if (!StringUtil.isEmpty(task.cachePath) && FileUtils.isFileExists(task.cachePath)) {
                downloadedLength = FileUtils.getFileSize(task.cachePath);
                totalLength = task.totalLen;
                // Position in ms scaled to bytes. For example, 30,000 ms with total 6,000,000 and
                // duration 600 s gives 30,000*6,000,000/600/1000 = 300,000. An unknown duration (0)
                // always starts at 0 (see playChapter), so nothing is played yet.
                playedLength = task.duration == 0 ? 0 : position * totalLength / task.duration / 1000;
                bufferedPosition = downloadedLength;
                if (downloadedLength - playedLength > BUFFER_START_LEN) {// 如果剩余的长度够，则继续;否则还需要等待
                    playFile(task.cachePath, position);
                    int size = playQueue == null ? 0 : playQueue.getBookQuantity();
                    PlaylistManager.getInstance().insertEntity(task, size);
                    notifyProgress(totalLength, downloadedLength);
                } else {
                    setState(PlayState.BUFFERING);
                }
            } else {
                // No usable cache file yet, so the chapter waits in BUFFERING.
                setState(PlayState.BUFFERING);
            }
        }
    }

    private synchronized void startProgressTimer() {
        // Creates only the missing timer or task and schedules the task every 1000 ms starting
        // now. When both already exist the call does nothing, so PREPAREING followed by PLAYING
        // keeps a single schedule.
        if (progressTimer == null || progressTask == null) {
            if (progressTimer == null) {
                progressTimer = new Timer();
            }
            if (progressTask == null) {
                progressTask = new ProgressTimerTask(this);
            }
            if (progressTimer != null && progressTask != null)
                progressTimer.schedule(progressTask, 0, 1000);
        }
    }

    private synchronized void stopProgressTimer() {
        // Both references are nulled because a cancelled Timer or TimerTask cannot be scheduled
        // again; startProgressTimer then builds new ones.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    private boolean isPlaybackComplete() {
        int position = player.getCurrentPosition();
        int duration = getDuration();

        Logger.verbose(PLAY_TAG, "isRealComplete, len1:" + position + " len2:" + duration);
        // For a local file, TRACKEND counts as finished when the position is within 10,000 ms of
        // the duration, such as 595,000 of 600,000. A player position of 0 also counts, except
        // while SEEKING.
        boolean isReallyComplete = Math.abs(position - duration) < 10000;// 相差10秒以内

        return hasLocalFile && (isReallyComplete || (position == 0 && state != PlayState.SEEKING));
    }

    void onDownloadStateChanged(DownloadBean task, TaskState status) {
        // Only the current chapter's download is handled. On completion the file is marked local
        // and, unless the player is PAUSED, it is opened at pendingSeek if nothing has started
        // yet, or the next piece is appended otherwise. The counters then show the whole file.
        if (playQueue != null && task != null && task.rid == playQueue.getCurrentItemId()) {
            if (status == TaskState.COMPELETED) {
                hasLocalFile = true;
                retrying = false;
                if (state != PlayState.PAUSED) {
                    if (!playStarted) {// 没开始播放
                        String path = pickPlayablePath(task);
                        if (path != null) {
                            Logger.info(PLAY_TAG, "compeleted:" + pendingSeek);
                            playFile(path, (int) pendingSeek);
                            bufferedPosition = task.totalLen;
                        }
                    } else {// 没有则加载下一片段
                        player.addNextPiece((int) pendingSeek);
                        pendingSeek = 0;
                    }
                }
                totalLength = task.totalLen;
                downloadedLength = task.totalLen;
                notifyProgress(downloadedLength, downloadedLength);
            } else if (status == TaskState.FAILED) {
                retrying = false;
                // A failed download is reported only while buffering or preparing; in other states
                // it is not reported.
                if (state == PlayState.BUFFERING || state == PlayState.PREPAREING) {
                    handleError(PlayError.Network_Error, task.errorCode);
                }
            }
        }
    }

    private void playChapter(SongBean item, int startPosition) {
        if (item == null) {
            // A null item only records an analytics event; the state is left as it was.
            PrefUtil.onEvent("Play", "Chapter Null");
        } else {
            // Shows the notification before anything else, then raises the start to the position
            // saved in CacheStore under the book id if that position is later, and requests audio
            // focus.
            NotificationHelper.showNotification(playQueue.getBookCover(), playQueue.getCurrentItemTitle(), playQueue.getBookArtist());

            int time = (int) CacheStore.getLong("" + playQueue.getBookId(), 0L);// 记录的播放位置
            if (time > startPosition)
                startPosition = time;
            requestAudioFocus();
            if (playQueue.getBookType() == 3) {
                startChapter(item, startPosition);
                PrefUtil.onEvent("PlayLocalCount");
            } else {// 其他
                if (startPosition != 0) {// 5秒以内则从头开始
                    // For a 600 s item, starts at 595,000 ms or later, or past 600,000, are reset
                    // to 0.
                    if (item.duration * 1000 - startPosition <= 5000 || item.duration * 1000 < startPosition)// 播放超出本文件时间，无法跳转
                        startPosition = 0;
                }
                prepareChapter(item, startPosition);
            }
        }
    }

    void playFile(String filePath, int currentPos) {
        Logger.debug(PLAY_TAG, "InnerPlay");
        // A missing file or player reports an error instead. Otherwise pendingSeek is cleared, so
        // the caller must pass the position in first. playStarted makes later download completions
        // append pieces, and the progress is saved as started.
        if (!FileUtils.isFile(filePath)) {
            handleErrorSimple(PlayError.File_NotFound);
        } else if (player == null) {
            handleErrorSimple(PlayError.MediaPlayer_Error);
        } else {
            playStarted = true;
            pendingSeek = 0;
            Thread thread = new PlayerThread(this, filePath, currentPos);
            thread.setName("Player Thread");
            thread.start();
            saveRecent(true);
        }
    }

    /**
     * 设置播放状态
     *
     * @param newState
     */
    void setState(PlayState newState) {
        // TRACKEND is never stored. A finished local file moves to COMPLETED, then either plays
        // the next chapter or stops. Any other case tries tryLoadNextSegment, and RETRY_FAILED is
        // reported if that fails. BUFFERING and SEEKING go through bufferAndSetState instead of
        // the notification below. PLAYING and PREPAREING start the progress timer, and STOPPED
        // stops it.
        Logger.debug(PLAY_TAG, "播放状态改变：" + newState.toString());
        if (newState == PlayState.TRACKEND) {
            if (isPlaybackComplete()) {
                Logger.debug(PLAY_TAG, "播放完毕，下一首");
                setState(PlayState.COMPLETED);
                // Auto-advance defaults to on when the preference is absent. At the end of the
                // queue playNext returns false and the state stays COMPLETED.
                if (CacheStore.getBoolean("sp_auto_next_play", true)) {
                    playNext();
                } else {
                    setState(PlayState.STOPPED);
                    return;
                }
            } else if (!tryLoadNextSegment()) {
                handleErrorSimple(PlayError.RETRY_FAILED);
            }
            // The state set above (next chapter, next segment or error) is not overwritten here.
            return;
        } else if (newState == PlayState.PLAYING) {
            startProgressTimer();
        } else if (newState == PlayState.BUFFERING || newState == PlayState.SEEKING) {
            // Reads playQueue without a null check, so BUFFERING and SEEKING need a queue set.
            bufferAndSetState(playQueue.getCurrentTrack(), newState);
            return;
        } else if (newState == PlayState.PREPAREING) {
            startProgressTimer();
        } else if (newState == PlayState.STOPPED) {
            stopProgressTimer();
        }

        notifyStateChanged(state, newState);
        state = newState;

    }

    /**
     * 播放器播放完毕，重新加载下一段播放
     */
    final boolean tryLoadNextSegment() {
        // Each call counts one attempt. Once shortRetryCount passes 2 or retryCount passes 10 the
        // call returns false, and only resetPlayback clears them. With enough data past
        // playedLength it appends a piece, starting at the queue's startPosition if the player
        // sits at 0. A local file, or a state of SEEKING or BUFFERING, returns false. Otherwise it
        // switches to BUFFERING.
        boolean handled = false;
        shortRetryCount++;
        retryCount++;
        if (shortRetryCount <= 2 && retryCount <= 10) {
            if (downloadedLength - playedLength > BUFFER_START_LEN) {
                if (player.getCurrentPosition() == 0)
                    player.addNextPiece(playQueue.startPosition);
                else {
                    player.queueNextPiece();
                }
                bufferedPosition = downloadedLength;
                Logger.debug(PLAY_TAG, "加载下一个文件片段!!!!!!!!!!!!!!!!");
            } else if (hasLocalFile || state == PlayState.SEEKING || state == PlayState.BUFFERING) {
                return false;
            } else {
                setState(PlayState.BUFFERING);
                Logger.debug(PLAY_TAG, "下载失败过，再重试");
            }
            handled = true;
        }
        return handled;
    }

    private void deleteFinishedFile() {
        if (playQueue != null) {
            DownloadBean task = PlaylistManager.getInstance().getItem(playQueue.getCurrentItemId());
            // The cache copy is deleted only when the download is complete in CAndD mode and the
            // download file exists, so a playable copy always remains.
            if (task != null && task.status == TaskState.COMPELETED && task.dType == CacheMode.CAndD && FileUtils.isFileExists(task.downloadPath)) {
                Logger.debug(PLAY_TAG, "播完就删!!!!!!!!");
                FileUtils.deleteFile(task.cachePath);// 删除缓冲文件
            }
        }
    }

    /**
     * The finished download file when it exists, else the cache file.
     */
    private String pickPlayablePath(DownloadBean task) {
        return FileUtils.isFileExists(task.downloadPath) ? task.downloadPath : task.cachePath;
    }

    private void saveRecent(boolean hasStart) {
        if (playQueue != null) {
            PlayProgress entry = playQueue.toProgress();
            Logger.info(PLAY_TAG, "save recent:" + entry.id + "__" + entry.title);
            // This is the manager-package PlaylistManager, a different class from the imported
            // download PlaylistManager used elsewhere here.
            cn.lordevia.offprint.manager.PlaylistManager.getInstance().addItem(entry, hasStart);
        }
    }

    private void resetPlayback() {
        // Clears every per-chapter counter and flag; the player, state, playQueue and
        // BUFFER_START_LEN are untouched.
        playStarted = false;
        bufferingFlag = false;
        downloadedLength = 0;
        totalLength = 0;
        playedLength = 0;
        pendingSeek = 0;
        bufferedPosition = 0;
        hasLocalFile = false;
        retrying = false;
        shortRetryCount = 0;
        retryCount = 0;
    }

    /**
     * 停止播放并重置播放属性
     */
    private void stopAndReset() {
        // Releases the player first, then clears the counters, then removes the finished cache
        // file of whatever playQueue currently points at.
        if (player != null) {
            player.stopAndRelease();
        }
        resetPlayback();
        deleteFinishedFile();
    }

    void notifyProgress(long total, long downloaded) {
        // Arguments are total then downloaded, in bytes; onDownloadStateChanged passes the full
        // length for both.
        EventBus.getInstance().notifyObservers(EventType.OBSERVER_PLAYER, new ProgressEvent(this, total, downloaded));
    }

    private void notifyChapter(BookInfo info) {
        EventBus.getInstance().notifyObservers(EventType.OBSERVER_PLAYER, new ChapterEvent(this, info));
    }

    private void notifyStateChanged(PlayState oldState, PlayState newState) {
        Logger.debug(PLAY_TAG, "状态改变：" + newState.toString());
        EventBus.getInstance().notifyObservers(EventType.OBSERVER_PLAYER, new StateChangeEvent(this, oldState, newState));
    }

    boolean handleError(PlayError error, DownloadError err) {
        boolean reported = false;
        // While retrying, a MediaPlayer_Error or RETRY_FAILED is absorbed and false is returned.
        // The margin doubles, for example from 491,520 to 983,040, or is capped at totalLength
        // once it reaches it. Any other case stops the timer, saves progress, logs the download
        // error if one is given (otherwise the play error), posts an ErrorEvent and returns true.
        if ((error == PlayError.MediaPlayer_Error || error == PlayError.RETRY_FAILED) && retrying) {
            if (BUFFER_START_LEN >= totalLength && totalLength != 0)
                BUFFER_START_LEN = totalLength;
            else
                BUFFER_START_LEN *= 2;
        } else {// 进入播放出错状态
            stopProgressTimer();
            Logger.debug(PLAY_TAG, "播放失败：" + error.toString());
            // Assigned directly rather than through setState, so no StateChangeEvent is posted;
            // listeners learn of the failure from the ErrorEvent.
            state = PlayState.ERROR;
            saveRecent(playStarted);
            if (err == null)
                PrefUtil.onEvent("Play", error.toString());
            else
                PrefUtil.onEvent("Play", err.toString());

            EventBus.getInstance().notifyObservers(EventType.OBSERVER_PLAYER, new ErrorEvent(this, error, err));
            reported = true;
        }
        return reported;
    }

    boolean handleErrorSimple(PlayError errorType) {
        return handleError(errorType, null);
    }

    private void bufferAndSetState(DownloadBean task, PlayState nextState) {
        // With a network, the entry is passed to insertEntity and a change to BUFFERING is posted
        // even when SEEKING is what gets stored. Without a network it reports Network_Error, which
        // sets ERROR.
        if (NetworkStateUtil.isAvailable()) {
            int size = playQueue == null ? 0 : playQueue.getBookQuantity();
            PlaylistManager.getInstance().insertEntity(task, size);
            notifyStateChanged(state, PlayState.BUFFERING);
            state = nextState;
        } else {
            handleErrorSimple(PlayError.Network_Error);
        }
    }

    long percentToBytes(int progress) {
        if (playQueue == null)
            return 0;
        // progress times 24,576 divided by 100; for example, 1,000 gives 245,760. Returns 0 when
        // there is no queue.
        return progress * 1024 * 24 / 100;
    }

    long calcBufferBytes(int bitrate, long millis) {
        if (bitrate == 0)
            bitrate = 48;
        // Zero bitrate counts as 48. For example, 48 for 10 ms gives 491,520/8000 = 61 after
        // integer division.
        return bitrate * 1024 * millis / 8000;
    }

    final void resumeMusicPlayback() {
        // Restarts the PlayerController only if pauseMusicPlayback paused it and it is not already
        // playing, then clears the flag.
        if (resumeMusicPending && !PlayerController.getInstance().isPlaying()) {
            PlayerController.getInstance().togglePlay();
            resumeMusicPending = false;
        }
    }

    final void pauseMusicPlayback() {
        // Pauses the PlayerController through togglePlay only when it is playing, and records this
        // for resumeMusicPlayback.
        if (PlayerController.getInstance().isPlaying()) {
            resumeMusicPending = true;
            PlayerController.getInstance().togglePlay();
        }
    }

    @SuppressLint("NewApi")
    final void requestAudioFocus() {

        // Does nothing until MainActivity.Instance exists. The AudioManager and listener are
        // created once, so repeated requests from playChapter pass the same listener. A refused
        // request is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && MainActivity.Instance != null) {
            if (audioManager == null) {
                audioManager = (AudioManager) MainActivity.Instance.getSystemService(Context.AUDIO_SERVICE);
            }
            if (audioFocusListener == null) {
                audioFocusListener = new AudioFocusListener(this);
            }
            int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Logger.debug("playhah", "请求焦点失败. " + result);
                // 失败
            } else {
                Logger.info("playhah", "竞争资源请求焦点结果." + result);
                // 成功
            }
        }

    }

    private AudioManager audioManager;
    private AudioFocusListener audioFocusListener;

    final void listenPhoneState() {
        TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Registers a new PhoneCallListener on each call; any exception is printed and
            // ignored.
            tm.listen(new PhoneCallListener(this), PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据码率决定开始播放时缓冲的大小（10秒的数据量）
     *
     * @param bitrate 码率，为0时按48计算
     */
    final void setBufferSize(int bitrate) {
        // For example, a bitrate of 48 gives 491,520 bytes.
        if (bitrate == 0)
            bitrate = 48;
        BUFFER_START_LEN = bitrate * 1024 * 10;
    }
}
