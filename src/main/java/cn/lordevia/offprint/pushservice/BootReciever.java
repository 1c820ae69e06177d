/*
 * Starts the push message service when the device finishes booting and only logs at shutdown; any
 * other broadcast action is ignored.
 */
package cn.lordevia.offprint.pushservice;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lordevia.offprint.util.Logger;

public class BootReciever extends BroadcastReceiver {

	private final String logTag = "BootReciever";
	private final String bootAction = "android.intent.action.BOOT_COMPLETED";
	private final String shutdownAction = "android.intent.action.ACTION_SHUTDOWN";

	@Override
	@SuppressLint("NewApi")
	public final void onReceive(Context context, Intent intent) {

		// Calling equals on the constant means a null action matches neither branch, so nothing
		// happens.
		if (bootAction.equals(intent.getAction())) {
			Logger.log(logTag, "state open");
			Intent service = new Intent(context, MessageService.class);
			context.startService(service);

		} else if (shutdownAction.equals(intent.getAction())) {

			Logger.log(logTag, "state close");
		}
	}
}
