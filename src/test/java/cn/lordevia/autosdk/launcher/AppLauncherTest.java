package cn.lordevia.autosdk.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.net.ApkDownloader;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {
    private static final String COMPANION = "cn.kuwo.tingshu";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void installedCompanionGetsBookLinkOrIsLaunchedWhenItCannotAnswer() {
        AndroidHost.setUp();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo companion = new PackageInfo();
        companion.packageName = COMPANION;
        pm.installPackage(companion);
        ComponentName main = new ComponentName(COMPANION, COMPANION + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);

        BookInfo book = new BookInfo();
        book.id = 100101135;
        book.title = "三国演义";
        book.artist = "周文";
        assertFalse("installed: nothing to download", ApkDownloader.openOrDownload("HomeHeader", book));
        Uri link = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("kwts", link.getScheme());
        assertEquals("100101135", link.getQueryParameter("bookId"));
        assertEquals("三国演义", link.getQueryParameter("mTitle"));
        assertEquals("周文", link.getQueryParameter("mArtist"));

        shadowOf(app).checkActivities(true);
        AppLauncher.getInstance().openBookInfo(app);
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
