package cn.lordevia.offprint.net;

import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.offprint.util.StringUtil;

final class DownloadCallback extends com.a.a.e.a.d {
    final String tag;
    final String apkPath;

    DownloadCallback(String cid, String downloadPath) {
        tag = cid;
        apkPath = downloadPath;
    }

    @Override
    public void a(com.a.a.e.h responseInfo) {
        CommonUtils.showShortToast("安装即有更多精彩");
        if (!StringUtil.isBlank(tag)) {
            PrefUtil.putString("DownloadTS_Success", tag);
        }
        ApkDownloader.installApk(apkPath);
    }

    @Override
    public void a(com.a.a.d.c error, String msg) {
        CommonUtils.showShortToast("获得更多精彩失败了，是不是没联网络？");
        ApkDownloader.downloadAllowed = true;
        if (!StringUtil.isBlank(tag)) {
            PrefUtil.putString("DownloadTS_Error", tag);
        }
    }

    @Override
    public void a(final long total, final long current, boolean uploading) {
        super.a(total, current, uploading);
        ApkDownloader.downloadAllowed = false;
    }
}
