/*
 * Header tap handler for ChannelHomeFragment. With the "aboutUp" preference at "1" (unset reads as
 * "0"), it calls ApkDownloader.openOrDownload with no book and shows a short toast when that
 * returns true; otherwise it opens a LinkDialog with no book. The position and view arguments are
 * ignored.
 */
package cn.lordevia.offprint.fragment;

import android.view.View;

import cn.lordevia.offprint.net.ApkDownloader;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.ui.dialog.LinkDialog;
import cn.lordevia.ui.tool.ItemClickListener;

class HomeHeaderTapListener  implements ItemClickListener {
    final ChannelHomeFragment fragment;

    HomeHeaderTapListener(ChannelHomeFragment chf) {
        this.fragment = chf;
    }
    @Override
    public void onItemClick(int position, View view) {
        if ("1".equals(PrefUtil.getString("aboutUp", "0"))) {
            boolean status = ApkDownloader.openOrDownload("HomeHeader", null);
            if (status) {
                CommonUtils.showShortToast("稍等片刻下载完毕");
            }
        } else {
            new LinkDialog(null, "HomeHeader", null, null, null);
        }
    }
}
