/*
 * Handles the UpdatePromptDialog OK button: it calls ApkDownloader.openOrDownload with the
 * dialog's key and no book info, shows a toast when that returns true, then always dismisses.
 */
package cn.lordevia.ui.dialog;

import android.view.View;

import cn.lordevia.offprint.net.ApkDownloader;
import cn.lordevia.offprint.util.CommonUtils;

class PromptOkListener implements View.OnClickListener {

    private final UpdatePromptDialog owner;
    private final String key;

    PromptOkListener(UpdatePromptDialog owner, String key) {

        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        if(ApkDownloader.openOrDownload(key, null)) {
            CommonUtils.showShortToast("稍等片刻下载完毕");
        }
        owner.dialog.dismiss();
    }
}
