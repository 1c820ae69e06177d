package cn.lordevia.offprint.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.lordevia.ui.lockscreen.LockScreenActivity;

/**
 * One static receiver and a registered flag keep register and unregister paired, so repeated calls
 * do nothing.
 */
public class ScreenOffManager {
	private static BroadcastReceiver receiver = new ScreenOffReceiver();
	private static boolean registered = false;

	/**
	 * Registers the screen-off receiver unless the device runs an old MIUI
	 * build or the receiver is already registered.
	 * @param context
	 * @return true if the receiver was registered by this call
	 */
	public static boolean register(Context context) {

		boolean res = false;

		if ((!MiuiVersionChecker.isOldMiui(context)) && (!registered)) {

			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			// Highest priority puts this receiver first for ordered delivery of these actions.
			filter.setPriority(Integer.MAX_VALUE);

			filter.addAction("com.kuwo.player.intent.action.SCREEN_OFF");

			context.registerReceiver(receiver, filter);
			registered = true;
			res = true;
		}
		return res;
	}

	/**
	 * Only unregisters after a successful register, because unregisterReceiver throws for a
	 * receiver that is not registered.
	 */
	public static void unregister(Context context) {

		if (registered) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}

	static void startLockScreen(Context context) {
		Intent intent = new Intent(context, LockScreenActivity.class);
		// NEW_TASK is required because the context here may be a receiver context rather than an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
				        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|
				        Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}

}
