/*
 * Opens a book's chapter page by tapping its row on the home list and plays a tapped chapter. Only
 * that row's playing sign shows. A row's download button opens a dialog offering the full version,
 * whose download ends in an ACTION_VIEW intent for a non-empty APK file. A second case opens the
 * page for an id the server does not know and expects the failed layout and a 获取列表失败 toast.
 */
package cn.lordevia.offprint.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.kuwo.dpcq.R;
import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.common.FragmentUtils;

/** A book's page, opened from a row of the home list: its chapters, playing one, the "full version" download; an unknown book. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BookPlaylistFragmentTest {

    @Test
    public void pageListsChaptersPlaysTappedOneMarkedAndOffersFullVersion() {
        MainActivity main = AndroidHost.launch();
        View home = main.findViewById(R.id.main_layout);
        View pages = main.findViewById(R.id.app_child_layout);
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.findText(home, "三国演义") != null, 15000));
        AndroidHost.tap(home, "三国演义");
        // The page is ready once the 8th chapter row exists; rows 1 and the title are checked
        // after that.
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.findText(pages, "第8回") != null, 20000));
        assertTrue(AndroidHost.visibleTexts(pages).containsAll(Arrays.asList("三国演义", "第1回")));

        AndroidHost.tap(pages, "第3回");
        PlayerController player = PlayerController.getInstance();
        // Playback is confirmed by the player's current item id and playing flag, not by the UI.
        assertTrue(AndroidHost.waitFor(() -> player.getCurrentItemId() == 7000003 && player.isPlaying(), 20000));
        // Gives the list time to redraw its playing signs after the player changed.
        AndroidHost.loop(300);
        assertEquals(View.VISIBLE, playingSign(pages, "第3回"));
        assertEquals(View.GONE, playingSign(pages, "第2回"));
        assertEquals(View.GONE, playingSign(pages, "第4回"));

        // The download buttons offer the full version: LinkDialog, ApkDownloader, the installer.
        AndroidHost.tap((View) AndroidHost.findText(pages, "第1回").getParent(), "下载");
        // The full-version dialog is the most recently shown Dialog; its texts are searched in the
        // window's decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AndroidHost.findText(dialog, "下载《三国演义》完整版"));
        AndroidHost.tap(dialog, "下载");

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The installer intent appears only after the APK download finishes, hence the wait of up
        // to 10000 ms.
        assertTrue(AndroidHost.waitFor(() -> app.peekNextStartedActivity() != null, 10000));
        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path must point at a file that was actually written.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void bookTheServerDoesNotKnowShowsTheFailedPage() {
        MainActivity main = AndroidHost.launch();
        BookInfo book = new BookInfo();
        book.id = 999999;
        book.title = "无此书";
        // The page is put in place directly, without going through the home list.
        FragmentUtils.replaceFragment(R.id.app_child_layout, new BookPlaylistFragment(book));
        AndroidHost.loop(200);
        View failed = main.findViewById(R.id.app_child_layout).findViewById(R.id.load_failed_layout);
        assertTrue(AndroidHost.waitFor(() -> failed.getVisibility() == View.VISIBLE, 10000));
        assertEquals("获取列表失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A chapter's row is the parent of its title TextView; the playing sign is looked up inside
     * that row.
     */
    private static int playingSign(View pages, String chapter) {
        View row = (View) AndroidHost.findText(pages, chapter).getParent();
        return row.findViewById(R.id.chapter_playing_sign).getVisibility();
    }
}
