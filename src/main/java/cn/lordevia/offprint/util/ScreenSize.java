/*
 * Holds the display size in pixels, read once from the main screen's resources when the object is
 * created.
 */
package cn.lordevia.offprint.util;

import android.util.DisplayMetrics;

import cn.lordevia.offprint.view.MainActivity;

public class ScreenSize {

	public int width;
	public int height;

	public ScreenSize() {
		DisplayMetrics dm = MainActivity.Instance.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		// Fifty pixels are subtracted from the reported height; width is used as reported.
		height = dm.heightPixels - 50;
	}

	@Override
	public String toString() {
		return "Screen [mScreenWidth=" + width + ", mScreenHeight=" + height + "]";
	}
}
