/*
 * Shows category tiles from items and opens the tile that is tapped. getView binds each tile's
 * name and image, with detail_img_default as the image placeholder, and uses the list position
 * directly as the data index. onItemClick first asks RateLimiter under snapTag and drops the tap
 * when it is refused. It then replaces the child fragment with a book list or a category page.
 */
package cn.lordevia.offprint.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.entity.CategoryBean;
import cn.lordevia.offprint.fragment.BookListFragment;
import cn.lordevia.offprint.fragment.CategoryFragment;
import cn.lordevia.offprint.util.RateLimiter;
import cn.lordevia.ui.common.FragmentUtils;
import cn.lordevia.ui.common.ImageLoaderUtils;

public class BooklistSnapAdapter extends BaseListAdapter implements AdapterView.OnItemClickListener {

    /**
     * Key passed to RateLimiter.isAllowed for this adapter's taps.
     */
    private static final String snapTag = "BooklistSnapAdapter";

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        // Only a null convertView causes inflation, so every view here carries a CategoryHolder
        // tag.
        if (rootView == null) {
            rootView = getInflater().inflate(R.layout.home_grid_item, null);
            CategoryHolder tag = new CategoryHolder();
            tag.titleView = (TextView) rootView.findViewById(R.id.category_name);
            tag.coverView = (ImageView) rootView.findViewById(R.id.subcat_img_bg);
            rootView.setTag(tag);
        }
        CategoryHolder vH = (CategoryHolder) rootView.getTag();
        // With no items, the tile is returned unbound and keeps whatever it showed before.
        if (items == null || items.size() == 0)
            return rootView;

        CategoryBean bean = (CategoryBean) getItem(position);
        vH.titleView.setText(bean.name);
        ImageLoaderUtils.displayImage(bean.img, vH.coverView, R.drawable.detail_img_default);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (!RateLimiter.isAllowed(snapTag))
            return;

        // The position given by the AdapterView indexes items directly, with no ad-row mapping.
        CategoryBean bean = (CategoryBean) items.get(position);
        // Both branches replace the fragment in app_child_layout; isBookList categories open a book
        // list tagged "首页分类", the rest a category page.
        if (bean.isBookList()) {
            FragmentUtils.replaceFragment(R.id.app_child_layout, new BookListFragment(bean, "首页分类"));
        } else {
            FragmentUtils.replaceFragment(R.id.app_child_layout, new CategoryFragment(bean));
        }
    }
}
