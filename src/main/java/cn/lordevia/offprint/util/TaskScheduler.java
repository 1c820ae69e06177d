package cn.lordevia.offprint.util;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on worker threads, one pool per ThreadPriority. Tasks post their own results back to
 * the main thread.
 */
public class TaskScheduler {
    private static final ExecutorService[] pools = new ExecutorService[ThreadPriority.values().length];

    public static synchronized void schedule(final ThreadPriority priority, final Runnable task) {
        ExecutorService pool = pools[priority.ordinal()];
        if (pool == null) {
            pool = Executors.newCachedThreadPool();
            pools[priority.ordinal()] = pool;
        }
        pool.execute(new Runnable() {
            public void run() {
                Process.setThreadPriority(priority.value);
                task.run();
            }
        });
    }

    public static void submit(ThreadPriority priority, Runnable task) {
        schedule(priority, task);
    }
}
