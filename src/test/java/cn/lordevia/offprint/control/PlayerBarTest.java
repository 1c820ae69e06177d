/*
 * Opens a book from the home list, taps its first chapter, and follows the player bar under
 * Robolectric. The bar shows the chapter title with its reader, a buffer mark on the seek bar's
 * secondary progress, and a primary progress that grows while playing. Pause freezes the progress
 * and the next button moves the title on to the second chapter.
 */
package cn.lordevia.offprint.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.kuwo.dpcq.R;
import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.view.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class PlayerBarTest {

    /** A chapter tapped on a book's page plays: the bar shows its title, buffer and moving progress; pause and next work. */
    @Test
    public void showsPlayingChapterAndMovingProgress() {
        MainActivity main = AndroidHost.launch();
        View home = main.findViewById(R.id.main_layout);
        // The home and chapter lists arrive asynchronously, so each tap first waits for its row,
        // for up to 15000 ms.
        AndroidHost.waitFor(() -> AndroidHost.findText(home, "水浒传") != null, 15000);
        AndroidHost.tap(home, "水浒传");
        View page = main.findViewById(R.id.app_child_layout);
        AndroidHost.waitFor(() -> AndroidHost.findText(page, "第1回") != null, 15000);
        AndroidHost.tap(page, "第1回");

        TextView title = main.findViewById(R.id.play_title_tv);
        SeekBar bar = main.findViewById(R.id.player_seekbar);
        // Progress above zero is the first sign playback started; the title and buffer are only
        // checked after it.
        assertTrue(AndroidHost.waitFor(() -> bar.getProgress() > 0, 15000));
        assertEquals("第1回-林默", title.getText().toString());
        assertEquals(200, bar.getSecondaryProgress());
        // Three seconds of looper time must move the progress past this sample.
        int before = bar.getProgress();
        AndroidHost.loop(3000);
        assertTrue(bar.getProgress() > before);

        // The 600 ms loop lets any update already posted land before the paused value is sampled,
        // so the later equality is not broken by a late tick.
        main.findViewById(R.id.play_pause_btn).performClick();
        AndroidHost.loop(600);
        int paused = bar.getProgress();
        AndroidHost.loop(3000);
        assertEquals(paused, bar.getProgress());
        // The next button is found by its text 下一集 inside the button view.
        AndroidHost.tap(main.findViewById(R.id.play_next_btn), "下一集");
        assertTrue(AndroidHost.waitFor(() -> "第2回-林默".equals(title.getText().toString()), 15000));
    }
}
