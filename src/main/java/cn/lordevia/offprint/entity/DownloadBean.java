/*
 * Tracks one chapter download: its identity, paths, progress, state and error. The two-argument
 * constructor seeds a waiting task from a book and a chapter. copyFrom overwrites every field from
 * another bean, and isActive reports whether the state still counts as pending or running.
 */
package cn.lordevia.offprint.entity;

import cn.lordevia.offprint.download.CacheMode;
import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.StringUtil;

public class DownloadBean {
    private static final String TAG = "DownloadBean";
    public int bitrate;
    public int bookId;
    public String artist;
    public Exception exception;
    public cn.lordevia.offprint.download.DownloadError errorCode;
    /**
     * These five strings start empty rather than null. The two-argument constructor leaves
     * downloadPath and cachePath that way.
     */
    public String downloadPath = "";
    public String cachePath = "";
    public String imgUrl = "";
    public String summary = "";
    public String resPath = "";
    public String directory;
    public int duration;
    public CacheMode dType;
    public int progress;
    public String format;
    public long downloadLen;
    public String sig;
    public int index;
    public int rid;
    public TaskState status;
    public String title;
    public long totalLen;

    public DownloadBean() {
    }

    public DownloadBean(BookInfo bookInfo, SongBean songBean) {
        // With a missing book or chapter, only a warning is logged. The bean keeps its defaults,
        // so status is null and the ids are 0.
        if (bookInfo == null || songBean == null) {
            Logger.warn(TAG, "书籍或章节信息为空");
            return;
        }
        // The chapter's own artist wins. An empty or null one falls back to the book's, so "" with
        // "佚名" gives "佚名".
        String artist = StringUtil.isEmpty(songBean.artist) ? bookInfo.artist : songBean.artist;
        this.bookId = bookInfo.id;
        this.rid = songBean.rid;
        // The directory comes from the book's title and artist through getDisplayTitle, not from
        // its id.
        this.directory = bookInfo.getDisplayTitle();
        this.title = songBean.name;
        this.status = TaskState.WAITING;
        this.totalLen = 0;
        this.downloadLen = 0;
        this.sig = "";
        this.progress = 0;
        this.format = "";
        this.artist = artist;
        this.duration = songBean.duration;
        this.index = songBean.index;
        this.imgUrl = bookInfo.imageUrl;
        // summary takes the book's shortcutFlag field.
        this.summary = bookInfo.shortcutFlag;
        this.resPath = songBean.resPath;
    }

    /**
     * Copies all 22 public fields and shares references such as exception instead of cloning them.
     * A newly added field must be copied here too, or copies will lose it.
     */
    public void copyFrom(DownloadBean downloadBean) {
        this.bookId = downloadBean.bookId;
        this.rid = downloadBean.rid;
        this.directory = downloadBean.directory;
        this.title = downloadBean.title;
        this.status = downloadBean.status;
        this.totalLen = downloadBean.totalLen;
        this.downloadLen = downloadBean.downloadLen;
        this.sig = downloadBean.sig;
        this.progress = downloadBean.progress;
        this.format = downloadBean.format;
        this.artist = downloadBean.artist;
        this.downloadPath = downloadBean.downloadPath;
        this.duration = downloadBean.duration;
        this.cachePath = downloadBean.cachePath;
        this.dType = downloadBean.dType;
        this.index = downloadBean.index;
        this.exception = downloadBean.exception;
        this.imgUrl = downloadBean.imgUrl;
        this.summary = downloadBean.summary;
        this.bitrate = downloadBean.bitrate;
        this.errorCode = downloadBean.errorCode;
        this.resPath = downloadBean.resPath;
    }

    public Boolean isActive() {
        // Returns a boxed Boolean. Only WAITING, PREPARING and DOWNLODING count, so any other
        // state, or null, gives false.
        return this.status == TaskState.WAITING || this.status == TaskState.PREPARING || this.status == TaskState.DOWNLODING;
    }

    @Override
    public String toString() {
        return "DownloadBean [mBookId=" + this.bookId + ", mRid=" + this.rid + ", mTitle=" + this.title + ", mDirectory=" + this.directory + ", mTotalLen=" + this.totalLen + ", mDownloadLen=" + this.downloadLen + ", mSig=" + this.sig + ", mProgress=" + this.progress + ", mFormat=" + this.format + ", mArtist=" + this.artist + ", mDownloadPath=" + this.downloadPath + ", mCachePath=" + this.cachePath + ", mDuration=" + this.duration + ", mDType=" + this.dType + ", mIndex=" + this.index + ", mStatus=" + this.status + ", mExp=" + this.exception + ", mErrorCode=" + this.errorCode + ", mImgUrl=" + this.imgUrl + ", mSummary=" + this.summary + ", mBitrate=" + this.bitrate + ", mResPath=" + this.resPath + "]";
    }
}
