/*
 * Checks that an uncaught exception on a background thread ends with a crash report on disk and a
 * killed process. ProcessKillShadow records the kill and throws its Killed error, so the worker
 * thread dies while the test JVM goes on. The test shifts the default time zone so local time is
 * in the afternoon. It then checks that the report's name falls between two timestamps taken just
 * before and just after the crash. restoreZone puts the shifted zone back after each test.
 */
package cn.lordevia.offprint;

import static org.junit.Assert.*;

import android.os.Process;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import cn.lordevia.host.AndroidHost;
import cn.lordevia.host.ProcessKillShadow;
import cn.lordevia.offprint.util.StorageUtil;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessKillShadow.class)
public class CrashHandlerTest {
    /**
     * Captured when the test instance is built, before the test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The crash happens in the afternoon, local time: the report's name keeps the 24-hour hour. */
    @Test
    public void uncaughtExceptionWritesReportThenEndsProcess() throws Exception {
        AndroidHost.setUp();
        int utcHour = new Date().toInstant().atZone(ZoneOffset.UTC).getHour();
        // Picks the offset that makes the local hour 18. For utcHour 3: (18 - 3 + 36) % 24 - 12 =
        // -9, and 3 - 9 wraps to 18. The +36 keeps the remainder non-negative, and the result
        // stays in -12..+11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((18 - utcHour + 36) % 24 - 12)));
        // Fields are fixed width with the largest first, so these names sort as strings in time
        // order; at 18h, HH gives "18" where a 12-hour format would give "06".
        SimpleDateFormat name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss'.txt'", Locale.US);
        String before = name.format(new Date());

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker broke");
        });
        worker.start();
        // Waits at most 10 s; the thread ends when the Killed error leaves its run method.
        worker.join(10000);

        String after = name.format(new Date());
        // listFiles gives null if the folder does not exist, hence the null check in the assertion
        // below.
        File[] reports = new File(StorageUtil.getDirPath(8)).listFiles();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(reports != null && reports.length == 1);
        String file = reports[0].getName();
        // Both bounds are taken to the second, so a report named at any second of the run lies
        // between them.
        assertTrue(before + " <= " + file + " <= " + after, file.compareTo(before) >= 0 && file.compareTo(after) <= 0);
        String text = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("CRASH time:") && text.contains("IllegalStateException: worker broke"));
    }
}
