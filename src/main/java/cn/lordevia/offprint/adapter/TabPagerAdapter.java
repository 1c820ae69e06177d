/*
 * Pager adapter that builds a tab's fragment from its TabInfo the first time the pager asks for
 * it, and supplies titles and icons to the TabPageIndicator. The constructor makes this adapter
 * the indicator's page listener and the pager's adapter; tabs are then added with addTab.
 * onResumeFragments and onPauseFragments forward those lifecycle calls to fragments already added.
 */
package cn.lordevia.offprint.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.tool.pagerindicator.TabIconProvider;
import cn.lordevia.ui.tool.pagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Iterator;

public class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabIconProvider {
	private final ArrayList fragments = new ArrayList();
	/**
	 * Read once when the adapter is built and used to instantiate fragments.
	 */
	private final Context context = MainActivity.Instance;
	private final TabPageIndicator indicator;
	private final ViewPager pager;

	public TabPagerAdapter(FragmentManager fragmentManager, TabPageIndicator tabPageIndicator, ViewPager viewPager) {
		super(fragmentManager);
		indicator = tabPageIndicator;
		pager = viewPager;
		indicator.setOnPageChangeListener(this);
		pager.setAdapter(this);
	}

	public void addTab(String tag, String title, int iconResId, Class fragmentClass, Bundle bundle) {
		fragments.add(new TabInfo(this, tag, title, iconResId, fragmentClass, bundle));
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return fragments.size();
	}

	// Fragments are created lazily on first request
	@Override
	public final Fragment getItem(int position) {
		// The fragment is cached in its TabInfo, so every later request for this tab returns the
		// same instance.
		TabInfo info = (TabInfo) this.fragments.get(position);
		if (info.fragment == null) {
			info.fragment = Fragment.instantiate(this.context, info.clazz.getName(), info.args);
		}
		return info.fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (fragments.size() == 0) {
			return null;
		} else {
			// The position wraps around the tab count: with three tabs, position 4 gives tab 1.
			TabInfo info = (TabInfo) fragments.get(position % fragments.size());

			return info.title;
		}
	}

	public void onResumeFragments() {
		for (Iterator iterator = fragments.iterator(); iterator.hasNext();) {
			TabInfo tabinfo = (TabInfo) iterator.next();
			// Fragments not yet created or not attached are skipped.
			if (tabinfo != null && tabinfo.fragment != null && tabinfo.fragment.isAdded()) {
				tabinfo.fragment.onResume();
			}
		}
	}

	public void onPauseFragments() {
		for (Iterator iterator = fragments.iterator(); iterator.hasNext();) {
			TabInfo tabinfo = (TabInfo) iterator.next();
			if (tabinfo != null && tabinfo.fragment != null && tabinfo.fragment.isAdded()) {
				tabinfo.fragment.onPause();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageSelected(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public int getIconResId(int position) {
		// 0 is returned when no tabs exist.
		if (fragments.size() == 0) {
			return 0;
		} else {
			return ((TabInfo) fragments.get(position % fragments.size())).iconResId;
		}
	}

}
