/*
 * Base for list pages that serve as their own ListView adapter and click listener. A subclass
 * calls initialize, or calls bindViews and then runs its own setup. Either one stores the root
 * view and activity, builds an inflater and points adapter at this. bindListView then attaches
 * that adapter to the list. refreshData sets count from new data and posts a message to the
 * subclass's handler; the other helpers toggle visibility, navigate fragments and show network or
 * storage tips.
 */
package cn.lordevia.offprint.control;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.lordevia.offprint.fragment.BaseFragment;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.NetworkStateUtil;

import java.util.List;

/**
 * Base adapter and controller of a list page bound to a ListView.
 */
public abstract class BaseListController extends BaseAdapter implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Page the list belongs to. It is not assigned in this class, and subclasses read its titles.
     */
    public BaseFragment source;
    public LayoutInflater inflater;
    public BaseAdapter adapter;
    public ListView listView;
    public View rootView;
    /**
     * Row count returned by getCount; only refreshData sets it.
     */
    public int count;
    public FragmentActivity activity;

    /**
     * initialize calls this and then onLoad; subclasses that use bindViews call both themselves.
     */
    public abstract void onInit();

    public abstract void onLoad();

    /**
     * Binds the views and then initializes and loads the list.
     */
    public final void initialize(final View rootView, final FragmentActivity activity) {
        this.activity = activity;
        this.rootView = rootView;
        inflater = LayoutInflater.from(this.activity);
        this.adapter = this;
        // auto init and load
        onInit();
        onLoad();
    }

    /**
     * Does the same binding as initialize but skips onInit and onLoad, so a subclass can set its
     * own fields before loading.
     */
    public final void bindViews(final View rootView, final FragmentActivity activity) {
        this.activity = activity;
        this.rootView = rootView;
        inflater = LayoutInflater.from(this.activity);
        this.adapter = this;
    }

    /**
     * @param resId
     *            Resource id of ListView
     */
    public final void bindListView(final int resId) {
        // Needs rootView and adapter from initialize or bindViews first; otherwise the lookup or
        // the adapter is null.
        listView = (ListView) rootView.findViewById(resId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public final void refreshData(final List<?> data, final Handler handler) {
        // Null and empty data both set count to 0 and send the empty-list message. Any other list
        // sets count to its size. The handler gets the message later, from its own queue.
        if (data == null || data.size() == 0) {
            this.count = 0;
            // empty list message
            handler.sendMessage(handler.obtainMessage(134217729));

        } else {
            this.count = (null != data) ? data.size() : 0;

            // list updated message
            handler.sendMessage(handler.obtainMessage(134217731));
        }
    }

    @Override
    public final long getItemId(final int position) {
        // Row positions double as item ids.
        return position;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    /**
     * Sets the visibility of three views under parent in one call; each id must exist there.
     */
    public final void setVisibilities(final View parent, final int tip, final int tipV,
            final int refresh, final int refreshV, final int list, final int listV) {
        parent.findViewById(tip).setVisibility(tipV);
        parent.findViewById(refresh).setVisibility(refreshV);
        parent.findViewById(list).setVisibility(listV);
    }

    /**
     * The replacement is added to the back stack so that back restores the previous fragment.
     * commitAllowingStateLoss lets it run after state has been saved, but the change is then lost
     * if the activity is restored.
     */
    public final void replaceFragment(final int containerId, final Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * With no network, only the network tip is shown. With network, the low-space tip is shown
     * only when an SD card is mounted and getSdCardAvailableSize() is 10 or less.
     */
    public final void showNetworkTip() {
        if (!NetworkStateUtil.isAvailable()) {
            CommonUtils.showShortToast(AppConstants.TIP_CHECK_NETWORK);
        } else {
            if (CommonUtils.isSdCardMounted()) {
                if (CommonUtils.getSdCardAvailableSize() <= 10) {
                    CommonUtils.showShortToast(AppConstants.TIP_NO_SPACE);
                    return;
                }
            }
        }
    }
    /**
     * Pops only the top entry and does nothing on an empty stack.
     */
    public final void popBackStack() {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry entry = fm
                    .getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
            int id = entry.getId();
            fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
    
}
