/*
 * Plays an eight-chapter served book from a launched main screen. It checks control from the bar
 * buttons, headset hook events and notification broadcasts, and through PlayerController's seek.
 * It also checks the progress saved in BookStore and restored by a newly created KwService. setUp
 * launches the activity, registers listener (which keeps the current state and the history of
 * states) and fetches the chapters; tearDown unregisters it and shuts the service down. Playback
 * checks go through assertPlaying, which waits for PLAYING at a given index.
 */
package cn.lordevia.offprint.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.kuwo.dpcq.R;
import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.App;
import cn.lordevia.offprint.db.BookStore;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.PlayProgress;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.listener.DefaultPlaybackListener;
import cn.lordevia.offprint.media.PlayState;
import cn.lordevia.offprint.service.KwService;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.view.MainActivity;

/** Plays a served book through the main screen's controls, the headset button and PlayerController. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    private static final int BOOK = 100101135;
    private volatile PlayState state = PlayState.STOPPED;
    /**
     * A copy-on-write list, so the listener can append while the test reads it.
     */
    private final List<PlayState> states = new CopyOnWriteArrayList<>();
    private final DefaultPlaybackListener listener = new DefaultPlaybackListener() {
        @Override
        public void onStateChanged(PlayState old, PlayState now) {
            state = now;
            states.add(now);
        }
    };
    private MainActivity main;
    private PlayerController player;
    private BookInfo book;
    private List<SongBean> chapters;

    @Before
    public void setUp() {
        main = AndroidHost.launch();
        EventBus.getInstance().register(EventType.OBSERVER_PLAYER, listener);
        player = PlayerController.getInstance();
        book = new BookInfo();
        book.id = BOOK;
        book.title = "三国演义";
        chapters = AndroidHost.chapters(book);
        // The tests address chapters 0 through 7, so the count is pinned here.
        assertEquals(8, chapters.size());
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(EventType.OBSERVER_PLAYER, listener);
        KwService.shutdown();
    }

    private void playAt(int index) {
        assertTrue(player.playList(book, chapters, index));
        assertPlaying(index);
    }

    private void assertPlaying(int index) {
        assertTrue("PLAYING " + index + " (" + state + ")",
                AndroidHost.waitFor(() -> state == PlayState.PLAYING && player.getCurrentIndex() == index, 20000));
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        AndroidHost.loop(600); // the bar's buttons share a 500 ms rate limit
    }

    /**
     * One hook press is sent as a DOWN at time at and an UP 100 ms later, each as an ordered
     * media-button broadcast. For example, at = 5000 gives DOWN at 5000 and UP at 5100.
     */
    private static void headsetTap(long at) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            long t = at + (action == KeyEvent.ACTION_UP ? 100 : 0);
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(t, t, action, KeyEvent.KEYCODE_HEADSETHOOK, 0));
            App.getInstance().sendOrderedBroadcast(intent, null);
            AndroidHost.loop(50);
        }
    }

    @Test
    public void barHeadsetAndNotificationControlThePlayer() {
        playAt(0);

        click(R.id.play_pause_btn);
        assertTrue("paused", AndroidHost.waitFor(() -> state == PlayState.PAUSED, 3000));
        click(R.id.play_pause_btn);
        assertPlaying(0);

        // At chapter 0, previous only shows the first-chapter toast and leaves the index at 0.
        click(R.id.play_pre_btn);
        assertEquals(AppConstants.TIP_PLAYING_FIRST, ShadowToast.getTextOfLatestToast());
        assertEquals(0, player.getCurrentIndex());
        click(R.id.play_next_btn);
        assertPlaying(1);
        click(R.id.play_pre_btn);
        assertPlaying(0);

        // At the last chapter, index 7, next only shows the end toast and stays put.
        playAt(7);
        click(R.id.play_next_btn);
        assertEquals(AppConstants.TIP_PLAYING_END, ShadowToast.getTextOfLatestToast());
        assertEquals(7, player.getCurrentIndex());

        long now = SystemClock.uptimeMillis();
        headsetTap(now);
        assertTrue("headset pause", AndroidHost.waitFor(() -> state == PlayState.PAUSED, 3000));
        // The second tap is dated 1000 ms after the first, and it must resume chapter 7.
        headsetTap(now + 1000);
        assertPlaying(7);

        // the notification's buttons, registered again with each chapter's notification, act once
        App.getInstance().sendBroadcast(new Intent("PreBtn_Broadcast"));
        assertPlaying(6);
        App.getInstance().sendBroadcast(new Intent("NextBtn_Broadcast"));
        assertPlaying(7);
        // Here a fixed loop replaces the wait, so the state must already be PAUSED after 500 ms.
        App.getInstance().sendBroadcast(new Intent("PlayPauseBtn_Broadcast"));
        AndroidHost.loop(500);
        assertEquals(PlayState.PAUSED, state);
    }

    @Test
    public void seekEndOfChapterAndSavedProgress() {
        playAt(0);
        // The seek lands 20000 ms before the end, and advancing 25000 ms passes that end, so the
        // player must move on to chapter 1 by itself.
        int duration = player.getDuration();
        assertTrue(player.seekTo(duration - 20000)); // as PlayerBar seeks
        assertTrue("seeked", AndroidHost.waitFor(() -> player.getMediaPlayer().getCurrentPosition() >= duration - 20000, 5000));

        AndroidHost.advance(25000);
        assertPlaying(1);
        assertFalse("TRACKEND overwrote the next chapter's state", states.contains(PlayState.TRACKEND));

        // The position in chapter 1 moves to 60000 ms, and time then advances so the progress
        // timer can record it before shutdown.
        assertTrue(player.seekTo(60000));
        assertTrue(AndroidHost.waitFor(() -> player.getMediaPlayer().getCurrentPosition() >= 60000, 5000));
        AndroidHost.advance(2000);
        AndroidHost.loop(1500); // the progress timer records the position once a second
        KwService.shutdown();

        BookStore.getInstance().close(); // the next query opens the database file again
        // The stored progress must name the book, chapter 1 by both index and rid, and a position
        // of at least 60000 ms.
        PlayProgress progress = BookStore.getInstance().getLastProgress();
        assertNotNull(progress);
        assertEquals(BOOK, progress.id);
        assertEquals(1, progress.chapterIndex);
        assertEquals(chapters.get(1).rid, progress.chapterId);
        assertTrue("position " + progress.position, progress.position >= 60000);

        Robolectric.buildService(KwService.class).create(); // the next start restores that queue
        PlayerController restored = PlayerController.getInstance();
        // The controller fetched after the new service must return to index 1 of the same book.
        assertTrue(AndroidHost.waitFor(() -> restored.getCurrentIndex() == 1, 10000));
        assertEquals(BOOK, restored.getCurrentBookId());
    }
}
