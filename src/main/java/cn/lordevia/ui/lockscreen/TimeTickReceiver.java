/*
 * Receives the clock's time broadcasts and posts a ClockUpdateRunnable to the clock's handler, so
 * updateTime runs on that handler's looper.
 */
package cn.lordevia.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 时钟变更广播接收广播
 */
class TimeTickReceiver extends BroadcastReceiver {

	final LockScreenClock clock;

	public TimeTickReceiver(LockScreenClock clock, Context context) {
		this.clock = clock;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		clock.handler.post(new ClockUpdateRunnable(this));
	}
};
