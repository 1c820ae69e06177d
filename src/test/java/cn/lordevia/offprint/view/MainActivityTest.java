/*
 * Drives MainActivity end to end on a fixed screen size. It covers the home list loaded from the
 * server with a tap into a book page, the volume overlay's timing and plus mode, and the refresh
 * of app observers when state is saved. Views are found by id and by visible text through
 * AndroidHost. Time is moved with AndroidHost.advance, so the overlay's delays can be checked to
 * the millisecond.
 */
package cn.lordevia.offprint.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.kuwo.dpcq.R;
import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.listener.AppStateListener;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class MainActivityTest {

    /** Splash, then the home list: the server's five preset books ranked 1-5; a tap on the second opens its page. */
    @Test
    public void startsToHomeListAndOpensTappedBook() {
        MainActivity main = AndroidHost.launch();
        View home = main.findViewById(R.id.main_layout);
        // The fifth rank label marks that all five books are on screen before the exact contents
        // are compared.
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.findText(home, "5.") != null, 15000));
        // Each row yields its rank, title, artist and chapter count in that order, so the flat
        // list is compared row by row.
        assertEquals(Arrays.asList("1.", "三国演义", "周文", "共8回", "2.", "水浒传", "林默", "共6回",
                "3.", "西游记", "陈岚", "共7回", "4.", "隋唐演义", "赵一鸣", "共5回", "5.", "七侠五义", "孙晓", "共5回"),
                AndroidHost.visibleTexts(home.findViewById(R.id.list_lv)));

        AndroidHost.tap(home, "水浒传");
        View page = main.findViewById(R.id.app_child_layout);
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.findText(page, "第6回") != null, 15000));
        assertNotNull(AndroidHost.findText(page, "水浒传"));
        // The tapped book has six chapters, so the first and sixth entries must be present and a
        // seventh absent.
        assertNotNull(AndroidHost.findText(page, "第1回"));
        assertNull(AndroidHost.findText(page, "第7回"));
    }

    /** A volume key shows the overlay; it hides 3 s after the last key; one step past the top is plus mode. */
    @Test
    public void volumeOverlayHidesAfterThreeSeconds() {
        MainActivity main = AndroidHost.launch();
        View overlay = main.findViewById(R.id.volume_controller_dialog);
        TextView level = main.findViewById(R.id.vol_indicate_tv);
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("50%", level.getText().toString());
        AndroidHost.advance(2000);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // The down key at 2000 ms restarts the 3 s timer. At 4900 ms, which is 2900 ms later, the
        // overlay is still up, and at 5100 ms it is hidden. A timer started by the first key would
        // have hidden it at 3000 ms.
        AndroidHost.advance(2900);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        AndroidHost.advance(200);
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // Twenty up keys push well past the top volume, so the indicator switches to the plus-mode
        // message.
        for (int i = 0; i < 20; i++) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        }
        assertEquals("增音模式启动", level.getText().toString());
    }

    /** When the system saves the main screen's state, the app's observers are told to refresh. */
    @Test
    public void savingStateRefreshesAppObservers() {
        MainActivity main = AndroidHost.launch();
        boolean[] refreshed = new boolean[1];
        EventBus.getInstance().register(EventType.OBSERVER_APP, new AppStateListener() {
            @Override
            public void refresh() {
                refreshed[0] = true;
            }
        });
        // Calls the save-state callback directly through the instrumentation, without taking the
        // activity through pause or stop.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        assertTrue(refreshed[0]);
    }
}
