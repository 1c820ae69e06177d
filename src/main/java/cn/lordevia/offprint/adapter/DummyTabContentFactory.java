/*
 * Gives a TabHost an empty view with zero minimum size for each tab it asks about, built with the
 * stored context. The owning TabPagerAdapter is kept but not read here.
 */
package cn.lordevia.offprint.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

class DummyTabContentFactory implements TabHost.TabContentFactory {
	private final Context context;
	final TabPagerAdapter owner;

	// Returns an empty zero-sized view as tab content
	@Override
	public View createTabContent(String s) {
		View view = new View(context);
		view.setMinimumWidth(0);
		view.setMinimumHeight(0);
		return view;
	}

	public DummyTabContentFactory(TabPagerAdapter owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
}
