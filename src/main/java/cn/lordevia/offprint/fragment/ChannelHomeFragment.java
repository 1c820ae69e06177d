/*
 * Builds a home list screen whose adapter, data source and click handling all depend on an integer
 * homeType read by reflection from BuildConfig. addContentView inflates the list, adds an
 * auto-scrolling image header and a footer, and picks the adapter. loadData either registers with
 * BookListLoader (type 3) or sends a text request. parseData turns a JSON reply into list items
 * and a page state, and item clicks open a category, book list or playlist fragment. The header
 * pager starts and stops as the fragment's user visibility changes.
 */
package cn.lordevia.offprint.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.BuildConfig;
import cn.lordevia.offprint.adapter.AppState;
import cn.lordevia.offprint.adapter.BaseListAdapter;
import cn.lordevia.offprint.adapter.HomeAlbumListAdapter;
import cn.lordevia.offprint.adapter.HomeListAdapter;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.CategoryBean;
import cn.lordevia.offprint.entity.FocusImgBean;
import cn.lordevia.offprint.entity.RecommendType;
import cn.lordevia.offprint.json.BookParser;
import cn.lordevia.offprint.json.ItemParser;
import cn.lordevia.offprint.json.JsonParser;
import cn.lordevia.offprint.net.RequestFactory;
import cn.lordevia.offprint.net.RequestUrl;
import cn.lordevia.offprint.net.ApiUrls;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.AppEnvironment;
import cn.lordevia.offprint.util.BookListLoader;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.GlobalState;
import cn.lordevia.offprint.util.ListCallback;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.NetworkStateUtil;
import cn.lordevia.offprint.util.PackageUtils;
import cn.lordevia.offprint.util.RateLimiter;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.common.FragmentUtils;
import cn.lordevia.ui.common.SettingsPopupWindow;
import cn.lordevia.ui.tool.ItemClickListener;
import cn.lordevia.ui.tool.KwAutoScrollViewPager;
import cn.lordevia.ui.tool.ListScrollListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ChannelHomeFragment extends LoadableFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ListCallback {
    /**
     * Besides logging, this is the key passed to RateLimiter.isAllowed, so click throttling in
     * onItemClick is counted under this name.
     */
    private static final String TAG = "BooklistSnapAdapter";
    /**
     * Created in addContentView and then shared by parseData, onResult and onItemClick, which cast
     * its items by the same homeType.
     */
    private BaseListAdapter adapter;
    private LinearLayout headerLayout;
    /**
     * Null until createHeader runs; setUserVisibleHint uses it to start and stop the autoscroll.
     */
    private KwAutoScrollViewPager adViewPager;
    private ListView listView;
    protected int listType = 2;

    private ItemClickListener adCallback = new HomeHeaderTapListener(this);

    protected boolean isHomePage() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint can arrive before addContentView has built the header, so both
        // branches skip a null pager; createHeader checks the hint itself for that case.
        if (isVisibleToUser) {
            if (adViewPager != null) adViewPager.start();
        } else if (!isVisibleToUser) {
            if (adViewPager != null) adViewPager.stop();
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View addContentView() {
        // Inflated with no parent, so the ListView is the root that this method returns as the
        // content.
        listView = (ListView) getInflater().inflate(R.layout.booklist_fragment, null);
        //注意一定要在调用setAdapter()方法前addHeaderView()或addFooterView()
        listView.addHeaderView(createHeader());
        listView.addFooterView(createFooter());

        // 区分渠道
        int homeType;
        // Reading the field by reflection means BuildConfig need not declare homeType; when it is
        // absent, homeType becomes -1 and the default album adapter is used.
        try {
            Field field = BuildConfig.class.getField("homeType");
            homeType = field.getInt(BuildConfig.class);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            homeType = -1;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            homeType = -1;
        }
        // Types 2 and 3 get HomeListAdapter, while type 1 and any other value get
        // HomeAlbumListAdapter; onItemClick relies on this and casts type 1 items to CategoryBean
        // and type 2 or 3 items to BookInfo.
        switch (homeType) {
            case 1:
                adapter = new HomeAlbumListAdapter();
                break;
            case 2:
                adapter = new HomeListAdapter();
                break;
            case 3:
                adapter = new HomeListAdapter();
                break;
            default:
                adapter = new HomeAlbumListAdapter();
                break;
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new ListScrollListener());
        return listView;
    }

    @Override
    protected int parseData(JSONObject data) {
        // Here a missing field gives 0, which reaches the default branch and reports STATE_FAILED.
        int homeType;
        try {
            Field field = BuildConfig.class.getField("homeType");
            homeType = field.getInt(BuildConfig.class);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            homeType = 0;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            homeType = 0;
        }
        int page;
        switch (homeType) {
            case 1:
                // Type 1 parses the "list" array with ItemParser; fillAdapter loads the items and
                // returns the page state to show.
                List list = JsonParser.parseList(data, "list", ItemParser.getInstance());
                page = fillAdapter(adapter, list);
                break;
            case 2:
                list = JsonParser.parseList(data, "list", BookParser.Network);
                // Type 2 items are sorted with EntityComparator before filling, so the shown order
                // is the comparator's, not the reply's.
                Collections.sort(list, new EntityComparator(this));
                page = fillAdapter(adapter, list);
                break;
            case 3:
                // Type 3 ignores the JSON; results arrive later through onResult, and the page
                // reports content at once.
                BookListLoader.getInstance().setCallback(this);
                page = STATE_CONTENT;
                break;
            default:
                page = STATE_FAILED;
                break;
        }
        return page;

    }

    @Override
    protected void loadData() {
        // Starts at 0, so if the field can't be read the else branch runs and a network request is
        // tried.
        int homeType = 0;
        try {
            Field field = BuildConfig.class.getField("homeType");
            homeType = field.getInt(BuildConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (homeType == 3) {
            BookListLoader.getInstance().setCallback(this);
            setState(STATE_CONTENT);
        } else if (!loading) {
            RequestUrl request = createLoadRequest();
            if (request != null) {
                setState(STATE_LOADING);
                // Each listener is bound to this fragment so it can report back once the text
                // request finishes.
                RequestFactory.createTextRequest().request(request, new JsonSuccessListener(this), false, new JsonFailureListener(this), new NetErrorHandler(this));
                loading = true;
            }
        }
    }

    /**
     * Returns null when the page has no extras or homeType is not 1 to 3.
     */
    @Override
    protected RequestUrl createLoadRequest() {
        RequestUrl request = null;
        if (extras != null) {
            // 区分渠道
            int homeType = 0;
            int categoryId = 0;
            // The categoryId lookup runs before either getInt, so if that field is missing the
            // exception leaves homeType at 0 and the switch returns no request.
            try {
                Field field = BuildConfig.class.getField("homeType");
                Field categoryIdField = BuildConfig.class.getField("categoryId");
                homeType = field.getInt(BuildConfig.class);
                categoryId = categoryIdField.getInt(BuildConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (homeType) {
                case 1:
                    // Type 1 asks for the category list, while types 2 and 3 ask for a single
                    // category with the first RecommendType constant.
                    request = ApiUrls.catListRequest(categoryId);
                    break;
                case 2:
                    request = ApiUrls.aloneCatRequest(categoryId, RecommendType.values()[0]);
                    break;
                case 3:
                    request = ApiUrls.aloneCatRequest(categoryId, RecommendType.values()[0]);
                    break;
                default:
                    break;
            }

        }
        return request;
    }


    @Override
    public void onResult(List list) {
        // fillAdapter fills the adapter and gives the page state for the list.
        setState(fillAdapter(adapter, list));
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A click the limiter rejects is dropped whole, including the mobile network tip.
        if (RateLimiter.isAllowed(TAG)) {
            checkMobileNetworkTip();
            // Left at 0 if the field can't be read, which falls to the default case and does
            // nothing.
            int homeType = 0;
            try {
                Field field = BuildConfig.class.getField("homeType");
                homeType = field.getInt(BuildConfig.class);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // ListView positions include the header row; without it the adapter maps them to data
            // indexes.
            int dataPosition = adapter.toDataPosition(position - listView.getHeaderViewsCount());
            // With one header view, tapping list position 3 passes 2 to toDataPosition, which
            // gives the index used for getItem.
            switch (homeType) {
                case 1:
                    CategoryBean category = (CategoryBean) adapter.getItem(dataPosition);
                    // A book-list category opens BookListFragment with a fixed source label; any
                    // other category opens CategoryFragment.
                    if (category.isBookList()) {
                        FragmentUtils.replaceFragment(R.id.app_child_layout, new BookListFragment(category, "首页分类"));
                    } else {
                        FragmentUtils.replaceFragment(R.id.app_child_layout, new CategoryFragment(category));
                    }
                    break;
                case 2:
                case 3:
                    BookInfo book = (BookInfo) adapter.getItem(dataPosition);
                    // A null item is logged and no fragment is opened.
                    if (book != null) {
                        FragmentUtils.replaceFragment(R.id.app_child_layout, new BookPlaylistFragment(book));
                    } else {
                        Logger.error(TAG, "不能转换成书籍");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns AppState's current book.
     */
    protected BookInfo getCurrentBook() {
        return AppState.getInstance().getBook();
    }

    private void checkMobileNetworkTip() {
        // GlobalState.PLAY_MOBILE_TIP is static, so once the toast has shown, later clicks skip it
        // for as long as the flag stays true.
        if (!GlobalState.PLAY_MOBILE_TIP && NetworkStateUtil.isMobileNetwork()) {
            CommonUtils.showShortToast(AppConstants.TIP_NOTICE_NET);
            GlobalState.PLAY_MOBILE_TIP = true;
        }
    }

    private LinearLayout createHeader() {
        // The resource holds comma-separated image names; each is joined to a fixed base path to
        // form one header image.
        String[] accessUrls = PackageUtils.getResString(R.string.home_header_url).split(",");
        List<FocusImgBean> beans = new ArrayList<FocusImgBean>();
        for (String url : accessUrls) {
            beans.add(new FocusImgBean("http://audio.example/tingshu/offprint/images/" + url));
        }
        // This inflates through MainActivity.Instance, so that static must already be set when the
        // list is built.
        headerLayout = (LinearLayout) MainActivity.Instance.
                getLayoutInflater().inflate(R.layout.adver_layout, null);
        //头部广告栏的大小应该根据屏幕的宽度来改变，高度根据宽度等比缩放
        float height = AppEnvironment.WIDTH * 290 / 720.0F;
        adViewPager = (KwAutoScrollViewPager) headerLayout.findViewById(R.id.adver_vp);
        adViewPager.getLayoutParams().height = (int) height;
        adViewPager.setBackgroundResource(R.drawable.focus_img_default);
        adViewPager.setDataList(beans, adCallback);
        // If the fragment is not visible yet, the pager stays stopped until setUserVisibleHint
        // starts it.
        if (getUserVisibleHint()) adViewPager.start();//开启轮播
        return headerLayout;
    }

    private View createFooter() {
        View footer = getInflater().inflate(R.layout.adver_footer_img, null);
        ImageView footerIv = (ImageView) footer.findViewById(R.id.home_footer);
        // Math.random() * 10 truncates to a value from 0 to 9 and % 2 keeps its parity; for
        // example, 0.37 gives 3 and then 1, so the layout's own image stays, while even values
        // switch to more2.
        int num = (int) (Math.random() * 10) % 2;
        if (num == 0) footerIv.setBackgroundResource(R.drawable.more2);
        footerIv.setOnClickListener(new HomeFooterClickListener(this));
        return footer;
    }

    @Override
    public void onClick(View v) {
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
        // leftButton comes from the superclass; onLeftButtonClick anchors the settings popup to
        // this same button.
        leftButton.setImageResource(R.drawable.page_setting_selector);
        leftButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLeftButtonClick() {
        SettingsPopupWindow.getInstance().show(leftButton);
    }
}
