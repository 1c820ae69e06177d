package cn.lordevia.ui.dialog;

import android.view.View;

import cn.lordevia.offprint.net.ApkDownloader;
import cn.lordevia.offprint.util.CommonUtils;

class PromptOkListener implements View.OnClickListener {

    private final UpdatePromptDialog owner;
    private final String url;

    PromptOkListener(UpdatePromptDialog owner, String key) {

        this.owner = owner;
        // The key is stored as url and passed on with a null book.
        this.url = key;
    }

    @Override
    public void onClick(View v) {
        // The toast appears only when openOrDownload returns true. The dialog closes either way.
        if(ApkDownloader.openOrDownload(url, null)) {
            CommonUtils.showShortToast("稍等片刻下载完毕");
        }
        owner.dialog.dismiss();
    }
}
