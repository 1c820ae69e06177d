/*
 * Footer click handler for ChannelHomeFragment. With the "aboutUp" preference at "1" (unset reads
 * as "0"), it calls ApkDownloader.openOrDownload with a new empty BookInfo and shows a short toast
 * when that returns true; otherwise it opens a LinkDialog with no book.
 */
package cn.lordevia.offprint.fragment;

import android.view.View;

import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.net.ApkDownloader;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.ui.dialog.LinkDialog;

class HomeFooterClickListener                implements View.OnClickListener {
    final ChannelHomeFragment fragment;

    HomeFooterClickListener(ChannelHomeFragment chf) {
        this.fragment = chf;
    }
    @Override
    public void onClick(View v) {
        if ("1".equals(PrefUtil.getString("aboutUp", "0"))) {
            boolean status = ApkDownloader.openOrDownload("HomeFooter", new BookInfo());
            if (status) {
                CommonUtils.showShortToast("稍等片刻下载完毕");
            }
        } else {
            new LinkDialog(null, "HomeFooter", null, null, null);
        }
    }
}
