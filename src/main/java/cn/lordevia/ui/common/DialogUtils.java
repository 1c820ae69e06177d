/*
 * Singleton front end to the one KwDialog held in the main activity's layout under common_dialog.
 * getInstance looks that view up lazily. The showDialog overloads fill in the size, title, split
 * line, content and buttons, then show the dialog. A call made while the dialog is already visible
 * is only logged. dismiss and dismissIfShowing both hide the dialog; dismissIfShowing also shows
 * the activity's global button view.
 */
package cn.lordevia.ui.common;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.dialog.KwDialog;
import cn.lordevia.ui.tool.ButtonItem;

public class DialogUtils {

    private KwDialog dialog;
    private static final String TAG = "KwDialogUtils";
    /**
     * Created when the class loads; its dialog field stays null until getInstance finds the view.
     */
    private static DialogUtils instance = new DialogUtils();

    /**
     * KwDialog的默认宽度 单位像素
     */
    private static int defaultWidth = DensityUtil.dip2px(MainActivity.Instance, 300.0F);
    /**
     * KwDialog的默认高度 单位像素
     */
    private static int defaultHeight = DensityUtil.dip2px(MainActivity.Instance, 230.0F);

    /**
     * 以默认宽度和高度显示Dialog
     *
     * @param title    KwDialog的标题
     * @param msg      KwDialog的内容
     * @param buttons  KwDialog底部按钮的文字及点击事件
     * @param flag     是否标题部分有一个分格线
     * @see ButtonItem
     */
    public void showDialog(String title, String msg, String flag, ButtonItem... buttons) {
        // Pass "1" as flag to get the title split line and title style.
        showDialog(title, msg, flag, defaultWidth, defaultHeight, buttons);
    }

    /**
     * 以默认宽度和高度显示Dialog
     *
     * @param title   KwDialog的标题
     * @param msg     KwDialog的内容
     * @param buttons KwDialog底部按钮的文字及点击事件
     * @see ButtonItem
     */
    public void showDialog(String title, String msg,  ButtonItem... buttons) {
        // A null flag means the dialog is shown without the split line.
        showDialog(title, msg, null, defaultWidth, defaultHeight, buttons);
    }
    /**
     * 显示Dialog 指定KwDialog的window宽度和高度，单位像素
     *
     * @param title   KwDialog的标题
     * @param msg     KwDialog的内容
     * @param width   KwDialog的Window宽度
     * @param height  KwDialog的Window高度
     * @param buttons KwDialog底部按钮的文字及点击事件
     * @param flag    是否标题部分有一个分格线
     * @see ButtonItem
     */
    public void showDialog(String title, String msg, String flag, int width, int height, ButtonItem... buttons) {
        // If the layout had no common_dialog view, nothing is shown and nothing is logged.
        if (dialog != null) {
            if (dialog != null && dialog.isShowing()){
                Logger.w(TAG,"对话框不允许重叠，先取消上一个对话框");
            } else {
                // setPanelSize takes the height first and the width second.
                dialog.setPanelSize(height, width);
                dialog.setTitle(title);
                // Only the exact string "1" turns the split line on; null and any other value turn
                // it off.
                if ("1".equals(flag)){
                    dialog.setSplitVisible(true);
                    dialog.setTitleStyle();
                }else {
                    dialog.setSplitVisible(false);
                }
                dialog.setContent(msg);
                // buttons may be empty, since it is a varargs parameter.
                dialog.setBtn(buttons);

                dialog.show();
            }
        }
    }


    /**
     * 关闭并隐藏Dialog
     */
    public void dismiss() {
        if (isShowing()) {
            // Unlike dismissIfShowing, this does not show the global button view again.
            dialog.hide();
        }
    }


    /**
     * 如果当前Dialog正在显示则隐藏并返回true，否则返回false
     *
     * @return false Dialog之前未显示
     */
    public boolean dismissIfShowing() {
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
            MainActivity.Instance.showGlobalButtonView();

            return true;
        }
        return false;
    }

    /**
     * 判断KwDialog是否正在显示
     *
     * @return
     */
    public boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    public static DialogUtils getInstance() {
        // While the lookup keeps returning null, for example before the layout is inflated, each
        // call tries again.
        if (instance.dialog == null) {
            instance.dialog = (KwDialog) MainActivity.Instance.findViewById(R.id.common_dialog);
        }
        return instance;
    }


}
