package cn.lordevia.offprint.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import cn.lordevia.offprint.util.CacheStore;
import cn.lordevia.offprint.util.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class GlobalButtonTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Both are restored when the main screen starts: the stored night overlay and the promo button. */
    @Test
    public void nightOverlayAndPromoButtonAtStartDragTapAndClose() {
        CacheStore.putBoolean("sp_night_model", true);
        PrefUtil.put("aboutUp", "1");
        MainActivity main = AndroidHost.launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.night_model).getVisibility());
        View button = main.findViewById(R.id.global_button);
        assertEquals(View.VISIBLE, button.getVisibility());

        ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        int left = at.leftMargin;
        int top = at.topMargin;
        touch(button, MotionEvent.ACTION_DOWN, 300, 300);
        touch(button, MotionEvent.ACTION_MOVE, 260, 330);
        touch(button, MotionEvent.ACTION_MOVE, 250, 350);
        touch(button, MotionEvent.ACTION_UP, 250, 350);
        assertEquals(left - 50, CacheStore.getInt("sp_dragX", 0));
        assertEquals(top + 50, CacheStore.getInt("sp_dragY", 0));
        assertEquals(left - 50, ((ViewGroup.MarginLayoutParams) button.getLayoutParams()).leftMargin);
        assertEquals(shadowOf(app).getNextStartedActivity(), null);

        touch(button, MotionEvent.ACTION_DOWN, 250, 350);
        touch(button, MotionEvent.ACTION_UP, 252, 351);
        assertTrue("tap downloads the companion app and offers to install it",
                AndroidHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);

        main.findViewById(R.id.global_close).performClick();
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void promoButtonHiddenWhenCompanionInstalled() {
        PrefUtil.put("aboutUp", "1");
        PackageInfo companion = new PackageInfo();
        companion.packageName = app.getString(R.string.app_tingsu_package);
        shadowOf(app.getPackageManager()).installPackage(companion);
        MainActivity main = AndroidHost.launch();
        assertEquals(View.GONE, main.findViewById(R.id.global_button).getVisibility());
    }

    private static void touch(View view, int action, int x, int y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(e);
        AndroidHost.loop(20);
    }
}
