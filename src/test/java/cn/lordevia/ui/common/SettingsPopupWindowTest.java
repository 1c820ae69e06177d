/*
 * Tests the settings popup opened from the main layout's left button: clear cache, the praise
 * entry that doubles as an update check, and about. menu opens the popup and taps an entry by its
 * text. praise stores a latest version code, opens the praise entry and reports which dialog
 * buttons are visible, then dismisses the dialog so the next call gets a fresh one. The cache test
 * needs real cached chapter files, which it produces by playing a book.
 */
package cn.lordevia.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.kuwo.dpcq.R;
import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.download.DownloadManager;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.offprint.view.MainActivity;

/** The settings menu's clear cache, praise/update and about entries. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPopupWindowTest {

    private static void menu(MainActivity main, String item) {
        main.findViewById(R.id.main_layout).findViewById(R.id.iv_left_btn).performClick();
        AndroidHost.tap(SettingsPopupWindow.getInstance().getContentView(), item);
    }

    @Test
    public void clearCacheDeletesCachedChaptersAndSaysHowMuch() {
        MainActivity main = AndroidHost.launch();
        BookInfo book = new BookInfo();
        book.id = 417557;
        List<?> chapters = AndroidHost.chapters(book);
        PlayerController player = PlayerController.getInstance();
        player.playList(book, chapters, 0);
        // The first chapter's cache file must exist with content before playback moves on, so the
        // clear has an old file to delete.
        int first = player.getCurrentItemId();
        File[] cached = new File[1];
        assertTrue(AndroidHost.waitFor(() -> DownloadManager.getInstance().getBean(first) != null
                && (cached[0] = new File(DownloadManager.getInstance().getBean(first).cachePath)).length() > 0, 20000));
        // Playing the second chapter makes its file the current one. The checks below expect the
        // clear to remove the first file but keep this one.
        player.playList(book, chapters, 1);
        assertTrue(AndroidHost.waitFor(() -> player.isPlaying() && player.getCurrentItemId() != first, 20000));

        menu(main, "清除缓存");
        AndroidHost.tap(main.findViewById(R.id.common_dialog), "确定");
        // The toast text doubles as the failure message, so a mismatch shows what was actually
        // said; the pattern allows 1 to 9 files and a decimal size.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("已清除[1-9]个文件,为您清理[0-9.]+M空间"));
        assertFalse(cached[0].exists());
        assertTrue(new File(DownloadManager.getInstance().getBean(player.getCurrentItemId()).cachePath).exists());
    }

    /** The update dialog's buttons shown when the server's latest version code is latest. */
    private static String praise(MainActivity main, String latest) {
        // Stored before the menu tap so that the praise entry compares this value when it opens.
        PrefUtil.putString("LatestVersionCode", latest);
        menu(main, "给个好评");
        Dialog dialog = ShadowDialog.getLatestDialog();
        String buttons = (dialog.findViewById(R.id.dialog_ok).getVisibility() == View.VISIBLE ? "ok " : "")
                + (dialog.findViewById(R.id.dialog_cancel).getVisibility() == View.VISIBLE ? "cancel" : "");
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // trim drops the trailing space left when only ok is visible; for example, "ok " becomes
        // "ok".
        return buttons.trim();
    }

    @Test
    public void praiseOffersUpdateByLatestVersionCodeAndAboutShowsVersion() {
        MainActivity main = AndroidHost.launch();
        // About shows version 2.2.4. Code 225 offers both ok and cancel, while 224 offers only ok,
        // so 224 counts as no newer version.
        assertEquals("ok cancel", praise(main, "225"));
        assertEquals("ok", praise(main, "224"));

        PackageInfo listenApp = new PackageInfo();
        listenApp.packageName = "cn.kuwo.tingshu";
        shadowOf(main.getPackageManager()).installPackage(listenApp);
        // With this package installed, a newer code leaves only cancel, and code 224 gets the
        // latest-version toast instead.
        assertEquals("cancel", praise(main, "225"));
        PrefUtil.putString("LatestVersionCode", "224");
        menu(main, "给个好评");
        assertEquals("当前已经是最新版本啦", ShadowToast.getTextOfLatestToast());

        menu(main, "关于");
        View about = main.findViewById(R.id.app_set_layout);
        assertEquals("dpcq 2.2.4 ( Android )", ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
        assertNotNull(AndroidHost.findText(about, "渠道：offprint"));
    }
}
