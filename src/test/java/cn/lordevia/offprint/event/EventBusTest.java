/*
 * Checks that a listener added with EventBus.attachObserver for OBSERVER_DOWNLOAD gets a chapter
 * download's events. A one-chapter book is added through PlaylistManager with KwService created.
 * The listener keeps only events for rid 7000056, recording its states and reported file length.
 * The download must reach COMPELETED within 30 seconds, and the length must be 6000 bytes per unit
 * of the chapter's duration.
 */
package cn.lordevia.offprint.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.listener.DownloadObserver;
import cn.lordevia.offprint.service.KwService;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /** A chapter download's events reach a listener registered the way the player registers its download observer. */
    @Test
    public void downloadEventsReachPlayerStyleListener() {
        // The service must exist before addItems, or nothing would run the download.
        AndroidHost.setUp();
        Robolectric.buildService(KwService.class).create();
        // A copy-on-write list, because the callbacks may add while the waiting thread reads it.
        final List<TaskState> states = new CopyOnWriteArrayList<TaskState>();
        // A one-element array lets the anonymous observer write a value the method reads
        // afterwards.
        final int[] length = {0};
        EventBus.getInstance().attachObserver(EventType.OBSERVER_DOWNLOAD, new DownloadObserver() {
            public void onBookUpdated(int bookId) {
            }

            public void onFileLength(DownloadBean bean, int fileSize) {
                // Only this chapter's length is kept; other rids leave the stored value unchanged.
                length[0] = bean.rid == 7000056 ? fileSize : length[0];
            }

            public void onTaskStateChanged(DownloadBean bean, TaskState state) {
                if (bean.rid == 7000056) {
                    states.add(state);
                }
            }

            public void onTaskProgress(DownloadBean bean, int progress) {
            }
        });

        BookInfo book = new BookInfo();
        book.id = 300107;
        book.title = "笑林广记";
        SongBean chapter = new SongBean();
        chapter.rid = 7000056;
        chapter.name = "第2回";
        // The duration sets the expected length checked at 536: 111 × 6000 = 666000 bytes.
        chapter.duration = 111;
        chapter.resPath = "300107_002.mp3";
        PlaylistManager.getInstance().addItems(book, Collections.singletonList(chapter));

        // The failure message prints every state seen, so a stall shows where it stopped.
        assertTrue(String.valueOf(states), AndroidHost.waitFor(() -> states.contains(TaskState.COMPELETED), 30000));
        assertEquals(111 * 6000, length[0]);
    }
}
