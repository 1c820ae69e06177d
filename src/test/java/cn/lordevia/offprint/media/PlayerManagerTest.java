/*
 * Checks where the player reads a chapter's audio when PlayerController plays it. Each test starts
 * KwService and registers listener, so state follows the player's state changes. play starts a
 * list and waits for PLAYING at the wanted index. One test compares the media player's data source
 * with a completed download's path. The other two point the http.proxyPort property at a local
 * HttpServer through withCdn, whose handler cuts a response short or holds it open.
 */
package cn.lordevia.offprint.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.listener.DefaultPlaybackListener;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.service.KwService;

/** Where the engine takes a chapter's audio from: the download queue's files and its cache downloads. */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {
    /**
     * volatile so a write from the listener is seen by the test thread reading it in waitFor
     * conditions.
     */
    private volatile PlayState state = PlayState.STOPPED;
    private final DefaultPlaybackListener listener = new DefaultPlaybackListener() {
        @Override
        public void onStateChanged(PlayState old, PlayState now) {
            state = now;
        }
    };
    private PlayerController player;

    @Before
    public void setUp() {
        AndroidHost.setUp();
        Robolectric.buildService(KwService.class).create();
        EventBus.getInstance().register(EventType.OBSERVER_PLAYER, listener);
        player = PlayerController.getInstance();
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(EventType.OBSERVER_PLAYER, listener);
        // Unregistering keeps this test's listener from hearing the next test's player, and
        // shutdown stops the service created in setUp.
        KwService.shutdown();
    }

    /**
     * playList must accept the list at once. The failure message carries the last state seen, so a
     * timeout shows where playback stopped.
     */
    private void play(BookInfo book, List chapters, int index) {
        assertTrue(player.playList(book, chapters, index));
        assertTrue("PLAYING (" + state + ")",
                AndroidHost.waitFor(() -> state == PlayState.PLAYING && player.getCurrentIndex() == index, 20000));
    }

    @Test
    public void downloadedChapterPlaysFromItsDownloadFile() {
        BookInfo book = new BookInfo();
        book.id = 100101135;
        book.title = "三国演义";
        List<SongBean> chapters = AndroidHost.chapters(book);
        SongBean chapter = chapters.get(2);
        assertTrue(PlaylistManager.getInstance().addItem(book, chapter));
        // A one-element array lets the lambda store the entry it found, so its downloadPath can be
        // compared after playback starts.
        DownloadBean[] task = new DownloadBean[1];
        assertTrue("downloaded", AndroidHost.waitFor(() -> (task[0] = PlaylistManager.getInstance().getEntry(chapter.rid)) != null
                && task[0].status == TaskState.COMPELETED, 30000));

        play(book, chapters, 2);
        // The media player's data source must be the downloaded file's path.
        assertEquals(DataSource.toDataSource(task[0].downloadPath), shadowOf(player.getMediaPlayer()).getDataSource());
    }

    @Test
    public void streamEndingEarlyIsFetchedAgainAndPlays() throws IOException {
        // size is the full length the handler declares: 600000 bytes. Unlike the test below, the
        // chapter has a duration of 100.
        int size = 600000;
        AtomicInteger hits = new AtomicInteger();
        SongBean song = chapter(4242001);
        song.duration = 100;
        withCdn(ex -> {
            try {
                String range = ex.getRequestHeaders().getFirst("Range");
                // The start offset comes from a header like bytes=100000-, giving 100000. With no
                // header the start is 0 and the status is 200, while a ranged request gets 206 and
                // a declared length of size - start, here 500000.
                int start = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                ex.sendResponseHeaders(range == null ? 200 : 206, size - start);
                // the first answer stops after 100000 bytes and closes
                ex.getResponseBody().write(new byte[hits.incrementAndGet() == 1 ? 100000 : size - start]);
            } finally {
                ex.close();
            }
        }, () -> {
            play(book(424242), Collections.singletonList(song), 0);
            // The first answer delivers only 100000 of 600000 bytes, so reaching COMPELETED needs
            // at least one more request.
            assertTrue("completed", AndroidHost.waitFor(
                    () -> PlaylistManager.getInstance().getItem(song.rid).status == TaskState.COMPELETED, 20000));
        });
    }

    /** A chapter listed without a duration is played while its download is still under way. */
    @Test
    public void chapterWithoutDurationPlaysWhileDownloading() throws IOException {
        // done keeps the handler's response open until the body has finished.
        CountDownLatch done = new CountDownLatch(1);
        SongBean song = chapter(4343001);
        withCdn(ex -> {
            try {
                // The handler declares 2000000 bytes but sends and flushes 900000, so the download
                // stays part-way.
                ex.sendResponseHeaders(200, 2000000);
                ex.getResponseBody().write(new byte[900000]);
                ex.getResponseBody().flush();
                done.await(); // the rest is still on its way
            } catch (InterruptedException e) {
            } finally {
                ex.close();
            }
        }, () -> {
            try {
                assertTrue(PlaylistManager.getInstance().addItem(book(434343), song));
                // Playback starts only once at least 600000 bytes have arrived, and chapter()
                // gives the song no duration.
                assertTrue("downloading", AndroidHost.waitFor(() -> PlaylistManager.getInstance().getEntry(song.rid) != null
                        && PlaylistManager.getInstance().getEntry(song.rid).downloadLen >= 600000, 20000));
                play(book(434343), Collections.singletonList(song), 0);
            } finally {
                done.countDown(); // before the server stops, which waits for its handler
            }
        });
    }

    /** Runs body while the app's requests go to a local server that answers with handler. */
    private static void withCdn(HttpHandler handler, Runnable body) throws IOException {
        // Port 0 asks for any free port, which is read back through getAddress.
        HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/", handler);
        cdn.start();
        // The previous proxy port is kept so finally can put it back, whatever the body does.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(cdn.getAddress().getPort()));
        try {
            body.run();
        } finally {
            System.setProperty("http.proxyPort", port);
            cdn.stop(0);
        }
    }

    private static BookInfo book(int id) {
        BookInfo book = new BookInfo();
        book.id = id;
        book.title = "t";
        return book;
    }

    /**
     * Builds a chapter with only rid, name and resPath set; duration is left unset.
     */
    private static SongBean chapter(int rid) {
        SongBean song = new SongBean();
        song.rid = rid;
        song.name = "c1";
        song.resPath = "c1.mp3";
        return song;
    }
}
