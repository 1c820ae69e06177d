/*
 * Opens the page for a tapped home-page category by replacing the fragment in the app's child
 * container. Taps are dropped when the rate limiter refuses the key "HomeFragment2", which is the
 * same string HomeFragment uses as its log tag.
 */
package cn.lordevia.offprint.fragment;

import android.view.View;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.adapter.OnItemClickListener;
import cn.lordevia.offprint.entity.CategoryBean;
import cn.lordevia.offprint.util.RateLimiter;
import cn.lordevia.ui.common.FragmentUtils;

import java.util.List;

class CategoryClickListener implements OnItemClickListener {
    final HomeFragment fragment;
    /**
     * Holds the same CategoryBean items given to the adapter, so a click position indexes straight
     * into it.
     */
    final List list;

    CategoryClickListener(HomeFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }
    @Override
    public void onItemClick(View view, int position) {
        if (!RateLimiter.isAllowed(  "HomeFragment2" )) {
            return;
        }
        CategoryBean category = (CategoryBean)list.get(position);
        // isBookList categories open a BookListFragment tagged "首页分类"; all others open a
        // CategoryFragment.
        if (category.isBookList()) {
            FragmentUtils.replaceFragment(R.id.app_child_layout, new BookListFragment( category,  "首页分类"));
        } else {
            FragmentUtils.replaceFragment(R.id.app_child_layout, new CategoryFragment(category));
        }
    }
}
