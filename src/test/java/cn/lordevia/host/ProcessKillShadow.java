package cn.lordevia.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/**
 * Android's part for Process.killProcess: on a device it never returns. This shadow records the
 * kill as Robolectric's does, then ends the calling thread with {@link Killed}, so code after the
 * kill (e.g. System.exit) is not reached and the test JVM lives on. Use with
 * {@code @Config(shadows = ProcessKillShadow.class)}.
 */
@Implements(android.os.Process.class)
public class ProcessKillShadow extends ShadowProcess {
    /** Thrown where the process would have died. */
    public static final class Killed extends Error {
        Killed() {
            super("process killed");
        }
    }

    @Implementation
    protected static void killProcess(int pid) {
        ShadowProcess.killProcess(pid);
        throw new Killed();
    }
}
