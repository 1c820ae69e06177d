package cn.lordevia.offprint.view;

import cn.lordevia.offprint.net.ApkDownloader;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.ui.tool.SimpleTask;

class GlobalButtonAdListener extends SimpleTask {

    final MainActivity activity;

    GlobalButtonAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {

        boolean opening = ApkDownloader.openOrDownload("GlobalButton", null);
        if (opening) {
            CommonUtils.showShortToast("稍等片刻下载完毕");
        }

    }
}
