/*
 * Cancel button of UpdateDialog: it calls ApkDownloader.downloadTingsuApp with a fixed tag and a
 * null second argument, then dismisses the dialog.
 */
package cn.lordevia.ui.dialog;

import android.view.View;

import cn.lordevia.offprint.net.ApkDownloader;

class UpdateCancelListener implements View.OnClickListener {

    private final UpdateDialog owner;

    UpdateCancelListener(UpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ApkDownloader.downloadTingsuApp("SttingWnd", null);
        owner.dialog.dismiss();
    }
}
