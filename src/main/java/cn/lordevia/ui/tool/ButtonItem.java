package cn.lordevia.ui.tool;

import android.view.View;

/**
 * One button of a KwDialog: its text and what a click does (null: the click only closes the dialog).
 */
public class ButtonItem {
    public final String label;
    public final View.OnClickListener listener;

    public ButtonItem(String label, View.OnClickListener listener) {
        this.label = label;
        this.listener = listener;
    }
}
