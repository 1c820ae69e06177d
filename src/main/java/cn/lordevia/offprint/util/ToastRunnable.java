package cn.lordevia.offprint.util;

import android.widget.Toast;

import cn.lordevia.offprint.App;

/**
 * Shows a short toast with the given message through the application context; CommonUtils posts it
 * to the UI thread from other threads.
 */
final class ToastRunnable implements Runnable {
	final String msg;

	ToastRunnable(String msg) {
		this.msg = msg;
	}

	public void run() {
		Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}
}
