/*
 * Shows an update notice as a window-based AlertDialog on MainActivity.Instance, built from the
 * dialog_update layout. The constructor shows the dialog and puts the layout in its window. It
 * then fills in the fixed title and a message built from three resource strings, and wires OK,
 * cancel and close to their listeners. The type argument picks which of OK and cancel stays
 * visible.
 */
package cn.lordevia.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.App;
import cn.lordevia.offprint.util.PackageUtils;
import cn.lordevia.offprint.view.MainActivity;

public class UpdateDialog {
    Dialog dialog;

    /**
     * 1 hides the OK button, 2 hides cancel, and any other value shows both.
     */
    private int type;
    private RelativeLayout contentView;

    public UpdateDialog(int type) {
        this.type = type;
        contentView = (RelativeLayout) LayoutInflater.from(App.getInstance()).inflate(R.layout.dialog_update,null);
        dialog = new AlertDialog.Builder(MainActivity.Instance).create();
        dialog.show();
        dialog.getWindow().setContentView(contentView);

        initViews();
        bindButtons();
    }

    private void initViews() {
        TextView title = (TextView) contentView.findViewById(R.id.dialog_title);
        title.setText("检测到更新！");
        title.setGravity(Gravity.CENTER);
        title.getPaint().setFakeBoldText(true);

        TextView msg = (TextView) contentView.findViewById(R.id.dialog_msg);
        String prefix= PackageUtils.getResString(R.string.update_stop_cont1);
        String appName= PackageUtils.getResString(R.string.app_name);
        String suffix=PackageUtils.getResString(R.string.update_stop_cont2);
        // The message is the prefix string, then the app name, then the suffix, joined with no
        // spacing.
        msg.setText(prefix+appName+suffix);
    }

    private void bindButtons() {
        Button ok = (Button) contentView.findViewById(R.id.dialog_ok);
        // Both buttons are made visible first, so the switch below alone decides what is hidden.
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new UpdateOkListener(this));

        Button cancel = (Button) contentView.findViewById(R.id.dialog_cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new UpdateCancelListener(this));

        switch(type) {
            case 1:
                ok.setVisibility(View.GONE);
                break;
            case 2:
                cancel.setVisibility(View.GONE);
                break;
        }

        Button close = (Button) contentView.findViewById(R.id.dialog_close);
        close.setOnClickListener(new UpdateCloseListener(this));
    }
}
