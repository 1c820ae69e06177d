/*
 * Handles the outcome of an APK download started by ApkDownloader. On success it records the cid
 * under one preference key and launches the installer. On failure it records the cid under another
 * key and allows downloads again. While data arrives, it keeps downloads blocked.
 */
package cn.lordevia.offprint.net;

import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.offprint.util.StringUtil;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

final class DownloadCallback extends RequestCallBack {
    /**
     * A blank tag skips both preference writes.
     */
    final String tag;
    final String apkPath;

    DownloadCallback(String cid, String downloadPath) {
        tag = cid;
        apkPath = downloadPath;
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        CommonUtils.showShortToast("安装即有更多精彩");
        if (!StringUtil.isBlank(tag)) {
            PrefUtil.putString("DownloadTS_Success", tag);
        }
        ApkDownloader.installApk(apkPath);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        CommonUtils.showShortToast("获得更多精彩失败了，是不是没联网络？");
        ApkDownloader.downloadAllowed = true;
        if (!StringUtil.isBlank(tag)) {
            PrefUtil.putString("DownloadTS_Error", tag);
        }
    }

    @Override
    public void onLoading(final long total, final long current, boolean uploading) {
        super.onLoading(total, current, uploading);
        // Set again on each progress update, so openOrDownload keeps refusing new downloads while
        // bytes arrive.
        ApkDownloader.downloadAllowed = false;
    }
}
