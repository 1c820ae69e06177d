/*
 * Follows the lock screen through a playback session. A screen-off broadcast opens
 * LockScreenActivity only while the player is playing. The screen then shows the clock, date, book
 * and chapter, and drives play, pause, next and previous. It is closed three ways: by sliding the
 * slider to its right edge, by the unlock broadcast and by AppExitController.exitApp. screenOff
 * sends the broadcast and takes the next started activity, so each lock screen instance is the one
 * that broadcast started.
 */
package cn.lordevia.ui.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.kuwo.dpcq.R;
import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.control.AppExitController;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.listener.DefaultPlaybackListener;
import cn.lordevia.offprint.media.PlayState;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.service.KwService;

/** One method: ScreenOffManager registers once per process, as in the app. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @Test
    public void screenOffWhilePlayingOpensLockScreenThatDrivesThePlayerAndCloses() {
        AndroidHost.setUp();
        Robolectric.buildService(KwService.class).create();
        PlayerController player = PlayerController.getInstance();
        // With nothing playing, no lock activity is started, so screenOff returns null.
        assertNull("nothing plays: no lock screen", screenOff());
        BookInfo book = new BookInfo();
        book.id = 100101135;
        book.title = "三国演义";
        player.playList(book, AndroidHost.chapters(book), 0);
        assertTrue(AndroidHost.waitFor(player::isPlaying, 10000));

        LockScreenActivity lock = screenOff();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. DAY_OF_WEEK runs from 1 for Sunday to 7 for
        // Saturday and indexes the seven-character string. For example, month index 0 on a Sunday
        // the 5th gives 1月5日 周日.
        assertEquals("clock and date", (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DATE) + "日 周"
                + "日一二三四五六".charAt(now.get(Calendar.DAY_OF_WEEK) - 1),
                AndroidHost.visibleTexts(lock.getWindow().getDecorView()).get(1));
        assertEquals("三国演义 第1回", lock.bookTitleText.getText() + " " + lock.songText.getText());
        // The icon is identified by the drawable resource it was created from: pause while
        // playing, play while paused.
        assertEquals(R.drawable.playctr_pause, shadowOf(lock.playButton.getDrawable()).getCreatedFromResId());
        click(lock, R.id.play_play);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.playctr_play, shadowOf(lock.playButton.getDrawable()).getCreatedFromResId());
        click(lock, R.id.play_play);
        assertTrue(AndroidHost.waitFor(player::isPlaying, 5000));

        // The next chapter is not on disk yet: the spinner stands in for the play button meanwhile.
        View spinner = lock.findViewById(R.id.play_loading);
        // Records, at each BUFFERING state, whether the spinner is shown in place of the play
        // button. The check after next needs at least one entry and no false one.
        List<Boolean> spinnerWhileBuffering = new ArrayList<>();
        EventBus.getInstance().register(EventType.OBSERVER_PLAYER, new DefaultPlaybackListener() {
            public void onStateChanged(PlayState old, PlayState state) {
                if (state == PlayState.BUFFERING) spinnerWhileBuffering.add(spinner.isShown() && !lock.playButton.isShown());
            }
        });
        click(lock, R.id.play_nxt);
        assertTrue(AndroidHost.waitFor(() -> "第2回".equals(lock.songText.getText().toString())
                && !spinner.isShown() && lock.playButton.isShown(), 10000));
        assertTrue(spinnerWhileBuffering.toString(), !spinnerWhileBuffering.isEmpty() && !spinnerWhileBuffering.contains(false));
        click(lock, R.id.play_pre);
        assertTrue(AndroidHost.waitFor(() -> "第1回".equals(lock.songText.getText().toString()), 10000));

        SliderRelativeLayout slider = lock.findViewById(R.id.slider_layout);
        View icon = lock.findViewById(R.id.slider_icon);
        // The drag starts at the icon's centre and ends 5 px short of the slider's right edge, the
        // slide that the check below treats as unlocking.
        touch(slider, MotionEvent.ACTION_DOWN, icon.getLeft() + icon.getWidth() / 2);
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() / 2);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() - 5);
        AndroidHost.loop(50);
        assertTrue("slide to the right edge unlocks", lock.isFinishing());

        LockScreenActivity second = screenOff();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LockScreenActivity.UNLOCK_RECEIVER_ACTION));
        AndroidHost.loop(50);
        assertTrue("unlock broadcast closes it", second.isFinishing());
        LockScreenActivity third = screenOff();
        // exitApp is handed a separate throwaway activity, yet the lock screen must still close.
        AppExitController.exitApp(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        AndroidHost.loop(50);
        assertTrue("app exit closes it", third.isFinishing());
    }

    /**
     * Sends a screen-off broadcast and starts whatever activity it caused, returning null when
     * none was started. It then advances 500 ms so the lock screen finishes starting before it is
     * inspected.
     */
    private static LockScreenActivity screenOff() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AndroidHost.loop(50);
        LockScreenActivity lock = (LockScreenActivity) AndroidHost.startNextActivity();
        AndroidHost.advance(500);
        return lock;
    }

    /**
     * Clicks a lock-screen control and runs the looper briefly so the player and the screen react
     * before the next check.
     */
    private static void click(LockScreenActivity lock, int id) {
        lock.findViewById(id).performClick();
        AndroidHost.loop(50);
    }

    /** A touch at x in the slider; its raw coordinates are in the slider's parent, as the slider reads them. */
    private static void touch(View slider, int action, int x) {
        // The event is built at the parent position, so its raw coordinates keep those values, and
        // then offset back so getX and getY are local to the slider. For example, a slider left of
        // 20 and x of 100 give raw x 120 and local x 100.
        MotionEvent e = MotionEvent.obtain(0, 0, action, slider.getLeft() + x, slider.getTop() + 5, 0);
        e.offsetLocation(-slider.getLeft(), -slider.getTop());
        slider.dispatchTouchEvent(e);
    }
}
