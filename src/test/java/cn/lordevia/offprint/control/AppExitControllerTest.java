/*
 * Drives the main activity with back key presses under Robolectric, all on one activity, so each
 * press depends on what the previous one left. A first back closes the opened book page. A second
 * back on the home screen shows the exit/hide/cancel dialog: cancel closes it, hide starts the
 * home launcher while the activity keeps running, and confirm finishes the activity. Confirm also
 * notifies an AppStateListener registered on EventBus and leaves a cache entry that a freshly
 * loaded FileCache still reads as unexpired.
 */
package cn.lordevia.offprint.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.kuwo.dpcq.R;
import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.cache.CacheManager;
import cn.lordevia.offprint.cache.FileCache;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.listener.AppStateListener;
import cn.lordevia.offprint.view.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class AppExitControllerTest {
    /**
     * Set only by the AppStateListener registered before the final exit. It is an instance field
     * because the anonymous listener cannot assign a local variable.
     */
    private boolean heardExit;

    /** Back pops an open page; on home it asks exit/hide/cancel; exit finishes, tells observers, keeps the cache. */
    @Test
    public void backKeyPopsPageThenExitDialog() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Home";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        MainActivity main = AndroidHost.launch();
        View home = main.findViewById(R.id.main_layout);
        View page = main.findViewById(R.id.app_child_layout);
        View dialog = main.findViewById(R.id.common_dialog);
        // The home list loads asynchronously, so the tap waits until the book's row exists, for up
        // to 15000 ms.
        AndroidHost.waitFor(() -> AndroidHost.findText(home, "水浒传") != null, 15000);
        AndroidHost.tap(home, "水浒传");
        assertNotNull(AndroidHost.findText(page, "水浒传"));

        // With a child page open, back only pops that page, so the dialog must stay GONE.
        back(main);
        assertNull(AndroidHost.findText(page, "水浒传"));
        assertEquals(View.GONE, dialog.getVisibility());

        back(main);
        // visibleTexts lists the dialog's shown strings in order: title, the three buttons, then
        // the question.
        assertEquals(Arrays.asList("提示", "确定", "隐藏", "取消", "您确定要退出么？"), AndroidHost.visibleTexts(dialog));
        AndroidHost.tap(dialog, "取消");
        assertEquals(View.GONE, dialog.getVisibility());
        back(main);
        AndroidHost.tap(dialog, "隐藏");
        // Hide starts the home intent but must not finish the activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.launcher.Home", started.getComponent().getClassName());
        assertFalse(main.isFinishing());

        // Registered only now, so the listener hears only the confirmed exit below.
        EventBus.getInstance().register(EventType.OBSERVER_APP, new AppStateListener() {
            @Override
            public void onAppExit() {
                heardExit = true;
            }
        });
        CacheManager.getInstance().put("HTTP_CACHE", 60, 10, "exit-test", "{}");
        back(main);
        AndroidHost.tap(dialog, "确定");
        assertTrue(main.isFinishing());
        assertTrue(heardExit);
        // A new FileCache that reads its index back from storage stands in for the next launch.
        FileCache restarted = new FileCache();
        restarted.loadIndex();
        assertFalse(restarted.isExpired("HTTP_CACHE", "exit-test"));
    }

    /**
     * Sends only ACTION_DOWN, then runs the looper for 100 ms so the work the key posts (page pop,
     * dialog show) completes before the caller asserts.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AndroidHost.loop(100);
    }
}
