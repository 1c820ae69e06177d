/*
 * Holds one tab's title, icon resource, fragment class and arguments for TabPagerAdapter. fragment
 * stays null until the adapter's getItem creates it.
 */
package cn.lordevia.offprint.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

class TabInfo {
	final Class clazz;
	public int iconResId;
	final TabPagerAdapter owner;
	final Bundle args;
	public String title;
	public Fragment fragment;

	TabInfo(TabPagerAdapter owner, String tag, String title, int iconResId, Class clazz, Bundle args) {
		this.owner = owner;
		this.clazz = clazz;
		this.iconResId = iconResId;
		this.args = args;
		this.title = title;
		fragment = null;
	}
}
