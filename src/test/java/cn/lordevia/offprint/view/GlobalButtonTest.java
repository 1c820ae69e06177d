/*
 * Exercises the floating promo button and night overlay on the main screen, and the hand-off of
 * books to an installed companion app. The first test drives the button with synthetic touches
 * through touch. It checks that a drag moves the button's margins and persists them, that a short
 * tap starts an install of a downloaded package, and that the close view hides the button. The
 * second test registers the companion's package in the shadow package manager. It then checks that
 * the button is hidden and that ApkDownloader opens a book link instead of downloading.
 */
package cn.lordevia.offprint.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.kuwo.dpcq.R;
import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.net.ApkDownloader;
import cn.lordevia.offprint.util.CacheStore;
import cn.lordevia.offprint.util.PrefUtil;

/** The floating promo button for the companion app, and the night overlay, as the main screen starts. */
@RunWith(RobolectricTestRunner.class)
public class GlobalButtonTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void nightOverlayAndPromoButtonAtStartDragTapAndClose() {
        // Night mode is stored before launch so the screen sees it as it starts, which the
        // visibility check right after launch relies on.
        CacheStore.putBoolean("sp_night_model", true);
        PrefUtil.put("aboutUp", "1");
        MainActivity main = AndroidHost.launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.night_model).getVisibility());
        View button = main.findViewById(R.id.global_button);
        assertEquals(View.VISIBLE, button.getVisibility());

        ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        // Expected margins after the drag: the touch goes from (300,300) to (250,350), a move of
        // -50 in x and +50 in y. So, for example, margins 100,200 become 50,250.
        String moved = (at.leftMargin - 50) + "," + (at.topMargin + 50);
        touch(button, MotionEvent.ACTION_DOWN, 300, 300);
        touch(button, MotionEvent.ACTION_MOVE, 260, 330);
        touch(button, MotionEvent.ACTION_MOVE, 250, 350);
        touch(button, MotionEvent.ACTION_UP, 250, 350);
        at = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        assertEquals(moved, at.leftMargin + "," + at.topMargin);
        // The dropped position must be persisted as well, not only applied to the layout params.
        assertEquals(moved, CacheStore.get("sp_dragX") + "," + CacheStore.get("sp_dragY"));
        assertNull("a drag is no tap", shadowOf(app).getNextStartedActivity());

        // A down and up only 2 px and 1 px apart counts as a tap, unlike the 50 px drag above, so
        // this time an activity is expected.
        touch(button, MotionEvent.ACTION_DOWN, 250, 350);
        touch(button, MotionEvent.ACTION_UP, 252, 351);
        assertTrue("a tap downloads the companion app and offers to install it",
                AndroidHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        // The started activity is an install request pointing at the downloaded package file,
        // which must be non-empty.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);

        main.findViewById(R.id.global_close).performClick();
        assertEquals(View.GONE, button.getVisibility());
    }

    /** Installed companion: no promo; a book tap hands the book to it as a link. */
    @Test
    public void installedCompanionHidesButtonAndGetsBookLinks() {
        PrefUtil.put("aboutUp", "1");
        // Registering a package under the companion's package name is enough for the screen to
        // hide the promo button at launch.
        PackageInfo companion = new PackageInfo();
        companion.packageName = app.getString(R.string.app_tingsu_package);
        shadowOf(app.getPackageManager()).installPackage(companion);
        MainActivity main = AndroidHost.launch();
        assertEquals(View.GONE, main.findViewById(R.id.global_button).getVisibility());

        BookInfo book = new BookInfo();
        book.id = 100101135;
        book.title = "三国演义";
        book.artist = "周文";
        // Earlier started activities are cleared so that the next one read is the book link.
        shadowOf(app).clearNextStartedActivities();
        // A false result here goes with no download being started; the link activity is launched
        // instead.
        assertFalse("nothing to download", ApkDownloader.openOrDownload("HomeHeader", book));
        Uri link = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("kwts 100101135 三国演义 周文", link.getScheme() + " " + link.getQueryParameter("bookId")
                + " " + link.getQueryParameter("mTitle") + " " + link.getQueryParameter("mArtist"));
    }

    /**
     * Dispatches one synthetic touch at view-local (x, y), then runs the looper briefly so work
     * posted by the touch handler runs before the next event.
     */
    private static void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        AndroidHost.loop(20);
    }
}
