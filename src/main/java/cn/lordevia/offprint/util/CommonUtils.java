/*
 * Shared helpers for the app's screens. They format times, durations, sizes and counts as text,
 * show toasts from any thread, query external storage, control the soft keyboard and build a query
 * string from AppEnvironment values. The methods keep no state of their own. They reach the app
 * and its main screen only through App.getInstance() and MainActivity.Instance.
 */
package cn.lordevia.offprint.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.lordevia.offprint.App;
import cn.lordevia.offprint.view.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 获取一些共通信息
 */
public class CommonUtils {

	@SuppressLint("SimpleDateFormat")
	public static String formatDate(final String fmt, final long time) {
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		// A fixed time zone is used, so the result does not depend on the device's zone setting.
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return sdf.format(date);
	}

	public static String formatDateTime(long time) {
		return DateFormat.format("yyyy-MM-dd kk:mm:ss", time).toString();

	}

	/** 将秒数格式化为 mm:ss */
	public static String formatMinutesSeconds(final long time) {
		// The input is in seconds and minutes are not capped, so 125 gives "02:05" and 3725 gives
		// "62:05".
		String mm = StringUtil.Empty;
		String ss = StringUtil.Empty;
		if (((int) (time / 60l)) < 10) {
			mm = "0" + (int) (time / 60l);
		} else {
			mm = "" + (int) (time / 60l);
		}

		if (((int) (time % 60l)) < 10) {
			ss = "0" + (int) (time % 60l);
		} else {
			ss = "" + (int) (time % 60l);
		}

		return mm + ":" + ss;
	}

	public static void showShortToast(final String msg) {
		try {
			// The thread is judged by its name. Other threads post a ToastRunnable to the main
			// screen's UI thread, and nothing is shown if that screen is null.
			if ("main".equals(Thread.currentThread().getName())) {
				Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
			} else {
				if (MainActivity.Instance != null) {
					MainActivity.Instance.runOnUiThread(new ToastRunnable(msg));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void showLongToast(final String msg) {
		Toast.makeText(App.getInstance(), msg, Toast.LENGTH_LONG).show();
	}

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static int getSdCardAvailableSize() {
		// 获取 SD 卡的可用空间
		int result = 0;
		File sdcardDir = null;
		String sdcard = Environment.getExternalStorageState();
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
			// 获取 SDCard 的目录
			sdcardDir = Environment.getExternalStorageDirectory();

			StatFs sf;
			try {
				// 取得 sdcard 文件路径
				sf = new StatFs(sdcardDir.getPath());

				long blockSize = sf.getBlockSize(); /* 每格多大 */
				long availCount = sf.getAvailableBlocks(); /* 就还有多少格 */
				result = (int) (blockSize * availCount / 1024 / 1024); /* 单位 M */

			} catch (IllegalArgumentException ex) {
				// do nothing
			}
		}
		return result;
	}

	public static String formatMilliseconds(final long milliseconds) {
		// The value is in milliseconds, so 90500 gives 90 seconds and then "01:30".
		return formatSeconds((int) milliseconds / 1000);
	}

	public static String formatSeconds(int time) {
		StringBuffer sb = new StringBuffer();
		int mm = time / 60;
		sb.append(mm < 10 ? "0" : "").append(mm);
		sb.append(":");
		int ss = time % 60;
		sb.append(ss < 10 ? "0" : "").append(ss);
		return sb.toString();
	}

	public static void hideKeyboard(FragmentActivity activity, View v) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void toggleKeyboard(FragmentActivity activity, View v) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// v is not used; the keyboard is toggled for whatever has focus.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static boolean isAllowed() {
		return true;
	}

	public static long computeBytes(int kbps) {
		// This is a linear estimate of bytes from a bitrate. For example, 128 gives 3066*128-2197
		// = 390251.
		return (long) (3066.0F * kbps - 2197.0F);
	}

	public static String formatSize(int kbps) {
		// A negative rate gives an empty string. Otherwise 128 gives 390251 bytes, which prints as
		// "0.37M".
		return kbps < 0 ? "" : formatMegabytes(computeBytes(kbps));
	}

	public static String formatMegabytes(long bytes) {
		return new StringBuilder().append((String.format("%.2f", Double.valueOf(bytes / 1048576.0)))).append("M").toString();
	}

	public static String formatUsage(long bytes, int percent) {
		// The divisor is 100 * 1048576, so this is percent% of bytes in megabytes. For example,
		// 10485760 bytes at 50 gives "5.00M / 10.00M".
		String used = String.format("%.2f", Double.valueOf(percent * bytes / 104857600.0));
		StringBuilder sb = new StringBuilder();
		sb.append(used).append("M / ").append(formatMegabytes(bytes));
		return sb.toString();
	}

	public static CharSequence buildUrlParams() {
		StringBuffer sb = new StringBuffer();

		sb.append("user=").append(AppEnvironment.DEVICE_ID);

		sb.append("&prod=").append(AppEnvironment.VERSION_NAME);
		sb.append("&corp=examplecorp");
		sb.append("&source=").append(AppEnvironment.INSTALL_SOURCE);

		// The builder itself is returned as a CharSequence, so later appends by the caller change
		// the same object.
		return sb;
	}

	public static String formatCount(int playcount) {
		// Only counts strictly above 10000 are shown in units of 万. For example, 123456 gives
		// "12.35万", while 10000 stays "10000".
		return playcount > 10000 ? String.format(Locale.getDefault(), "%.2f万", playcount * 1.0 / 10000) : String.valueOf(playcount);
	}

}
