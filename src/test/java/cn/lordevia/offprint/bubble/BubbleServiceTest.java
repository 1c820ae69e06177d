/*
 * Drives BubbleService's floating bubble through Robolectric shadows. inFront fakes the front app
 * by replacing the running task list, a ResolveInfo registers a home app, and the
 * "sp_buble_control" flag in CacheStore turns the bubble on. The first test plays a chapter
 * through KwService, launches the app and finds the bubble among the window manager's views. It
 * checks that the bubble shows over home and hides over this app, and that a tap queues a
 * "com.play.controller" service start that pauses playback. It also checks that a drag snaps the
 * bubble to the right edge and stores its place. The second test stops the service and checks that
 * the view and its message loop are gone.
 */
package cn.lordevia.offprint.bubble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.kuwo.dpcq.R;
import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.service.KwService;
import cn.lordevia.offprint.util.CacheStore;

@RunWith(RobolectricTestRunner.class)
public class BubbleServiceTest {
    /**
     * Package that stands as the home launcher, both in the resolver and as the front task.
     */
    private static final String HOME = "com.example.home";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Started while a chapter plays: its icon says so from the start. */
    @Test
    public void bubbleShowsOverHomeTapTogglesPlayAndDragIsRemembered() {
        AndroidHost.setUp();
        Robolectric.buildService(KwService.class).create();
        PlayerController player = PlayerController.getInstance();
        BookInfo book = new BookInfo();
        book.id = 417557;
        player.playList(book, AndroidHost.chapters(book), 0);
        // The test waits up to 10 s for playback, so the bubble starts with its pause icon.
        assertTrue(AndroidHost.waitFor(player::isPlaying, 10000));

        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = HOME;
        // Makes the HOME intent resolve to this package, so a front task with it counts as the
        // home screen.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        inFront(HOME);
        CacheStore.putBoolean("sp_buble_control", true);
        AndroidHost.launch();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        BubbleLayout bubble = null;
        // Keeps the last BubbleLayout among all windows added to the window manager.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            bubble = v instanceof BubbleLayout ? (BubbleLayout) v : bubble;
        }
        // Advancing the clock lets the bubble's repeating check see the front app.
        AndroidHost.advance(1000);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals(R.drawable.bubble_pause_selector, icon(bubble));
        inFront(app.getPackageName());
        AndroidHost.advance(1000);
        assertEquals("hidden over other apps", View.GONE, bubble.getVisibility());
        inFront(HOME);
        AndroidHost.advance(1000);

        touch(bubble, MotionEvent.ACTION_DOWN, 100, 400);
        touch(bubble, MotionEvent.ACTION_UP, 100, 400);
        // The tap only queues the start; peek leaves it in the queue for startServices to run.
        assertEquals("com.play.controller", shadowOf(app).peekNextStartedService().getAction());
        AndroidHost.startServices();
        AndroidHost.loop(200);
        assertFalse("tap pauses", player.isPlaying());
        assertEquals(R.drawable.bubble_start_selector, icon(bubble));

        touch(bubble, MotionEvent.ACTION_DOWN, 100, 400);
        touch(bubble, MotionEvent.ACTION_MOVE, 200, 500);
        touch(bubble, MotionEvent.ACTION_UP, 250, 600);
        // The drag must queue no service start; startServices has already taken the tap's start
        // out of the queue.
        assertNull("a drag is no tap", shadowOf(app).getNextStartedService());
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) bubble.getLayoutParams();
        // The touch lands 10 px below the bubble's top edge, and 25 dp is taken off as well; at
        // density 1 this gives 600 - 25 - 10 = 565.
        int y = 600 - (int) (25 * app.getResources().getDisplayMetrics().density) - 10;
        assertEquals("snapped to the right edge", (app.getResources().getDisplayMetrics().widthPixels - 10) + "," + y, at.x + "," + at.y);
        // The stored place must match the window's place after the snap.
        assertEquals(at.x + "," + at.y, CacheStore.get("sp_bubble_x") + "," + CacheStore.get("sp_bubble_y"));
    }

    /** Its stop action ends it: Android then destroys it, and the bubble leaves the screen with its loop. */
    @Test
    public void stopActionTakesTheBubbleOffTheScreen() {
        AndroidHost.setUp();
        inFront(HOME);
        CacheStore.putBoolean("sp_buble_control", true);
        ServiceController<BubbleService> service = Robolectric.buildService(BubbleService.class).create();
        AndroidHost.advance(1000);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        BubbleLayout bubble = service.get().bubbleLayout;
        assertTrue(wm.getViews().contains(bubble));

        // Starts the command with flags 0 and start id 1.
        service.withIntent(new Intent("com.bubble.stop")).startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // stopSelf only marks the service as stopped; the test runs destroy itself, as the system
        // would.
        service.destroy();
        assertFalse("removed", wm.getViews().contains(bubble));
        // The handler must hold no message with this loop's code after destroy.
        assertFalse("loop ended", service.get().handler.hasMessages(100011));
    }

    /**
     * Replaces the whole task list with a single task whose top activity belongs to pkg.
     */
    private void inFront(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Top");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static int icon(BubbleLayout bubble) {
        // Returns the resource id the bubble's current icon was made from.
        return shadowOf(bubble.iconView.getDrawable()).getCreatedFromResId();
    }

    /** A touch at screen (x, y), 10 px right of and below the bubble's top-left corner. */
    private static void touch(BubbleLayout bubble, int action, int x, int y) {
        // offsetLocation moves the view-local point to (10, 10), while the raw screen point stays
        // (x, y); the loop then runs the work the event posted.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        e.offsetLocation(10 - x, 10 - y);
        bubble.dispatchTouchEvent(e);
        AndroidHost.loop(20);
    }
}
