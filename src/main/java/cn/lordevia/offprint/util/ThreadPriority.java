package cn.lordevia.offprint.util;

import android.os.Process;

/** Worker groups of TaskScheduler, each with the thread priority its workers run at. */
public enum ThreadPriority {
    NET(Process.THREAD_PRIORITY_BACKGROUND),
    NORMAL(Process.THREAD_PRIORITY_DEFAULT);

    final int value;

    ThreadPriority(int value) {
        this.value = value;
    }
}
