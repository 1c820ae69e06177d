/*
 * Shows the subcategories of one category in a grid. createLoadRequest builds the list request
 * from the category's catId. parseData turns the response's "list" array into CategoryBean items
 * for the adapter. A grid tap opens a BookListFragment for the tapped subcategory. The no-argument
 * constructor leaves category and adapter null, so the title is empty and no request is created.
 */
package cn.lordevia.offprint.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.adapter.CategoryAdapter;
import cn.lordevia.offprint.entity.CategoryBean;
import cn.lordevia.offprint.json.ItemParser;
import cn.lordevia.offprint.json.JsonParser;
import cn.lordevia.offprint.net.ApiUrls;
import cn.lordevia.offprint.net.RequestUrl;
import cn.lordevia.offprint.util.StringUtil;
import cn.lordevia.ui.common.FragmentUtils;

import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CategoryFragment extends LoadableFragment implements AdapterView.OnItemClickListener {

    private GridView categoryGrid;
    private CategoryBean category;
    private CategoryAdapter categoryAdapter;

    public CategoryFragment() {
    }

    /**
     * Only this constructor creates the adapter that addContentView binds to the grid, so an
     * instance built without arguments gives the grid a null adapter.
     */
    public CategoryFragment(CategoryBean category) {
        this.category = category;
        categoryAdapter = new CategoryAdapter();
    }

    @Override
    protected View addContentView() {
        View view = getInflater().inflate(R.layout.sub_category_fragment, null);
        categoryGrid = (GridView) view.findViewById(R.id.category_gv);
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(this);
        return view;
    }

    @Override
    protected String getTitle() {
        return category == null ? StringUtil.Empty : category.name;
    }

    @Override
    protected int parseData(JSONObject json) {
        List<CategoryBean> list = (List<CategoryBean>) JsonParser.parseList(json, "list", ItemParser.getInstance());
        return fillAdapter(categoryAdapter, list);
    }

    @Override
    protected RequestUrl createLoadRequest() {
        return category == null ? null : ApiUrls.catListRequest(category.catId);
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The grid position goes through toDataPosition before getItem, so the lookup uses the
        // adapter's data index rather than the raw view index.
        position = categoryAdapter.toDataPosition(position);
        CategoryBean subCategory = (CategoryBean) categoryAdapter.getItem(position);
        FragmentUtils.replaceFragment(R.id.app_child_layout, new BookListFragment(subCategory, "首页子分类"));
    }
}
