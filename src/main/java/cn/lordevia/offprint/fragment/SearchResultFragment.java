/*
 * Loads search results for one keyword through LoadableFragment. createLoadRequest builds the
 * search request, and parseData fills the book adapter from the response's "list" and records
 * whether any book came back. A tap opens the book in the listening app or in a download dialog.
 * setKeyword lets SearchFragment reuse a live instance for a new keyword. When destroyed, it sets
 * GlobalState.SEARCH_RESULT_CLOSED so the next search creates a fresh instance.
 */
package cn.lordevia.offprint.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.kuwo.dpcq.R;
import cn.lordevia.autosdk.launcher.AppLauncher;
import cn.lordevia.offprint.App;
import cn.lordevia.offprint.adapter.BookListAdapter;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.json.BookParser;
import cn.lordevia.offprint.json.JsonParser;
import cn.lordevia.offprint.net.ApiUrls;
import cn.lordevia.offprint.net.RequestUrl;
import cn.lordevia.offprint.util.GlobalState;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.NetworkStateUtil;
import cn.lordevia.offprint.util.PackageUtils;
import cn.lordevia.offprint.util.RateLimiter;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.ui.common.FragmentUtils;
import cn.lordevia.ui.dialog.LinkDialog;
import cn.lordevia.ui.tool.ListScrollListener;

import java.util.List;

import org.json.JSONObject;

/**
 * 搜索结果列表Fragment
 */
@SuppressLint("ValidFragment")
public class SearchResultFragment extends LoadableFragment implements AdapterView.OnItemClickListener {

    /**
     * Serves both as the log tag and as the RateLimiter key for item taps.
     */
    private final String logTag = "BookListFragment";
    String keyword;
    private boolean resultsFound = false;
    private ListView resultList;
    private BookListAdapter resultAdapter = new BookListAdapter();

    public SearchResultFragment() {
    }

    public SearchResultFragment(String keyword) {
        this.keyword = keyword;
    }

    public boolean hasResults() {
        return resultsFound;
    }

    @Override
    protected View addContentView() {
        View root = getInflater().inflate(R.layout.search_result_fragment, null);
        resultList = (ListView) root.findViewById(R.id.search_result_lv);
        // The footer is added as non-selectable (last argument false), so taps on it are not item
        // clicks.
        resultList.addFooterView(this.getInflater().inflate(R.layout.common_footer_view, null), null, false);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);
        resultList.setOnScrollListener(new ListScrollListener());
        return root;
    }

    /**
     * The report link shows a toast when there is no network. Otherwise it builds a JSON string
     * naming the keyword as the wanted book, with '&' and '"' turned into spaces so the keyword
     * cannot break the quoting (a"b becomes a b), and pops the back stack.
     */
    @Override
    protected View createEmptyView() {
        View emptyView = getInflater().inflate(R.layout.loading_empty_view, null);
        View tv = emptyView.findViewById(R.id.txt_quick_report);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkStateUtil.isAvailable()) {
                    CommonUtils.showShortToast("请检查是否有可用网络！");
                } else {
                    String Json = "{\"我想要的书\":{\"BookName\":\"" + keyword.replace('&', ' ').replace('"', ' ') + "\"}}";
                    FragmentUtils.popBackStack();
                }
            }
        });
        return emptyView;
    }

    /**
     * Clears the inherited loading flag and reloads for the new keyword; SearchFragment calls this
     * instead of creating a new fragment while results are open.
     */
    public void setKeyword(String text) {
        keyword = text;
        loading = false;
        loadData();
    }

    @Override
    protected int parseData(JSONObject jsonData) {
        // An empty list marks no results, which hasResults reports.
        List<BookInfo> list = JsonParser.parseList(jsonData, "list", BookParser.Network);
        if (list.size() > 0) {
            resultsFound = true;
        } else {
            resultsFound = false;
        }
        return fillAdapter(resultAdapter, list);
    }

    @Override
    protected RequestUrl createLoadRequest() {
        return ApiUrls.searchRequest(keyword);
    }

    /**
     * Taps are throttled by RateLimiter under logTag. The view position is mapped to a data index.
     * A non-null book opens in the listening app when it is installed, and otherwise a LinkDialog
     * offers the download.
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (RateLimiter.isAllowed(logTag)) {
            position = resultAdapter.toDataPosition(position);
            BookInfo book = (BookInfo) resultAdapter.getItem(position);
            if (book != null) {
                if (AppLauncher.getInstance().isKuwoTingshuInstalled()) {
                    AppLauncher.getInstance().openBookLink(App.getInstance(), book);
                } else {
                    new LinkDialog(PackageUtils.getResString(R.string.default_play_title), "SearchList", "收听 "
                            + book.title + "，请下载,可以跳到此章节哦", "确定", book);
                }
            } else {
                Logger.log(logTag, "不能转换成书籍");
            }
        }
    }

    /**
     * Marks the results closed so SearchFragment's next search builds a new result fragment
     * instead of calling setKeyword on this one.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        GlobalState.SEARCH_RESULT_CLOSED = true;
    }
}
