/*
 * Works with installed apps and app resources. It checks whether a package is installed, starts a
 * package's launcher activity and reads string resources. It also opens a fixed download address
 * in a browser and records whether that worked.
 */
package cn.lordevia.offprint.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.lordevia.offprint.App;
import cn.lordevia.offprint.view.MainActivity;

import java.util.List;

public class PackageUtils {
	public static boolean isAppInstalled(Context context, String packageName) {
		boolean installed = false;
		// A null or empty name counts as not installed, without asking the package manager.
		if ((packageName != null) && (!"".equals(packageName))) {
			try {
				PackageManager pm = context.getPackageManager();
				// Only whether this call throws matters; a package removed but with its data kept
				// throws.
				pm.getApplicationInfo(packageName, 0);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				installed = false;
			}
		} else {
			installed = false;
		}
		return installed;
	}

	public static void launchApp(final String packageName) {
		try {
			PackageManager pm = App.getInstance().getPackageManager();
			// This throws NameNotFoundException for an unknown package; it is caught below along
			// with every other failure.
			PackageInfo pinfo = pm.getPackageInfo(packageName, 0);

			Intent resolveIntent = new Intent("android.intent.action.MAIN", null);
			resolveIntent.addCategory("android.intent.category.LAUNCHER");
			resolveIntent.setPackage(pinfo.packageName);

			List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(resolveIntent, 0);

			// The first launcher activity found is used. If the package has none, next() throws
			// and the exception is only printed.
			ResolveInfo resolveinfo = resolveinfoList.iterator().next();
			if (resolveinfo != null) {
				String pkgname = resolveinfo.activityInfo.packageName;
				String activityname = resolveinfo.activityInfo.name;

				Intent intent = new Intent("android.intent.action.MAIN");
				intent.putExtra("from", "main");
				intent.addCategory("android.intent.category.LAUNCHER");
				// NEW_TASK is required because the activity is started from the application
				// context, not from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(new ComponentName(pkgname, activityname));
				App.getInstance().startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getResString(int resid) {
		return App.getInstance().getResources().getString(resid);
	}

	public static void openDownloadPage(String homePage, String retry) {
		Intent intent = null;
		try {
			intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://apk.download.example/android/app.apk");
			intent.setData(content_url);

			// A missing browser or a null main screen lands in the catch. That shows a toast and
			// records the failure event in place of the success event.
			MainActivity.Instance.startActivity(intent);
			PrefUtil.recordEvent("DownloadLink", "SUCCEED");
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtils.showShortToast("使用浏览器下载失败");

			PrefUtil.recordEvent("DownloadLink", "DEFEAT");
		}
	}

}
