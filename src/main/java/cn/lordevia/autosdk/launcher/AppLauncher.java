/*
 * Starts an external app from this one and checks whether given packages are installed or running.
 * The three open methods all fire an implicit intent with the ACTION_OPEN_BOOK_INFO action.
 * openBookInfo sends it bare, openBookLink attaches a kwts URI built from a BookInfo, and
 * openBookWithDetails attaches string extras plus a version number. The first two fall back to
 * launching KUWO_TINGSHU_PACKAGE directly when the start fails, while the third only shows a
 * toast. A single instance is created lazily by getInstance and holds no state.
 */
package cn.lordevia.autosdk.launcher;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.lordevia.autosdk.utils.ProcessManager;
import cn.lordevia.autosdk.utils.ProcessInfo;
import cn.lordevia.offprint.App;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.PackageUtils;

import java.util.List;

public class AppLauncher {
    /**
     * Package checked by isKuwoTingshuInstalled and launched as the fallback in openBookInfo and
     * openBookLink; it also forms the host part of the URI in openBookLink.
     */
    private static final String KUWO_TINGSHU_PACKAGE = "cn.kuwo.tingshu";
    /**
     * Compared for exact equality in isKuwoCarRunning, so a secondary process whose name adds a
     * colon suffix does not match.
     */
    private static final String KUWO_CAR_PACKAGE = "cn.kuwo.kwmusiccar";

    private static final String ACTION_OPEN_BOOK_INFO = "cn.lordevia.offprint.action.OPEN_BOOK_INFO";
    // 随extras一起传递的协议版本号
    private static final int BOOK_INFO_VERSION = 3;
    /**
     * Extras keys written in openBookWithDetails alongside VERSION_KEY, which carries
     * BOOK_INFO_VERSION.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_SINGER = "singer";
    private static final String KEY_ALBUM = "album";
    private static final String VERSION_KEY = "cn.lordevia.offprint.version";

    private static final String MSG_APP_NOT_FOUND = "未找到可用的安装程序！";

    private static AppLauncher instance = null;

    public static AppLauncher getInstance() {
        if (instance == null) {
            instance = new AppLauncher();
        }
        return instance;
    }

    private AppLauncher() {
    }

    public boolean isKuwoTingshuInstalled() {
        return isPackageInstalled(App.getInstance(), KUWO_TINGSHU_PACKAGE);
    }

    /**
     * Returns false for a null or empty name and when the package manager throws
     * NameNotFoundException; otherwise any returned PackageInfo counts as installed.
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException ignore) {
            }
            isInstalled = (info != null);
        }
        return isInstalled;
    }

    /**
     * 调起无预定义bookinfo的酷我听书，失败时直接启动酷我听书
     */
    public void openBookInfo(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity, such as
        // the App instance.
        Intent intent = new Intent(ACTION_OPEN_BOOK_INFO).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, not only a missing handler, falls through to launching the package
            // directly.
            PackageUtils.launchApp(KUWO_TINGSHU_PACKAGE);
            e.printStackTrace();
        }
    }

    /**
     * 通过链接调起酷我听书并打开指定书籍
     */
    public void openBookLink(Context context, BookInfo bookInfo) {
        Intent intent = null;
        try {
            // Title, artist, user and image URL are percent-encoded with Uri.encode, so a title "A
            // B" becomes "A%20B"; bookId is inserted as is. A null bookInfo throws here and ends
            // in the catch.
            Uri data = Uri.parse("kwts://"+KUWO_TINGSHU_PACKAGE+"/sdk?" + "bookId=" + bookInfo.id + "&mTitle=" + Uri.encode(bookInfo.title) + "&mArtist=" + Uri.encode(bookInfo.artist) + "&mUser=" + Uri.encode(bookInfo.user) +  "&mImgUrl=" + Uri.encode(bookInfo.imageUrl) );
            intent = new Intent(ACTION_OPEN_BOOK_INFO,data).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            CommonUtils.showLongToast("搜索下载酷我听书后可以支持链接到本小说");
            PackageUtils.launchApp(KUWO_TINGSHU_PACKAGE);
            e.printStackTrace();
        }
    }

    public void openBookWithDetails(Context context, String name, String singer, String album) {
        final Intent intent = new Intent(ACTION_OPEN_BOOK_INFO);
        // setFlags replaces any existing flags rather than adding to them, leaving only NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Bundle extras = new Bundle();
        extras.putString(KEY_NAME, name);
        extras.putString(KEY_SINGER, singer);
        extras.putString(KEY_ALBUM, album);
        extras.putInt(VERSION_KEY, BOOK_INFO_VERSION);
        intent.putExtras(extras);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, MSG_APP_NOT_FOUND, Toast.LENGTH_LONG).show();
        }
    }


    public boolean isKuwoCarRunning(Context context) {
        boolean ret = false;
        // On older releases ActivityManager supplies the running processes; a null or empty list
        // leaves the result false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            if (appProcesses != null && appProcesses.size() != 0) {
                for (int i = 0; i < appProcesses.size(); i++) {
                    if (KUWO_CAR_PACKAGE.equals(appProcesses.get(i).processName)) {
                        ret = true;
                        break;
                    }
                }
            }
        } else {
            // API 22 及以上通过 ProcessManager 读取进程列表
            final List<ProcessInfo> appProcesses = ProcessManager.getRunningProcesses();
            if (appProcesses != null) {
                for (ProcessInfo appProcess : appProcesses) {
                    if (KUWO_CAR_PACKAGE.equals(appProcess.processName)) {
                        ret = true;
                        break;
                    }
                }
            }

        }
        return ret;
    }
}
