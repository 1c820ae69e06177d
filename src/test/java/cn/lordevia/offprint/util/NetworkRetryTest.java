/*
 * Verifies that a chapter download that fails while there is no active network is retried once
 * connectivity returns. The test creates the service and clears the active network. It then queues
 * the book's first chapter through PlaylistManager and waits for FAILED. Next it installs a
 * connected Wi-Fi network and waits for the task to complete. Each network change is announced by
 * a connectivity broadcast, followed by a short looper run so that receivers see it.
 */
package cn.lordevia.offprint.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.service.KwService;

@RunWith(RobolectricTestRunner.class)
public class NetworkRetryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadFailedWhileOfflineIsRetriedWhenNetworkReturns() {
        AndroidHost.setUp();
        Robolectric.buildService(KwService.class).create();
        BookInfo book = new BookInfo();
        book.id = 422015;
        book.title = "book";
        List songs = AndroidHost.chapters(book);

        // A null active network info is how the shadow ConnectivityManager reports that there is
        // no connection.
        network(null);
        PlaylistManager.getInstance().addItems(book, songs.subList(0, 1));
        assertTrue("fails offline", AndroidHost.waitFor(() -> state(book) == TaskState.FAILED, 10000));

        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The wait's result is not asserted here, so on a timeout the assertion below reports the
        // actual state instead of a bare false.
        AndroidHost.waitFor(() -> state(book) == TaskState.COMPELETED, 20000);
        assertEquals(TaskState.COMPELETED, state(book));
    }

    private void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AndroidHost.loop(50);
    }

    /**
     * Returns the status of the book's first queued item, or null when the playlist holds nothing
     * for the book. This lets the waits above keep polling instead of throwing before the item
     * appears.
     */
    private static TaskState state(BookInfo book) {
        List items = PlaylistManager.getInstance().getItems(book.id);
        return items == null || items.isEmpty() ? null : ((DownloadBean) items.get(0)).status;
    }
}
