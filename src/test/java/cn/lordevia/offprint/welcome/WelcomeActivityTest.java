/*
 * Checks that the splash screen starts MainActivity exactly once when skip is tapped, even though
 * the splash already had a timed launch pending. Time is advanced by hand: after 1 s nothing has
 * started, the tap starts the main screen, and a further 5 s passes with no second start.
 */
package cn.lordevia.offprint.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.view.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** A tap on skip starts the main screen once; the launch the splash had pending does not start it again. */
    @Test
    public void skipStartsMainScreenOnce() {
        AndroidHost.setUp();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start and resume, so any delayed launch is already scheduled by the
        // time the clock is advanced.
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        AndroidHost.advance(1000);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertNull(app.getNextStartedActivity());

        AndroidHost.tap(splash.getWindow().getDecorView(), "跳过");
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        AndroidHost.advance(5000);
        // Five more seconds gives the pending launch every chance to fire; an empty queue shows
        // that the tap cancelled it or that it was skipped.
        assertNull(app.getNextStartedActivity());
    }
}
