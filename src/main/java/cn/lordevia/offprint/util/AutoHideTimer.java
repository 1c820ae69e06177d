package cn.lordevia.offprint.util;

/**
 * A timer on the creating thread's TimerScheduler: schedule(interval, times) runs the callback
 * every interval ms, times times, then stops; cancel stops it early.
 */
public class AutoHideTimer {
    private final TaskCallback callback;
    boolean active;
    int interval;
    private int timesLeft;

    public AutoHideTimer(TaskCallback callback) {
        this.callback = callback;
    }

    public void schedule(int interval, int times) {
        this.interval = interval;
        this.timesLeft = times;
        TimerScheduler.addTimer(this);
    }

    public void cancel() {
        TimerScheduler.removeTimer(this);
    }

    void fire() {
        if (--timesLeft <= 0) {
            TimerScheduler.removeTimer(this);
        }
        callback.onTimeout(this);
    }
}
