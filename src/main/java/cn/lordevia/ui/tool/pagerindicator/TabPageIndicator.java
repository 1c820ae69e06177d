package cn.lordevia.ui.tool.pagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Row of tabs for a pager. Holds the listener that page changes are passed on to.
 */
public class TabPageIndicator extends HorizontalScrollView {
    private ViewPager.OnPageChangeListener listener;

    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }
}
