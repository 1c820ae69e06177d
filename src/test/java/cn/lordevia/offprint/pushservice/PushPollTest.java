/*
 * Checks that the push polling service is started both at app start and on a boot-completed
 * broadcast, and that once services run it stores the next update time about one hour ahead. The
 * shadow application records each started service, so the test consumes the start-up intent before
 * sending the boot broadcast. The stored string is parsed back through DateUtil and compared with
 * a window built around the current time.
 */
package cn.lordevia.offprint.pushservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.CacheStore;
import cn.lordevia.offprint.util.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class PushPollTest {

    @Test
    public void bootStartsPollServiceWhichStoresNextUpdateTime() {
        AndroidHost.setUp();
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        Intent atStart = shadow.getNextStartedService();
        assertEquals("the app's start runs it", MessageService.class.getName(), atStart.getComponent().getClassName());
        // The start-up intent was just taken from the queue, so the queue must now be empty;
        // otherwise the boot check below could pass on the start-up intent.
        assertNull(shadow.getNextStartedService());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AndroidHost.loop(50);
        Intent afterBoot = shadow.peekNextStartedService();
        assertNotNull("boot starts it", afterBoot);
        assertEquals(MessageService.class.getName(), afterBoot.getComponent().getClassName());

        // Going by the assertion message, earliest and latest bracket a time one hour from now,
        // widened by one step of the smaller unit each way. Latest is taken only after the wait,
        // so the window also covers the time spent waiting.
        DateUtil earliest = new DateUtil();
        earliest.add(3600, 1);
        earliest.add(1, -1);
        AndroidHost.startServices();
        assertTrue(AndroidHost.waitFor(() -> CacheStore.getString(AppConstants.UPDATE_TIME) != null, 10000));
        DateUtil latest = new DateUtil();
        latest.add(3600, 1);
        latest.add(1, 1);
        DateUtil next = new DateUtil(CacheStore.getString(AppConstants.UPDATE_TIME));
        assertTrue("next update in an hour: " + next.format(), next.after(earliest) && next.before(latest));
    }
}
