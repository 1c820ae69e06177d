/*
 * Builds the About screen: it inflates the about layout, writes the app name and version code into
 * one text view and, when a channel value is set, writes that channel into another. The title
 * comes from a string resource, and the right title-bar button is hidden, so its click handler has
 * nothing to do.
 */
package cn.lordevia.offprint.fragment;

import android.view.View;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.util.AppEnvironment;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.PackageUtils;
import cn.lordevia.offprint.util.StringUtil;
import cn.lordevia.ui.common.ViewUtils;

import java.util.Locale;

public class AboutFragment extends BaseTitleFragment {
    private static final String TAG = "AboutFragment";

    @Override
    protected View createContentView() {
        Logger.d(TAG, "onCreateView");

        View rootView = getInflater().inflate(R.layout.about_fragment, null);

        String appName = PackageUtils.getResString(R.string.app_name);
        // The app name becomes part of the format pattern and only the version code fills %s; e.g.
        // a name "Reader" with version code 12 gives "Reader 12 ( Android )".
        String version = String.format(Locale.getDefault(), appName + " %s ( Android )", AppEnvironment.VERSION_CODE);
        ViewUtils.setTextViewText(rootView, R.id.about_app_name, version);

        // 显示渠道号信息
        if (!StringUtil.isEmpty(AppEnvironment.UMENG_CHANNEL)) {
            String channelStr = "渠道：%s";
            ViewUtils.setTextViewText(rootView, R.id.um_channel_tv, String.format(Locale.getDefault(), channelStr, AppEnvironment.UMENG_CHANNEL));
        }
        return rootView;
    }

    @Override
    protected String getTitle() {
        return PackageUtils.getResString(R.string.menu_about);
    }

    @Override
    protected void onRightButtonReady() {
        // INVISIBLE rather than GONE keeps the button's space in the title bar, so the title does
        // not shift.
        rightButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onRightButtonClick() {
    }
}
