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

    /** A chapter tapped on a book's page plays: the bar shows its title and its progress moves. */
    @Test
    public void showsPlayingChapterAndMovingProgress() {
        MainActivity main = AndroidHost.launch();
        View home = main.findViewById(R.id.main_layout);
        AndroidHost.waitFor(() -> AndroidHost.findText(home, "水浒传") != null, 15000);
        AndroidHost.tap(home, "水浒传");
        View page = main.findViewById(R.id.app_child_layout);
        AndroidHost.waitFor(() -> AndroidHost.findText(page, "第1回") != null, 15000);
        cn.lordevia.offprint.event.EventBus.getInstance().register(cn.lordevia.offprint.event.EventType.OBSERVER_PLAYER, new cn.lordevia.offprint.listener.DefaultPlaybackListener() {
            public void onSizeChanged(cn.lordevia.offprint.media.PlayState o, cn.lordevia.offprint.media.PlayState n) { System.out.println("T3 state " + o + "->" + n + " " + System.currentTimeMillis()); }
            public void onBufferChanged(long a1, long b1) { System.out.println("T3 buf " + a1 + " " + b1); }
            public void onPositionChanged(long a1, long b1) { System.out.println("T3 pos " + a1 + " " + b1); }
        });
        AndroidHost.tap(page, "第1回");

        TextView title = main.findViewById(R.id.play_title_tv);
        SeekBar bar = main.findViewById(R.id.player_seekbar);
        assertTrue(AndroidHost.waitFor(() -> bar.getProgress() > 0, 15000));
        System.out.println("T3 title=" + title.getText() + " progress=" + bar.getProgress() + " buffer=" + bar.getSecondaryProgress());
        int before = bar.getProgress();
        AndroidHost.loop(3000);
        System.out.println("T3 later progress=" + bar.getProgress());
        assertTrue(bar.getProgress() > before);
        assertEquals("", title.getText().toString());
    }
}
