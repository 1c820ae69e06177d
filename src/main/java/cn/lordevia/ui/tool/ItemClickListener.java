package cn.lordevia.ui.tool;

import android.view.View;

/**
 * A click on page or item position of the list given to KwAutoScrollViewPager.setDataList.
 */
public interface ItemClickListener {
    void onItemClick(int position, View view);
}
