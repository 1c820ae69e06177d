/*
 * A settings menu popup shown at the bottom of the screen and kept as a lazily created singleton.
 * The constructor inflates the layout and calls initWindow, whose bindContent call routes the menu
 * item clicks to onClick here. showPopup dims the activity window to alpha 0.4, and onDismissed
 * restores it to 1. Each click branch dismisses the popup, whether it opens a dialog, switches to
 * a fragment, checks the version or does nothing more.
 */
package cn.lordevia.ui.common;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import cn.kuwo.dpcq.R;
import cn.lordevia.autosdk.launcher.AppLauncher;
import cn.lordevia.offprint.App;
import cn.lordevia.offprint.fragment.AboutFragment;
import cn.lordevia.offprint.fragment.SleepSetFragment;
import cn.lordevia.offprint.util.AppEnvironment;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.dialog.UpdateDialog;
import cn.lordevia.ui.tool.ButtonItem;

public class SettingsPopupWindow extends BasePopupWindow implements View.OnClickListener {


    /**
     * GridView网格布局
     */
    private GridView gridView;//网格布局

    /**
     * 此界面管理类的单一实例
     */
    private static SettingsPopupWindow instance;

    /**
     * 用于调整窗口透明度
     */
    Window window;

    /**
     * 返回这个界面管理类的单一实例
     *
     * @return 这个类的对象
     */
    public static SettingsPopupWindow getInstance() {
        if (instance == null) {
            instance = new SettingsPopupWindow(App.getInstance());
        }
        return instance;
    }

    /**
     * 构造函数，确定布局样式
     *
     * @param context 上下文
     */
    public SettingsPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popwindow_stting, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Must follow the super call, because initWindow binds the content view that the super
        // call has just set.
        super.initWindow();
    }

    @Override
    protected void bindContent(View contentView) {
        contentView.findViewById(R.id.menu_sleep_time_set).setOnClickListener(this);
        contentView.findViewById(R.id.menu_feedback).setOnClickListener(this);
        // The praise item is made visible and clickable only when the "aboutUp" preference is "1",
        // and that is the default when the preference is unset; otherwise its visibility stays as
        // the layout defines.
        if ("1".equals(PrefUtil.getString("aboutUp", "1"))) {
            contentView.findViewById(R.id.menu_praise).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.menu_praise).setOnClickListener(this);
        }
        contentView.findViewById(R.id.menu_about).setOnClickListener(this);
        contentView.findViewById(R.id.menu_clear_cache).setOnClickListener(this);
    }

    /**
     * 无需预处理
     */
    @Override
    protected final void onPreShow() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_clear_cache:
                // Only the confirm dialog is shown here; the cache is cleared later, by
                // ClearCacheListener on confirm, and the cancel button gets a null listener.
                DialogUtils.getInstance().showDialog(
                        "提示",
                        "您确定要清除缓存吗？",
                        new ButtonItem("确定", new ClearCacheListener(this)),
                        new ButtonItem("取消", null));
                dismiss();
                break;
            case R.id.menu_sleep_time_set:
                // replaceFragment adds this change to the back stack.
                FragmentUtils.replaceFragment(R.id.app_child_layout, new SleepSetFragment());
                dismiss();
                break;
            case R.id.menu_feedback:
                // This item only closes the popup.
                dismiss();
                break;
            case R.id.menu_praise: {
                // The stored value must parse as an integer; 1001 is used when nothing is stored.
                int latestVersionCode = Integer.valueOf(PrefUtil.getString("LatestVersionCode", "1001"));
                // There are four outcomes. Not installed and older: UpdateDialog(0). Not installed
                // and current: UpdateDialog(2). Installed and older: UpdateDialog(1). Installed
                // and current: a toast, then openBookInfo. For example, VERSION_NUM_CODE 1000
                // against a latest value of 1001 counts as older.
                if (!AppLauncher.getInstance().isKuwoTingshuInstalled()) {
                    if(AppEnvironment.VERSION_NUM_CODE < latestVersionCode) {
                        new UpdateDialog(0);
                    } else {
                        new UpdateDialog(2);
                    }
                } else {
                    if (AppEnvironment.VERSION_NUM_CODE < latestVersionCode) {
                        new UpdateDialog(1);
                    }else {
                        CommonUtils.showShortToast("当前已经是最新版本啦");
                        AppLauncher.getInstance().openBookInfo(App.getInstance());
                    }
                }
                dismiss();
            }
            break;
            case R.id.menu_about:
                FragmentManager fm = MainActivity.Instance.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Unlike FragmentUtils, this targets app_set_layout and does not call
                // positionGlobalButton.
                ft.replace(R.id.app_set_layout, new AboutFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();

                dismiss();
                break;
            default:
                // Any other id just closes the popup.
                dismiss();
        }
    }

    /**
     * 显示PopUp菜单
     * @param anchor view
     */
    @Override
    public void showPopup(View anchor) {
        // Reached through BasePopupWindow.show; the dimming happens before the popup appears.
        dim();
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 降低窗口透明度
     */
    protected void dim() {
        // The main window is taken again when the main activity was recreated, and shared with
        // onDismissed.
        if (window != MainActivity.Instance.getWindow()) {
            window = MainActivity.Instance.getWindow();
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // 0.4 dims the activity behind the popup; onDismissed sets it back to 1.
        lp.alpha = 0.4f;
        window.setAttributes(lp);
    }

    @Override
    protected void onDismissed() {
        // If the popup was dismissed without dim having run, the window is fetched here, so the
        // alpha reset still has a target.
        if (window == null) {
            window = MainActivity.Instance.getWindow();
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.setAttributes(lp);
    }

}
