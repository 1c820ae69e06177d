/*
 * An in-layout dialog view, not a window: it inflates a template into itself, shows and hides by
 * toggling its own visibility, and hides MainActivity's global button view while it is shown.
 * Text, panel size and which of the two built-in buttons stay visible come from XML attributes or
 * from setters. The built-in OK and cancel buttons route through onClick to the stored listeners.
 * setBtn can rebind or append panel buttons, each wired to a BtnClickListener that hides the
 * dialog before running the item's listener.
 */
package cn.lordevia.ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.tool.ButtonItem;

public class KwDialog extends RelativeLayout implements View.OnClickListener {

    /**
     * 显示确定按钮
     */
    public static final int OK_TYPE = 1;

    /**
     * 显示取消按钮
     */
    public static final int CANCEL_TYPE = 2;

    private View titleSplitView;
    private TextView titleView;
    private TextView contentView;
    private Button sureButton;
    private Button cancelButton;
    /**
     * Called from onClick after hide(); when null, the tap only hides the dialog.
     */
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    /**
     * Holds alternating button and separator children; setBtn depends on this order.
     */
    private LinearLayout buttonPanel;
    private RelativeLayout contentPanel;

    public KwDialog(Context context) {
        this(context, null);
    }

    public KwDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the parent, so the template's views become children that
        // bindViews can find.
        inflater.inflate(R.layout.dialog_temple, this);

        bindViews();

        // With the one-argument constructor nothing is applied here, so the panel keeps the
        // template's size and both buttons stay as inflated.
        if(attrs != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, cn.lordevia.offprint.R.styleable.KwDialog);

            String title = typedArray.getString(cn.lordevia.offprint.R.styleable.KwDialog_kwd_title);

            String content = typedArray.getString(cn.lordevia.offprint.R.styleable.KwDialog_kwd_content);

            // A missing size attribute gives -1, which setPanelSize passes through as
            // MATCH_PARENT; a missing button type gives -1, which setBtnType ignores.
            float panelHeight = typedArray.getDimension(cn.lordevia.offprint.R.styleable.KwDialog_kwd_panel_height, -1);
            float panelWidth = typedArray.getDimension(cn.lordevia.offprint.R.styleable.KwDialog_kwd_panel_width, -1);
            int btnType = typedArray.getInt(cn.lordevia.offprint.R.styleable.KwDialog_kwd_button_type, -1);
            // Every value is already read into a local, so the array can be recycled before the
            // values are applied.
            typedArray.recycle();

            setTitle(title);
            setContent(content);
            setBtnType(btnType);
            setPanelSize((int)panelHeight, (int)panelWidth);
        }
    }

    /**
     * True only for VISIBLE; a dialog made INVISIBLE elsewhere also reports false.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        // Requires MainActivity.Instance to be set; the global buttons stay hidden while this
        // dialog is up.
        MainActivity.Instance.hideGlobalButtonView();
    }

    public void hide() {

        // GONE rather than INVISIBLE, so the dialog takes no layout space; the global buttons come
        // back.
        this.setVisibility(View.GONE);
        MainActivity.Instance.showGlobalButtonView();
    }

    // the first argument is the height, the second the width
    public void setPanelSize(int height, int width) {
        if(this.contentPanel != null) {
            // Any value below WRAP_CONTENT (-2) becomes WRAP_CONTENT for height but FILL_PARENT
            // (-1) for width; -1 and real pixel sizes pass unchanged. Example: setPanelSize(-5,
            // -5) gives a wrap-content height and full width.
            if(height < LayoutParams.WRAP_CONTENT)
                height = LayoutParams.WRAP_CONTENT;

            if(width < LayoutParams.WRAP_CONTENT)
                width = LayoutParams.FILL_PARENT;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            // A new params object replaces the old one, so the panel is always centered in this
            // view.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            this.contentPanel.setLayoutParams(params);
        }
    }

    public void setBtn(ButtonItem... buttonItems) {
        // Only an explicit null reaches here, since a call with no arguments passes an empty
        // array. It just hides cancel through setBtnType(OK_TYPE) and does not re-show OK.
        if (buttonItems == null) {
            setBtnType(OK_TYPE);
            return;
        }

        // Children alternate button then separator, so existing button slots sit at even indices,
        // and the cast below requires that layout. Example: with 4 children and 3 items, children
        // 0 and 2 are bound, then addButton appends a third pair.
        int btnCount = this.buttonPanel.getChildCount() / 2;
        int index;
        for (index = 0; index < buttonItems.length; index++) {
            if (index < btnCount) {
                Button btn = (Button) this.buttonPanel.getChildAt(index * 2);
                bindButton(btn, buttonItems[index]);
            } else {
                addButton(buttonItems[index]);
            }
        }

        // Hides everything from the slot after the last item's button onward. Example: with 4
        // children and 1 item, child 0 is bound and children 2 and 3 are hidden, while child 1,
        // the first separator, stays as it was.
        for (int i = (index * 2); i < this.buttonPanel.getChildCount(); i++) {
            this.buttonPanel.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * A null button or item leaves the button untouched, so a null entry in setBtn keeps that
     * slot's earlier text and listener. The new BtnClickListener replaces any earlier listener,
     * including this dialog's own onClick on a built-in button.
     */
    private void bindButton(Button btn, ButtonItem buttonItem) {
        if (btn != null && buttonItem != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(buttonItem.label);
            btn.setContentDescription(buttonItem.label);
            btn.setOnClickListener(new BtnClickListener(this, buttonItem));
        }
    }

    private void addButton(ButtonItem buttonItem) {
        if (buttonItem != null) {
            // Width 0 with weight 1 gives each appended button an equal share of the panel's
            // width.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

            // Uses MainActivity.Instance as the context, so it must be set before any button is
            // appended.
            Button btn = new Button(MainActivity.Instance);
            btn.setLayoutParams(layoutParam);
            btn.setBackgroundResource(R.drawable.item_selector);
            btn.setSingleLine();
            btn.setTextColor(Color.BLACK);
            btn.setTextSize(15);
            // The button is added before its separator, which keeps the button-then-separator
            // order that setBtn counts on.
            this.buttonPanel.addView(btn);

            bindButton(btn, buttonItem);

            View viewSplit = new View(MainActivity.Instance);
            LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(
                    1, LinearLayout.LayoutParams.MATCH_PARENT);
            viewSplit.setBackgroundColor(Color.argb(255, 221, 221, 221));
            viewSplit.setLayoutParams(viewParam);
            this.buttonPanel.addView(viewSplit);
        }
    }

    /**
     * Type is a bit mask of OK_TYPE and CANCEL_TYPE: 3 keeps both, 1 hides cancel, 2 hides OK, 0
     * hides both, and -1 changes nothing. Buttons are only ever hidden here, never shown again.
     */
    public void setBtnType(int type) {
        if (type == -1) {
            return;
        }

        if ((type & OK_TYPE) == 0) {
            this.sureButton.setVisibility(View.GONE);
        }

        if ((type & CANCEL_TYPE) == 0) {
            this.cancelButton.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        if(this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    public void setContent(String content) {
        if(this.contentView != null) {
            this.contentView.setText(content);
            this.contentView.setContentDescription(content);
        }
    }

    public void setOnOKClickListener(OnClickListener onClickListener) {
        this.okListener = onClickListener;
    }

    public void setOnCancelClickListener(OnClickListener onClickListener) {
        this.cancelListener = onClickListener;
    }

    // true shows the split line under the title, false hides it
    public void setSplitVisible(boolean visible) {
        if(visible) {
            this.titleSplitView.setVisibility(View.VISIBLE);
        }
        else {
            this.titleSplitView.setVisibility(View.GONE);
        }
    }

    public void setTitleStyle() {
        // black, centered, bold title
        this.titleView.setTextColor(Color.BLACK);
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.getPaint().setFakeBoldText(true);
    }

    private void bindViews() {
        this.sureButton = (Button)findViewById(R.id.dialog_btn_sure);
        if(this.sureButton != null) {
            this.sureButton.setOnClickListener(this);
            this.sureButton.setContentDescription("确定");
        }

        this.cancelButton = (Button)findViewById(R.id.dialog_btn_cancel);
        if(this.cancelButton != null) {
            this.cancelButton.setOnClickListener(this);
            this.cancelButton.setContentDescription("取消");
        }

        this.buttonPanel = (LinearLayout) findViewById(R.id.dialog_btn_panel);

        this.titleView = (TextView)findViewById(R.id.dialog_title);

        this.titleSplitView = findViewById(R.id.dialog_split_title_view);

        this.contentView = (TextView)this.findViewById(R.id.dialog_content);

        this.contentPanel = (RelativeLayout) this.findViewById(R.id.dialog_content_panel);
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();

        // Both built-in buttons hide the dialog before calling their listener, so a listener can
        // call show() to reopen it. Any other view that reaches here does nothing.
        switch (viewID) {
            case R.id.dialog_btn_sure:
                hide();
                if(this.okListener != null) {
                    this.okListener.onClick(view);
                }
                break;

            case R.id.dialog_btn_cancel:
                hide();
                if(this.cancelListener != null) {
                    this.cancelListener.onClick(view);
                }
                break;
        }

    }
}
