/*
 * Handles the LinkDialog OK button: it asks ApkDownloader to open or download for the stored key
 * and book, and shows a short toast when that call returns true.
 */
package cn.lordevia.ui.dialog;

import android.view.View;

import cn.lordevia.offprint.net.ApkDownloader;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.util.CommonUtils;

class DownloadClickListener implements View.OnClickListener{

    private final LinkDialog owner;
    private final String key;
    private final BookInfo info;

    DownloadClickListener(LinkDialog owner, String key, BookInfo info) {
        this.owner = owner;
        this.key = key;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if(ApkDownloader.openOrDownload(key, info)) {
            CommonUtils.showShortToast("稍等片刻下载完毕");
        }

        // Dismisses the dialog whether or not the download call returned true.
        owner.dialog.dismiss();
    }
}
