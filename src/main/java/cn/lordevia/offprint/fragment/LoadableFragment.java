/*
 * Base for pages that fetch one JSON document and switch between four layers (loading, content,
 * failed and empty), stacked in one RelativeLayout with the layer for the current state shown.
 * createContentView builds the layers, with content from addContentView and optional replacements
 * for the other three. It then marks the view created and starts loading unless the subclass waits
 * for visibility. loadData builds the request from createLoadRequest, shows the loading layer and
 * registers success, failure and network-error listeners; success and failure both go through
 * handleResult, where parseData returns the next state. The loading flag blocks repeat requests
 * until retry clears it.
 */
package cn.lordevia.offprint.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.adapter.BaseListAdapter;
import cn.lordevia.offprint.net.RequestUrl;
import cn.lordevia.offprint.net.RequestFactory;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.ui.common.FragmentUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 可加载数据的页面
 */
public abstract class LoadableFragment extends BaseTitleFragment {

    protected static final String CONTENT_VIEW_ID = "content_view_id";

    /**
     * State codes used by subclasses and listeners.
     */
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_CONTENT = 2;
    protected static final int STATE_FAILED = 3;
    protected static final int STATE_EMPTY = 4;

    /**
     * Parent of every state layer; it, not the inflated root, is returned as the fragment's view.
     */
    private RelativeLayout mainLayout = null;
    private View contentView = null;
    private View failedView = null;
    private View loadingView = null;
    private View emptyView = null;


    /**
     * 数据是否已加载
     */
    protected boolean dataLoaded = false;

    /**
     * 是否正在加载
     */
    protected boolean loading = false;

    /**
     * 页面状态
     */
    protected int state = STATE_LOADING;

    /**
     * 标识View是否创建完成
     */
    protected boolean viewCreated = false;

    /**
     * 是否已对用户可见
     */
    protected boolean visibleToUser = false;
    /**
     * Final, so subclasses supply content only through addContentView and the create*View hooks.
     */
    @Override
    public final View createContentView() {

        View rootView = getInflater().inflate(R.layout.loadable_fragment, null);
        failedView = rootView.findViewById(R.id.load_failed_layout);
        loadingView = rootView.findViewById(R.id.loading_layout);
        emptyView = rootView.findViewById(R.id.empty_data_layout);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.main_layout);

        Button retryButton = (Button) rootView.findViewById(R.id.btn_reload);
        if (retryButton != null) {
            retryButton.setOnClickListener(new ReloadClickListener(this));
        }
        // Each setup step sets its layer's visibility from the current state, so the layers match
        // even if setState ran before the view existed.
        setupContentView();
        setupFailedView();
        setupLoadingView();
        setupEmptyView();

        viewCreated = true;

        // viewCreated must already be true here, or loadIfVisible will not start the load.
        loadIfVisible();
        return mainLayout;
    }

    /**
     * 子类需要等待Fragment显示时加载数据，才需要覆盖此方法。
     */
    protected boolean shouldLoadOnVisible() {
        return false;
    }

    protected void loadIfVisible() {
        boolean shouldOnVisible = shouldLoadOnVisible();

        // E.g. with viewCreated true, shouldOnVisible true and visibleToUser false, the load is
        // skipped until a visible hint arrives. Repeat calls do nothing while loading is set.
        if (viewCreated && (!shouldOnVisible || visibleToUser)) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only a true hint is recorded; a false hint leaves visibleToUser as it was, so a page
        // once seen keeps counting as visible.
        if (isVisibleToUser) {
            visibleToUser = true;
            loadIfVisible();
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    protected abstract View addContentView();

    /**
     * A custom view from the hook replaces the default layer both in the layout and in the field,
     * so setState toggles the new view. The layout must contain empty_data_layout unless the hook
     * supplies a view, because the layer is then used without a null check.
     */
    private void setupEmptyView() {
        View newEmptyView = createEmptyView();
        if (newEmptyView != null) {
            mainLayout.removeView(emptyView);
            mainLayout.addView(newEmptyView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView = newEmptyView;
        }
        this.emptyView.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
    }

    protected View createEmptyView() {
        return null;
    }

    private void setupContentView() {
        contentView = addContentView();
        mainLayout.addView(contentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setVisibility(state == STATE_CONTENT ? View.VISIBLE : View.GONE);
    }

    /**
     * Same replacement rule as the empty layer; without a custom view, load_failed_layout must
     * exist in the layout.
     */
    private void setupFailedView() {
        View newFailedView = createFailedView();
        if (newFailedView != null) {
            mainLayout.removeView(failedView);
            mainLayout.addView(newFailedView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            failedView = newFailedView;
        }
        this.failedView.setVisibility(state == STATE_FAILED ? View.VISIBLE : View.GONE);
    }

    protected View createFailedView() {
        return null;
    }

    /**
     * Same replacement rule; without a custom view, loading_layout must exist in the layout.
     */
    private void setupLoadingView() {
        View newLoadingView = createLoadingView();
        if (newLoadingView != null) {
            mainLayout.removeView(loadingView);
            mainLayout.addView(newLoadingView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            loadingView = newLoadingView;
        }
        this.loadingView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
    }

    protected View createLoadingView() {
        return null;
    }

    /**
     * The null checks let setState run before createContentView; the stored state is applied later
     * by the setup methods.
     */
    protected void setState(int state) {
        this.state = state;
        if (loadingView != null) {
            loadingView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        }

        if (contentView != null) {
            contentView.setVisibility(state == STATE_CONTENT ? View.VISIBLE : View.GONE);
        }

        if (failedView != null) {
            failedView.setVisibility(state == STATE_FAILED ? View.VISIBLE : View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
        }
    }

    protected int getState() {
        return state;
    }

    /**
     * Returns early while a request is marked in flight or when the subclass gives no request. The
     * default createLoadRequest returns null, so a subclass must override it to load anything.
     */
    protected void loadData() {

        if (loading) {
            return;
        }

        RequestUrl url = createLoadRequest();
        if (url == null) {
            return;
        }

        setState(STATE_LOADING);
        RequestFactory.createTextRequest().request(url, new LoadableSuccessListener(this), false,
                new LoadableFailureListener(this), new LoadableNetErrorListener(this));
        // A response does not clear this flag, so later loadIfVisible calls do nothing until retry
        // resets it.
        loading = true;
    }

    protected RequestUrl createLoadRequest() {
        return null;
    }

    /**
     * Clears the in-flight flag so loadData issues a new request; the failed layer's reload button
     * reaches this through ReloadClickListener.
     */
    protected void retry() {
        loading = false;
        loadData();
    }

    /**
     * Shared by the success and failure callbacks. Only STATE_CONTENT sets dataLoaded, which the
     * network-error listeners check before showing the failed layer.
     */
    protected void handleResult(JSONObject jsonObject) {

        int newState = parseData(jsonObject);
        if (newState == STATE_CONTENT) {
            dataLoaded = true;
        }

        setState(newState);
    }

    /**
     * The default keeps the page in the loading state, so subclasses that load must override it.
     */
    protected int parseData(JSONObject json) {
        return STATE_LOADING;
    }


    /**
     * Maps a parsed list to a state: null gives STATE_FAILED and an empty list gives STATE_EMPTY;
     * otherwise the items go to the adapter and STATE_CONTENT is returned. E.g. a list of 3 books
     * fills the adapter and shows content.
     */
    protected final int fillAdapter(BaseListAdapter adapter, List list) {
        if (list == null) {
            return STATE_FAILED;
        } else if (list.size() == 0) {
            return STATE_EMPTY;
        }

        adapter.setItems(list);

        return STATE_CONTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onLeftButtonReady() {
        leftButton.setImageResource(R.drawable.page_back_selector);
        leftButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLeftButtonClick() {
        FragmentUtils.popBackStack();
    }

    @Override
    protected void onRightButtonReady() {
        rightButton.setImageResource(R.drawable.page_search_selector);
        // The default here is "1", so the search button shows while "aboutUp" is unset. The click
        // listeners use a default of "0", which picks their dialog branch in the same case.
        if ("1".equals(PrefUtil.getString("aboutUp", "1"))) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onRightButtonClick() {
        FragmentUtils.replaceFragment(R.id.app_child_layout, new SearchFragment());
    }

}
