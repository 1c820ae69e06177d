/*
 * Home page that loads one JSON document of categories and shows them in a two-column grid through
 * HomeAdapter. Loading runs through LoadableFragment: createLoadRequest builds the request from a
 * homeJson field read by reflection from BuildConfig, and parseData gives the "cats" list to the
 * adapter together with a CategoryClickListener. The banner path issues one focus-list request
 * whose two callbacks both end in bindBannerData, which parses "list" entries into FocusImgBean
 * items, updates the first and second loaded flags and starts the pager's auto-scroll. The left
 * title button opens the settings popup.
 */
package cn.lordevia.offprint.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.BuildConfig;
import cn.lordevia.offprint.adapter.HomeAdapter;
import cn.lordevia.offprint.entity.FocusImgBean;
import cn.lordevia.offprint.json.BookParser;
import cn.lordevia.offprint.json.ItemParser;
import cn.lordevia.offprint.json.JsonParser;
import cn.lordevia.offprint.net.RequestUrl;
import cn.lordevia.offprint.net.RequestFactory;
import cn.lordevia.offprint.net.ApiUrls;
import cn.lordevia.offprint.util.JsonUtil;
import cn.lordevia.offprint.util.PackageUtils;
import cn.lordevia.offprint.util.StringUtil;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.common.SettingsPopupWindow;
import cn.lordevia.ui.tool.ItemClickListener;
import cn.lordevia.ui.tool.KwAutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends LoadableFragment {

    /**
     * This string is also the rate-limiter key checked by CategoryClickListener.
     */
    private static final String TAG = "HomeFragment2";

    private HomeAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Column count for the grid layout manager set in addContentView.
     */
    private int spanCount = 2;
    /**添加广告位置*/
    protected List positions = new ArrayList();
    /**
     * Header click handler, created once per instance in the constructor.
     */
    private ItemClickListener headerClickListener;

    public HomeFragment() {
        try {
            // aDPos is looked up by reflection, so a build without that BuildConfig field still
            // constructs: the exception is printed and positions stays empty. For a static field,
            // Field.get ignores its argument.
            int[] adPos = (int[]) BuildConfig.class.getField("aDPos").get(BuildConfig.class);
            for (int pos: adPos) {
                positions.add(pos);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        headerClickListener = new HomeHeaderClickListener(this);
    }

    protected boolean isHomePage() {
        return true;
    }

    @Override
    protected View addContentView() {
        View rootView = getInflater().inflate(R.layout.home_fragment2, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.start_list_rv);
        // Only the layout manager set by the next statement stays in effect: a vertical grid of
        // spanCount (2) columns.
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.Instance, 1));
        //单行与双行显示
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.Instance, spanCount, GridLayoutManager.VERTICAL, false));

        // parseData needs this adapter to exist; LoadableFragment.createContentView calls
        // addContentView before it can trigger a load.
        adapter = new HomeAdapter(getActivity());

        recyclerView.setAdapter(adapter);


        return rootView;
    }

    @Override
    protected RequestUrl createLoadRequest() {
        RequestUrl url = null;
        try {
            // If the homeJson field is missing or is not a String, the catch builds the request
            // from an empty string instead.
            String homeJson = (String) BuildConfig.class.getField("homeJson").get(BuildConfig.class);
            url = ApiUrls.aloneHomeRequest(homeJson);
        } catch (Exception ex) {
            ex.printStackTrace();
            url = ApiUrls.aloneHomeRequest("");
        }
        return url;
    }

    @Override
    protected int parseData(JSONObject json) {
        // Starts as failed, so a missing or empty "cats" list gives STATE_FAILED and never
        // STATE_EMPTY.
        int result = STATE_FAILED;

        List categories = JsonParser.parseList(json, "cats", ItemParser.getInstance());
        if (categories != null && categories.size() != 0) {
            adapter.setCategories(categories);
            // Each parse creates a new listener bound to the same list the adapter received, so
            // click positions line up with the shown items.
            adapter.setClickListener(new CategoryClickListener(this, categories));
            result = STATE_CONTENT;
        }

        return result;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected String getTitle() {
        return PackageUtils.getResString(R.string.app_name);
    }

    @Override
    protected void onLeftButtonReady() {
        leftButton.setImageResource(R.drawable.page_setting_selector);
        leftButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLeftButtonClick() {
        SettingsPopupWindow.getInstance().show(leftButton);
    }

    //轮播图是否需要刷新重绘
    boolean needRefresh = false;
    /**
     * Set when a load of type 1 yields at least one banner item and cleared when it yields none;
     * SecondPagerLoadListener reads both flags to decide whether to rebind.
     */
    boolean firstPagerLoaded = false;
    boolean secondPagerLoaded = false;

    /**
     * One text request carries both banner callbacks: FirstPagerLoadListener binds as load type 1,
     * and SecondPagerLoadListener binds as type 2 unless both loads already succeeded and
     * needRefresh is false. Network errors go to a listener that does nothing.
     */
    private void loadBanner(final KwAutoScrollViewPager pager) {
        RequestUrl url = ApiUrls.focusListRequest("index");
        RequestFactory.createTextRequest().request(url,
                new FirstPagerLoadListener(this, pager), false,
                new SecondPagerLoadListener(this, pager), new HomeEmptyErrorListener(this), needRefresh);
    }


    /**
     * loadType 1 or 2 picks which loaded flag is updated; any other value updates neither flag but
     * still binds the pager when items were parsed.
     */
    final void bindBannerData(int loadType, JSONObject json, final KwAutoScrollViewPager pager) {
        List<FocusImgBean> listBean = new ArrayList<FocusImgBean>();
        JSONArray array = JsonUtil.getJsonArray(json, "list");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    FocusImgBean bean = new FocusImgBean();
                    JSONObject obj = array.getJSONObject(i);
                    String action = obj.optString("Action");
                    String data = obj.optString("Data");
                    // "Data" is a JSON string nested inside each entry; when it is empty, the bean
                    // gets no book, package or data, only its id, action and image URL.
                    if (!StringUtil.isEmpty(data)) {
                        JSONObject objData = new JSONObject(data);
                        // Action "Book" parses the nested object as a book; any other action keeps
                        // only its "package" value.
                        if (action.equals("Book")) {
                            bean.book = BookParser.Network.parse(objData);
                        } else {
                            bean.packageName = objData.optString("package");
                        }
                        bean.setData(data);
                    }
                    bean.setId(obj.optString("Id"));
                    bean.setAction(action);
                    bean.setImageUrl(ApiUrls.focusImageUrl(obj.optString("Path")));
                    listBean.add(bean);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }

        // With no parsed items, the pager is not touched and only the flag is cleared, so earlier
        // banner content stays on screen.
        if (listBean != null && listBean.size() > 0) {
            //重置加载状态
            if (1 == loadType)
                firstPagerLoaded = true;
            else if (2 == loadType)
                secondPagerLoaded = true;

            // The click listener gets the same list as the pager, so a tapped index maps to its
            // bean.
            pager.setDataList(listBean, new FocusImageClickListener(this, listBean));
            pager.startAutoScroll();
        } else {
            //重置加载状态
            if (1 == loadType)
                firstPagerLoaded = false;
            else if (2 == loadType)
                secondPagerLoaded = false;
        }
    }
}
