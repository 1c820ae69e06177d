/*
 * OK button of UpdateDialog: it calls ApkDownloader.openOrDownload with a fixed key and no book
 * info, ignores the result, then dismisses.
 */
package cn.lordevia.ui.dialog;

import android.view.View;

import cn.lordevia.offprint.net.ApkDownloader;

class UpdateOkListener implements View.OnClickListener {

    private final UpdateDialog owner;

    UpdateOkListener(UpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ApkDownloader.openOrDownload("SttingWnd", null);
        owner.dialog.dismiss();
    }
}
