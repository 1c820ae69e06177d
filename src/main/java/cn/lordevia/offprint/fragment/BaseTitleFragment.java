/*
 * Builds a fragment screen from a shared layout with an optional title header above a content
 * panel that subclasses fill. The final onCreateView inflates that layout, runs initHeader and
 * then addContentView, which places createContentView's view into the content panel. The header is
 * inflated only when getTitle returns a non-empty string; the default returns null, so there is no
 * header unless a subclass overrides it. Header button clicks go through one ButtonClickListener
 * to onLeftButtonClick and onRightButtonClick. The onLeftButtonReady and onRightButtonReady hooks
 * run only after the matching button has been found and given its listener.
 */
package cn.lordevia.offprint.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.util.StringUtil;
import cn.lordevia.ui.common.FragmentUtils;
import cn.lordevia.ui.tool.KwMaskImageView;

public abstract class BaseTitleFragment extends BaseFragment {

    protected KwMaskImageView leftButton;
    protected KwMaskImageView rightButton;
    /**
     * One listener instance serves both header buttons and tells them apart by view id.
     */
    private View.OnClickListener buttonClickListener = new ButtonClickListener(this);
    private RelativeLayout contentPanel = null;
    private TextView titleView;

    protected abstract View createContentView();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the returned layout is attached by the caller.
        View layout = inflater.inflate(R.layout.base_title_fragment, container, false);
        contentPanel = (RelativeLayout) layout.findViewById(R.id.content_panel);

        // The header is set up before the content is created, so a subclass's createContentView
        // can already use getTitleView and the buttons.
        initHeader(layout);
        addContentView();

        return layout;
    }

    private void addContentView() {
        View content = createContentView();
        // Index 0 puts the content before the panel's other children, so it is drawn beneath them
        // and fills the whole panel.
        contentPanel.addView(content, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    protected String getTitle() {
        return null;
    }

    protected View getTitleView() {
        // Stays null until initHeader inflates the header, and stays null for good when the title
        // is empty.
        return titleView;
    }

    protected void initHeader(View rootView) {
        String title = getTitle();
        // With an empty title the ViewStub is never inflated, titleView and both buttons stay
        // null, and neither ready hook is called.
        if (StringUtil.isEmpty(title))
            return;

        ViewStub titlePanel = (ViewStub) rootView.findViewById(R.id.header_layout_panel);
        titlePanel.inflate();

        View header = rootView.findViewById(R.id.header_layout_panel_fake);
        // INVISIBLE still takes up layout space, so the fake header keeps its room while it is
        // hidden.
        header.setVisibility(View.INVISIBLE);

        rootView.setContentDescription(title);
        titleView = (TextView) rootView.findViewById(R.id.tv_fragment_title);
        titleView.setText(title);

        leftButton = (KwMaskImageView) rootView.findViewById(R.id.iv_left_btn);
        // A button missing from the inflated header gets no listener and no ready call.
        if (leftButton != null) {
            leftButton.setOnClickListener(buttonClickListener);
            onLeftButtonReady();
        }

        rightButton = (KwMaskImageView) rootView.findViewById(R.id.iv_right_btn);
        if (rightButton != null) {
            rightButton.setOnClickListener(buttonClickListener);
            onRightButtonReady();
        }
    }

    protected void onLeftButtonReady() {
    }

    protected void onRightButtonReady() {
    }

    protected void onLeftButtonClick() {
        FragmentUtils.popBackStack();
    }

    protected void onRightButtonClick() {
    }

    protected int getSpanCount() {
        return 3;
    }

}
