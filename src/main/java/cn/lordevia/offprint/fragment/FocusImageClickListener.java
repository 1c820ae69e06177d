/*
 * Handles taps on a banner image. When the "aboutUp" preference equals "1", it passes the tapped
 * banner's book to ApkDownloader.openOrDownload and shows a short toast if that returns true;
 * otherwise it opens a LinkDialog carrying the same book. The preference defaults to "0", so the
 * dialog branch runs while it is unset.
 */
package cn.lordevia.offprint.fragment;

import android.view.View;

import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.FocusImgBean;
import cn.lordevia.offprint.net.ApkDownloader;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.ui.dialog.LinkDialog;
import cn.lordevia.ui.tool.ItemClickListener;

import java.util.List;

class FocusImageClickListener  implements ItemClickListener {
    final HomeFragment fragment;
    /**
     * This is the same list that was bound to the pager, so the index from the pager addresses the
     * tapped bean directly.
     */
    final List list;

    FocusImageClickListener(HomeFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }
    @Override
    public void onItemClick(int idx, View view) {
        boolean aboutUp = "1".equals(PrefUtil.getString("aboutUp", "0"));
        if (aboutUp) {
            FocusImgBean bean = (FocusImgBean) list.get(idx);
            BookInfo book = bean.book;
            boolean status = ApkDownloader.openOrDownload("HomeHeader", book);

            if (status) {
                CommonUtils.showShortToast("稍等片刻下载完毕");
            }
        } else {
            FocusImgBean bean = (FocusImgBean) list.get(idx);
            new LinkDialog(null, "HomeHeader", null, null, bean.book);
        }
    }
}
