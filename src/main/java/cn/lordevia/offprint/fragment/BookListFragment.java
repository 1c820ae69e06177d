/*
 * Lists the books of one category. It uses LoadableFragment's loading flow: createLoadRequest
 * builds a request from the category id and sort order, and parseData reads the "list" array of
 * the response into BookInfo items and passes them to fillAdapter. Tapping a row opens a
 * BookPlaylistFragment for that book in place of the current content.
 */
package cn.lordevia.offprint.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.adapter.BookListAdapter;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.CategoryBean;
import cn.lordevia.offprint.entity.RecommendType;
import cn.lordevia.offprint.json.BookParser;
import cn.lordevia.offprint.json.JsonParser;
import cn.lordevia.offprint.net.RequestUrl;
import cn.lordevia.offprint.net.ApiUrls;
import cn.lordevia.offprint.util.RateLimiter;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.StringUtil;
import cn.lordevia.ui.common.FragmentUtils;
import cn.lordevia.ui.tool.ListScrollListener;

import java.util.List;

import org.json.JSONObject;

/**
 * A system-recreated fragment uses the no-argument constructor, which leaves category, sortOrder
 * and adapter null.
 */
@SuppressLint("ValidFragment")
public class BookListFragment extends LoadableFragment implements AdapterView.OnItemClickListener {

    private final String TAG = "BookListFragment";
    private CategoryBean category;
    private BookListAdapter adapter;
    private ListView listView;
    private RecommendType sortOrder;

    public BookListFragment() {
    }

    public BookListFragment(CategoryBean category, String title) {
        pageTitle = title;
        this.category = category;
        // The first RecommendType constant is the default sort order.
        sortOrder = RecommendType.values()[0];
        adapter = new BookListAdapter();
    }

    @Override
    protected View addContentView() {
        View layout = getInflater().inflate(R.layout.booklist_fragment, null);
        listView = (ListView) layout.findViewById(R.id.list_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new ListScrollListener());

        return layout;
    }

    @Override
    protected String getTitle() {
        // With no category, as after the system recreates the fragment, the title is the empty
        // string.
        return (category != null) ? category.name : StringUtil.Empty;
    }

    @Override
    protected int parseData(JSONObject json) {
        List<BookInfo> list = JsonParser.parseList(json, "list", BookParser.Network);
        return fillAdapter(adapter, list);
    }

    @Override
    protected RequestUrl createLoadRequest() {
        // With no category there is no request to build, so null is returned.
        return (category == null) ? null : ApiUrls.aloneCatRequest(category.catId, sortOrder);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The rate limiter, keyed by this class's tag, drops clicks that come too close together.
        if (!RateLimiter.isAllowed(TAG))
            return;

        // The list position is converted to the adapter's data position before the book is looked
        // up.
        int dataPosition = adapter.toDataPosition(position);
        BookInfo book = (BookInfo) adapter.getItem(dataPosition);
        if (book != null) {
            FragmentUtils.replaceFragment(R.id.app_child_layout, new BookPlaylistFragment(book));
        } else {
            Logger.error(TAG, "不能转换成书籍");
        }
    }

}
