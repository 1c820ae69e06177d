/*
 * Singleton that ends the app: it marks the app as exiting, clears its notifications, finishes the
 * main activity, then kills its own process.
 */
package cn.lordevia.offprint.util;

import android.content.Context;

import cn.lordevia.offprint.App;
import cn.lordevia.offprint.view.MainActivity;

public class AppExiter {
	private static AppExiter instance = null;
	private static Context appContext;

	private AppExiter() {

	}

	public static AppExiter getInstance(Context context) {
		if (instance == null) {
			instance = new AppExiter();
			// Only the first caller's context is kept; later calls return the existing instance
			// and ignore the context they pass.
			appContext = context;
		}
		return instance;
	}

	public void exitApp() {
		try {
			App.markExiting();
			NotificationHelper.clearNotifications(appContext);
			MainActivity.Instance.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
