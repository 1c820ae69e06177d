/*
 * Turns taps on a draggable button into an open-or-download request tagged "GlobalButton", showing
 * a short toast only when that request returns true; the stored activity is never read here.
 */
package cn.lordevia.offprint.view;

import cn.lordevia.offprint.net.ApkDownloader;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.ui.tool.DragTouchListener;

class GlobalButtonTouchListener extends DragTouchListener {

    final MainActivity activity;

    GlobalButtonTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTap() {

        boolean opening = ApkDownloader.openOrDownload("GlobalButton", null);
        if (opening) {
            CommonUtils.showShortToast("稍等片刻下载完毕");
        }

    }
}
