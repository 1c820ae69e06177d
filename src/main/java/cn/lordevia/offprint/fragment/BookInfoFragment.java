/*
 * Shows the current book's description from AppState in a scroll view and acts as a TouchHandler
 * for that view. Intercepted touches are passed straight to the scroll view. isDismissable and
 * isShowing both depend on its vertical scroll offset.
 */
package cn.lordevia.offprint.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.adapter.AppState;
import cn.lordevia.ui.common.TouchHandler;
import cn.lordevia.ui.common.ViewUtils;

public class BookInfoFragment extends BaseFragment implements TouchHandler {

    private ScrollView summaryScrollView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.book_detail_info_tab, container, false);
        summaryScrollView = (ScrollView) layout.findViewById(R.id.book_summary_sv);
        ViewUtils.setTextViewText(layout, R.id.book_summary, AppState.getInstance().getDescription());
        return layout;
    }

    @Override
    public boolean onInterceptTouch(MotionEvent ev) {
        return (summaryScrollView == null) ? false : summaryScrollView.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isDismissable() {
        // Both this and isShowing are false before onCreateView has found the scroll view, and
        // also while the view is scrolled to the top.
        return summaryScrollView != null && summaryScrollView.getScrollY() > 0;
    }

    @Override
    public boolean isShowing() {
        return summaryScrollView != null && summaryScrollView.getScrollY() != 0;
    }

}
