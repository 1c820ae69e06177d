/*
 * Drives AutoHideTimers from a Handler on the calling thread, keeping one scheduler per thread in
 * a ThreadLocal. It ticks every 50 ms and fires each timer as its countdown runs out. Timers are
 * added and removed through the static methods; removal only marks an entry, which tick drops on
 * its next expiry. Once no timers remain for 200 ticks the loop stops and the ThreadLocal is
 * cleared, so the next addTimer builds a fresh scheduler.
 */
package cn.lordevia.offprint.util;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

class TimerScheduler extends Handler {
    private static final int MSG_TICK = 0x3E9;
    private static ThreadLocal threadInstance;
    private ArrayList entries;
    private int idleTicks;
    private boolean running;
    private int timerCount;

    static {
        threadInstance = new ThreadLocal();
    }

    private TimerScheduler() {
        this.entries = new ArrayList();
    }

    public static void addTimer(AutoHideTimer autoHideTimer) {
        getInstance().insertTimer(autoHideTimer);
    }

    private void detachTimer(AutoHideTimer autoHideTimer) {
        Logger.log("KwTimer", "remove timer,total:" + (timerCount-1));
        autoHideTimer.active = false;
        Iterator iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            TimerEntry timerEntry = (TimerEntry) iterator.next();
            // Only the first entry for this timer is cleared. timerCount drops later, when tick
            // finds the empty entry due.
            if (timerEntry.task == autoHideTimer) {
                timerEntry.task = null;
                break;
            }
        }
    }

    private static TimerScheduler getInstance() {
        TimerScheduler timerScheduler = (TimerScheduler) threadInstance.get();
        if (timerScheduler == null) {
            // The Handler constructor binds to the current thread's Looper, so add and remove must
            // run on that same Looper thread.
            timerScheduler = new TimerScheduler();
            threadInstance.set(timerScheduler);
        }
        return timerScheduler;
    }

    private void insertTimer(AutoHideTimer autoHideTimer) {
        autoHideTimer.active = true;
        TimerEntry timerEntry = new TimerEntry();
        timerEntry.task = autoHideTimer;
        timerEntry.interval = autoHideTimer.interval;
        timerEntry.remaining = autoHideTimer.interval;
        this.entries.add(timerEntry);
        this.timerCount++;
        this.idleTicks = 0;
        Logger.log("KwTimer", "add timer,total:" + timerCount);
        // Only one chain of tick messages runs at a time; running stays set until the idle
        // shutdown.
        if (!this.running) {
            this.running = true;
            sendEmptyMessageDelayed(MSG_TICK, 50L);
        }
    }

    public static void removeTimer(AutoHideTimer autoHideTimer) {
        getInstance().detachTimer(autoHideTimer);
    }

    public void handleMessage(Message message) {
        if (message.what == MSG_TICK) {
            tick();
            if (this.timerCount > 0) {
                sendEmptyMessageDelayed(MSG_TICK, 50L);
            } else if (this.idleTicks < 200) {
                sendEmptyMessageDelayed(MSG_TICK, 50L);
                this.idleTicks++;
            } else {
                this.running = false;
                this.entries.clear();
                threadInstance.remove();
                Logger.log("KwTimer", "KwTimer threadLocal removed");
            }
        }
    }

    private void tick() {
        Iterator iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            TimerEntry entry = (TimerEntry) iterator.next();
            entry.remaining -= 50;
            // Firing at 25 or below rounds to the nearest tick. An interval of 120 goes 70, then
            // 20, so it fires every second tick, about every 100 ms.
            if (entry.remaining <= 25) {
                entry.remaining = entry.interval;
                if (entry.task != null) {
                    entry.task.fire();
                } else {
                    iterator.remove();
                    timerCount--;
                }
            }
        }
    }
}
