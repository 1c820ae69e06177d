/*
 * Checks BookChapterLoader.loadChapters against served data: a known book, an unknown one, and the
 * offline case. Each test calls load, which hands the singleton loader a fresh BookInfo holding
 * only an id. load then waits until the shared consumer has stored either a result or a message,
 * and the assertions read those two lists.
 */
package cn.lordevia.offprint.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.entity.BookDetail;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.func.ResultConsumer;

@RunWith(RobolectricTestRunner.class)
public class BookChapterLoaderTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts with empty results and
     * messages lists.
     */
    private final List<Object> results = new ArrayList<Object>();
    private final List<String> messages = new ArrayList<String>();
    private final ResultConsumer<Object> consumer = new ResultConsumer<Object>() {
        public void onResult(Object data) {
            results.add(data);
        }

        public void onMessage(String message) {
            messages.add(message);
        }
    };

    @Before
    public void setUp() {
        AndroidHost.setUp();
    }

    /**
     * The wait ends at the first result or message, so a test that also expects nothing of the
     * other kind may have to loop further before asserting that.
     */
    private void load(int bookId) {
        BookInfo book = new BookInfo();
        book.id = bookId;
        BookChapterLoader.getInstance().loadChapters(book, consumer, true);
        assertTrue(AndroidHost.waitFor(() -> !results.isEmpty() || !messages.isEmpty(), 30000));
    }

    /** A reversed (Ni 2) book's chapters come back first to last, numbered, with its narrator, summary and related books. */
    @Test
    public void chaptersOfABook() {
        // Comparing messages through toString makes a failure print any message that came back.
        load(266203);
        assertEquals("[]", messages.toString());
        BookDetail detail = (BookDetail) results.get(0);
        // The six chapters run from rid 7000009 at index 0 to 7000014 at index 5, in ascending
        // order, while getSortOrder still reports 2.
        assertEquals(6, detail.size());
        SongBean first = (SongBean) detail.get(0);
        assertEquals(7000009, first.rid);
        assertEquals("第1回", first.name);
        assertEquals(152, first.duration);
        assertEquals("266203_001.mp3", first.resPath);
        // Each chapter's id carries its book's id, 266203.
        assertEquals(266203, first.id);
        assertEquals(7000014, ((SongBean) detail.get(5)).rid);
        assertEquals(2, detail.getSortOrder());
        assertEquals("林默", detail.getUser().name);
        assertEquals("一百单八将聚义梁山泊的长篇评书。", detail.getDescription());
        assertTrue(detail.getBookList().size() > 0);
    }

    /** A book the server doesn't know: the error reaches onMessage and no result comes. */
    @Test
    public void unknownBookErrorReachesOnMessage() {
        load(999999);
        // The extra loop leaves room for a result that might arrive after the message, and none
        // may.
        AndroidHost.loop(300);
        assertEquals(0, results.size());
        assertEquals("[HTTP 404]", messages.toString());
    }

    /** Offline, a book neither cached nor downloaded gets the no-resources message. */
    @Test
    public void offlineWithoutDownloadsReportsNoResources() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // setUp has already run AndroidHost.setUp before the active network is removed here.
        shadowOf(cm).setActiveNetworkInfo(null);
        load(422015);
        assertEquals(0, results.size());
        assertEquals("[没有可用资源]", messages.toString());
    }
}
