/*
 * Drives the download queue through PlaylistManager with KwService running under Robolectric. An
 * OBSERVER_DOWNLOAD listener tracks how many tasks are downloading at once and keeps the peak in
 * maxRunning. The tests assert that the peak is 1 both when a deleted book hands over to the next
 * and after a simulated restart. Each method starts the service and registers that listener before
 * it runs. Afterwards it deletes every local book, unregisters and shuts the service down, because
 * the queue and its store are static and persistent.
 */
package cn.lordevia.offprint.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.entity.BookDetail;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.listener.DefaultDownloadObserver;
import cn.lordevia.offprint.service.KwService;

/** The download queue through the façade the screens call (PlaylistManager). */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
    /**
     * Rids of tasks currently reported as DOWNLODING and still queued.
     */
    private final Set<Integer> running = new HashSet<Integer>();
    private int maxRunning;
    /**
     * A task counts as running only while its state is DOWNLODING and PlaylistManager still holds
     * it. Any other state, or a late event from a deleted task, removes it. Example: the first
     * book's task is deleted mid-download and its next event takes it out of the set, so it does
     * not add to the second book's count.
     */
    private final DefaultDownloadObserver states = new DefaultDownloadObserver() {
        @Override
        public void onTaskStateChanged(DownloadBean bean, TaskState state) {
            if (state == TaskState.DOWNLODING && pm().getItem(bean.rid) != null) {
                running.add(bean.rid);
            } else {
                running.remove(bean.rid);
            }
            maxRunning = Math.max(maxRunning, running.size());
        }
    };

    @Before
    public void startService() {
        // setUp runs before the service is built, so the service starts on the prepared
        // environment.
        AndroidHost.setUp();
        Robolectric.buildService(KwService.class).create();
        EventBus.getInstance().register(EventType.OBSERVER_DOWNLOAD, states);
    }

    /** The queue and its store outlive a test method: empty them. */
    @After
    public void stopService() {
        for (Object book : pm().getLocalBooks()) {
            pm().deleteBook(((BookInfo) book).id);
        }
        EventBus.getInstance().unregister(EventType.OBSERVER_DOWNLOAD, states);
        KwService.shutdown();
    }

    private static PlaylistManager pm() {
        return PlaylistManager.getInstance();
    }

    private static BookDetail chapters(BookInfo book) {
        return (BookDetail) AndroidHost.chapters(book);
    }

    @Test
    public void deletingABookStopsItsRunningDownloadAndTheNextBookFollowsOneAtATime() {
        // Two books of 3 chapters each, added back to back, so the second waits behind the first.
        BookInfo first = new BookInfo(300107, "笑林广记", "周文", 3, 0, "", 0);
        BookInfo second = new BookInfo(300109, "格林童话", "周文", 3, 0, "", 0);
        BookDetail firstChapters = chapters(first);
        BookDetail secondChapters = chapters(second);
        pm().addItems(first, firstChapters);
        pm().addItems(second, secondChapters);
        // The first added book is the one downloading right away.
        assertEquals(first.id, pm().getDownloadingBookId());
        pm().deleteBook(first.id);
        // Deleting the first must let the second run to all 3 chapters completed.
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.countTasks(second.id, TaskState.COMPELETED) == 3, 60000));
        // Lets trailing state events arrive before the peak is read.
        AndroidHost.loop(500);
        assertEquals(1, maxRunning);
        // A chapter's downloadPath sits two levels below the save root: root, then book folder,
        // then file. So the deleted book's folder would be root/displayTitle.
        File saveRoot = new File(AndroidHost.downloadTasks(second.id).get(0).downloadPath).getParentFile().getParentFile();
        assertFalse(new File(saveRoot, first.getDisplayTitle()).exists());
        assertEquals(1, pm().getLocalBooks().size());
    }

    @Test
    public void theQueueComesBackPausedAfterARestartAndStartAllFinishesIt() throws Exception {
        BookInfo book = new BookInfo(259335, "西游记", "周文", 7, 0, "", 0);
        // the user pauses the book while its first chapter is part way
        DefaultDownloadObserver user = new DefaultDownloadObserver() {
            @Override
            public void onTaskProgress(DownloadBean bean, int progress) {
                if (progress > 0 && progress < 60 && AndroidHost.countTasks(book.id, TaskState.PAUSE) == 0) {
                    pm().pauseBook(book.id);
                }
            }
        };
        EventBus.getInstance().register(EventType.OBSERVER_DOWNLOAD, user);
        pm().addItems(book, chapters(book).subList(0, 3));
        // Pausing the book pauses all 3 chapters, including the two still waiting.
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.countTasks(book.id, TaskState.PAUSE) == 3, 30000));
        EventBus.getInstance().unregister(EventType.OBSERVER_DOWNLOAD, user);
        DownloadBean part = AndroidHost.downloadTasks(book.id).get(0);
        // The temp file is only stable once no thread named DownloadTask- is left writing it.
        assertTrue(AndroidHost.waitFor(() -> !downloadThreadsAlive(), 15000));
        long kept = new File(part.cachePath).length();
        // The kept part must be neither empty nor the whole file, or the resume below would prove
        // nothing.
        assertTrue(kept > 0 && kept < part.totalLen);

        restart();
        // The reloaded queue has all 3 tasks, still paused rather than restarted on their own.
        assertEquals(3, AndroidHost.countTasks(book.id, TaskState.PAUSE));
        assertEquals(1, pm().getLocalBooks().size());
        pm().startBook(book.id);
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.countTasks(book.id, TaskState.COMPELETED) == 3, 60000));
        // The resumed first chapter ends at its full length, so the kept bytes plus the rest add
        // up to totalLen.
        assertEquals(part.totalLen, new File(AndroidHost.downloadTasks(book.id).get(0).downloadPath).length());
        assertEquals(1, maxRunning);
    }

    /**
     * Looks at every live thread in the JVM and matches the DownloadTask- name prefix.
     */
    private static boolean downloadThreadsAlive() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("DownloadTask-")) {
                return true;
            }
        }
        return false;
    }

    /** What a new process has: the service again over a download manager read from the store. */
    private static void restart() throws ReflectiveOperationException {
        // Stops the service, then clears DownloadManager's static state by reflection: instance
        // becomes null and each collection field gets a new empty object of its own class, built
        // through its no-arg constructor. The new service then has to rebuild the queue from the
        // store alone.
        KwService.shutdown();
        for (String name : new String[] {"instance", "tasksById", "tasksByBookId", "runningIds"}) {
            Field f = DownloadManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("instance") ? null : f.get(null).getClass().newInstance());
        }
        Robolectric.buildService(KwService.class).create();
    }
}
