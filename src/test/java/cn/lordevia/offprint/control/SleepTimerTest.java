/*
 * Exercises the sleep timer picked from the settings popup, with fake time moved by
 * AndroidHost.advance. A 10-minute timer is replaced by "after one chapter" before it fires, and
 * the app must survive past the original deadline. A chapter then plays and is seeked near its
 * end. The activity must finish only once that chapter ends, clearing the service's player and
 * killing the process.
 */
package cn.lordevia.offprint.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import cn.kuwo.dpcq.R;
import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.service.KwService;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.common.SettingsPopupWindow;

/** The sleep timer from the settings menu: a timer replaced by "after one chapter", which exits when it ends. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    /**
     * Opens the settings popup via the home screen's left button, taps 定时关闭 in it, then taps the
     * option on the page that opens in app_child_layout.
     */
    private static void choose(MainActivity main, String option) {
        main.findViewById(R.id.main_layout).findViewById(R.id.iv_left_btn).performClick();
        AndroidHost.tap(SettingsPopupWindow.getInstance().getContentView(), "定时关闭");
        AndroidHost.tap(main.findViewById(R.id.app_child_layout), option);
    }

    @Test
    public void oneChapterSleepExitsAfterThatChapter() {
        MainActivity main = AndroidHost.launch();
        choose(main, "10分钟后关闭");
        assertEquals("将在10分钟后停止播放", ShadowToast.getTextOfLatestToast());
        // Nine minutes in, the 10-minute timer has not fired yet. Two more minutes after replacing
        // it reach minute 11, past its deadline, so a timer left running would have finished the
        // activity.
        AndroidHost.advance(9 * 60000);
        choose(main, "播完1集后关闭");
        assertEquals("dpcq将在1集后退出", ShadowToast.getTextOfLatestToast());
        AndroidHost.advance(2 * 60000);
        assertFalse("the replaced timer exits", main.isFinishing());

        BookInfo book = new BookInfo();
        book.id = 422015;
        List<?> chapters = AndroidHost.chapters(book);
        PlayerController player = PlayerController.getInstance();
        player.playList(book, chapters, 0);
        // seekTo is retried until it returns true, which happens once the duration is known. It
        // jumps to 3000 ms before the end.
        assertTrue(AndroidHost.waitFor(() -> player.seekTo(player.getDuration() - 3000), 20000));
        AndroidHost.loop(300);
        // Right after the seek the chapter has not ended, so the one-chapter timer must not have
        // fired yet.
        assertFalse(main.isFinishing());
        // Each poll advances fake time by one second, so the remaining 3000 ms of the chapter play
        // out within a few polls.
        assertTrue(AndroidHost.waitFor(() -> {
            AndroidHost.advance(1000);
            return main.isFinishing();
        }, 20000));
        assertNull(KwService.getPlayer());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
