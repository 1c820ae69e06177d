/*
 * Describes one book, either from the network or from a scanned local folder, and derives keys,
 * titles and a launcher shortcut from its public fields. Comparing type with ListType.LOCAL_LIST
 * decides whether a book is local, which governs getLocalKey and isLocal. The no-argument
 * constructor sets cacheSuffix to "" and artist to "佚名". The seven-argument constructor leaves
 * cacheSuffix null and keeps artist as passed.
 */
package cn.lordevia.offprint.entity;

import android.content.Intent;

import cn.lordevia.offprint.net.ApiUrls;
import cn.lordevia.offprint.util.StringUtil;

import java.io.Serializable;

public class BookInfo implements Serializable {
    public static final int ORDER_TYPE_NULL = 0;
    public static final int ORDER_TYPE_ORDER = 1;
    /**
     * ORDER_TYPE_REVERSE has the same value 2 that BookDetail's sort order uses for reversed
     * chapters.
     */
    public static final int ORDER_TYPE_REVERSE = 2;
    public static final int ORDER_TYPE_UNKNOWN = 3;
    public static final int STATE_TYPE_FINISHED = 1;
    public static final int STATE_TYPE_NULL = 0;
    public static final int STATE_TYPE_UNFINISH = 2;
    public static final int STATE_TYPE_UNKNOWN = 3;
    private static final long serialVersionUID = 1;
    public String artist;
    public String cacheSuffix;
    public int count;
    public int id;
    public String imageUrl;
    public String label;
    public int listCount;
    public int newChapter;
    public String note;
    public int sortOrder;
    public int popularity;
    public String remark;
    public String shortcutFlag;
    public int state;
    public int stateType;
    public String title;
    public int type;
    public int updateCount;
    public String category;
    public String user;

    public BookInfo(int id, String title, String artist, int count, int listCount, String imageUrl, int state) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.count = count;
        this.listCount = listCount;
        this.imageUrl = imageUrl;
        this.state = state;
    }

    public final String getLocalKey() {
        // For a local book with id -42 this gives "-42_local". For any other type it is null.
        return this.type == ListType.LOCAL_LIST ? this.id + "_local" : null;
    }

    public final String getDisplayTitle() {
        // Title "Tale" with artist "Anon" gives "Tale - Anon". An empty or null artist leaves just
        // the title.
        return StringUtil.isEmpty(this.artist) ? this.title : this.title + " - " + this.artist;
    }

    public final String getCacheKey() {
        // Id 12, cacheSuffix "" and type 2 give "12_2". Local scans put the folder path in
        // cacheSuffix, so the key carries that path.
        return this.id + this.cacheSuffix + "_" + this.type;
    }

    public final String getCoverUrl() {
        // A URL is built from the id through ApiUrls only when imageUrl is empty. Otherwise the
        // stored value is returned unchanged.
        return StringUtil.isEmpty(this.imageUrl) ? ApiUrls.imageUrl(this.id, this.imageUrl) : this.imageUrl;
    }

    @Override
    public final String toString() {
        return "tableid = " + this.id + "; title = " + this.title + "; count = " + this.count + "; popularity = " + this.popularity + "; imageurl = " + this.imageUrl + "; newchapter = " + this.newChapter + " ;";
    }

    public static BookInfo create() {
        return new BookInfo();
    }

    public static boolean isInvalid(BookInfo bookInfo) {
        // An id of 0, the default of an unset int field, counts as invalid.
        return bookInfo == null || bookInfo.id == 0;
    }

    public BookInfo() {
        this.cacheSuffix = "";
        this.artist = "佚名";
    }

    public boolean isLocal() {
        return this.type == ListType.LOCAL_LIST;
    }

    public Intent createShortcut() {
        // Builds a launcher install-shortcut intent whose extras carry what is needed to rebuild
        // the book. The key "LisCount" must match whatever reads it, and FLAG_ACTIVITY_CLEAR_TOP
        // clears activities above the target when it is already running.
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra("Id", this.id);
        intent.putExtra("Title", this.title);
        intent.putExtra("Artist", this.artist);
        intent.putExtra("Count", this.count);
        intent.putExtra("LisCount", this.listCount);
        intent.putExtra("Img", this.imageUrl);
        intent.putExtra("Type", this.type);
        intent.setClassName("cn.kuwo.tingshugb", "cn.kuwo.tingshugb.view.MainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
