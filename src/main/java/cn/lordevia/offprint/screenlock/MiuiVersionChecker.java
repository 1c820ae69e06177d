package cn.lordevia.offprint.screenlock;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class MiuiVersionChecker {

	// MIUI versions below this one disable the lock screen
	static final String MIN_VERSION = "4.1.0"; //$NON-NLS-1$

	static PackageInfo miuiPackageInfo = null;

	static boolean oldMiui = false;

	static final String MIUI_VERSION_STRING = "3.5.3"; //$NON-NLS-1$

	/**
	 * The result is cached for the process only once a package info was found; without one, the
	 * lookup runs again on every call.
	 */
	public static boolean isOldMiui(Context context) {
		if (miuiPackageInfo == null) {

			PackageManager packageManager = context.getPackageManager();

			try {
				miuiPackageInfo = packageManager.getPackageInfo("miui", // $NON-NLS-1$
						PackageManager.GET_UNINSTALLED_PACKAGES);
			} catch (PackageManager.NameNotFoundException e) {
				// not a miui phone
			}

			if (miuiPackageInfo == null
					|| TextUtils.isEmpty(miuiPackageInfo.versionName)) {
				oldMiui = false;
				return false;
			}

			String[] parts = miuiPackageInfo.versionName.split("-"); //$NON-NLS-1$

			// only version names of the form "<version>-<build>" are checked
			if (parts.length != 2) {
				oldMiui = false;
				return oldMiui;

			} else {
				String versionString = parts[0];
				if (parts[1].startsWith("ICS")) { //$NON-NLS-1$
					// ICS builds are compared the same way
				}

				String[] candidateArr = versionString.split("\\."); //$NON-NLS-1$

				String[] minimumArr = MIN_VERSION.split("\\."); //$NON-NLS-1$

				// Compares up to three dotted parts with MIN_VERSION: "4.0.9" stops at 0 < 1 and
				// is old, while "5.0" breaks at 5 > 4. Missing or non-numeric parts are skipped by
				// the catch.
				for (int i = 0; i < 3; i++) {
					try {
						int candidate = Integer.parseInt(candidateArr[i]);
						int minimum = Integer.parseInt(minimumArr[i]);
						if (candidate < minimum) {
							oldMiui = true;
							return oldMiui;
						}
						if (candidate > minimum) {
							break;
						}
					} catch (Exception e) {
					}
				}
				oldMiui = false;
			}
		}
		return oldMiui;
	}

}
