/*
 * Downloads a companion APK into the public Downloads folder and opens the system installer when
 * the download finishes. If that app is already installed, it opens a book link in it instead. The
 * static downloadAllowed flag keeps openOrDownload from starting a second download. The flag is
 * cleared when a download starts and kept clear by DownloadCallback.onLoading. It is set again on
 * failure or after installApk runs.
 */
package cn.lordevia.offprint.net;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.kuwo.dpcq.R;
import cn.lordevia.autosdk.launcher.AppLauncher;
import cn.lordevia.offprint.App;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.PackageUtils;
import cn.lordevia.offprint.util.PrefUtil;

import com.lidroid.xutils.HttpUtils;

import java.io.File;

public class ApkDownloader {

    /**
     * Shared with DownloadCallback; true means openOrDownload has no download in flight.
     */
    static boolean downloadAllowed = true;

    /**
     * Downloads a fixed APK URL to a path named after this app's own package and always returns
     * true. It does not check or change downloadAllowed, and it passes a null cid.
     */
    public static boolean downloadTingsuApp(final String cid, final BookInfo book) {
        String downloadPath = ApkDownloader.apkPath(App.getInstance().getPackageName());
        return ApkDownloader.downloadFile(null, "http://apk.download.example/pa_mbox/shouji/android/tingshu/dxb_xq.apk", downloadPath);
    }

    /**
     * The download URL and package name come from preferences, with built-in defaults. If the app
     * is not installed and no download is running, it starts a download and returns true. If the
     * app is installed, it shows a toast and opens the book through AppLauncher. If a download is
     * already running, it does nothing. The last two cases return false.
     */
    public static boolean openOrDownload(final String cid, final BookInfo book) {
        String url = PrefUtil.getString("DownloadAPK_Url", "http://openbox.mobilem.360.cn/index/d/sid/3186920");
        String packageName = PrefUtil.getString("DownloadAPK_PackageName", PackageUtils.getResString(R.string.app_tingsu_package));
        boolean installed = AppLauncher.getInstance().isPackageInstalled(App.getInstance(), packageName);
        boolean result = false;
        String downloadPath = ApkDownloader.apkPath(packageName);

        if (downloadAllowed && !installed) {
            downloadAllowed = false;
            result = downloadFile(cid, url, downloadPath);
        } else if (installed) {
            CommonUtils.showShortToast("已下载过了，更多精彩尽进行中。。。");
            AppLauncher.getInstance().openBookLink(App.getInstance(), book);
        }

        return result;
    }

    /**
     * Starts an asynchronous xUtils download and returns true at once; success or failure arrives
     * later in DownloadCallback.
     */
    private static boolean downloadFile(final String cid, String url, final String downloadPath) {
        HttpUtils http = new HttpUtils();
        http.download(url, downloadPath, new DownloadCallback(cid, downloadPath));
        return true;
    }

    /**
     * For example, package "a.b" gives <public Downloads>/a.b.apk.
     */
    public static String apkPath(final String tsPkg){
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator
                + tsPkg + ".apk";
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * instance, not from an Activity. downloadAllowed is reset on both paths so a later
     * openOrDownload can proceed.
     */
    public static void installApk(String path) {
        try {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File file = new File(path);
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            App.getInstance().startActivity(install);
        } catch (Exception e) {
            downloadAllowed = true;
            e.printStackTrace();
        }
        downloadAllowed = true;
    }
}
