/*
 * Reuses the update layout as a general prompt. The constructor shows an AlertDialog on
 * MainActivity.Instance and puts the layout in its window. It then writes a fixed title and a
 * message naming the app, wires OK to open or download for the given key, and wires cancel to
 * dismiss.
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

public class UpdatePromptDialog {
    Dialog dialog;
    private RelativeLayout contentView;

    public UpdatePromptDialog(String msg,String key) {
        contentView = (RelativeLayout) LayoutInflater.from(App.getInstance()).inflate(R.layout.dialog_update,null);
        dialog = new AlertDialog.Builder(MainActivity.Instance).create();
        dialog.show();
        dialog.getWindow().setContentView(contentView);

        showPromptText(msg);
        bindButtons(key);

    }

    private void showPromptText(String msg) {
        TextView title = (TextView) contentView.findViewById(R.id.dialog_title);
        title.setText("提示");
        title.setGravity(Gravity.CENTER);
        title.getPaint().setFakeBoldText(true);
        TextView text = (TextView) contentView.findViewById(R.id.dialog_msg);
        // The app name sits inside book-title marks and msg is appended as is, so a null msg
        // appears as the text null.
        text.setText("下载《"+ PackageUtils.getResString(R.string.app_name)+"》完整版，" +msg );
    }

    private void bindButtons(String key) {
        Button ok = (Button) contentView.findViewById(R.id.dialog_ok);
        ok.setOnClickListener(new PromptOkListener(this,key));

        Button cancel = (Button) contentView.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new PromptCancelListener(this));
        // Cancel is restyled here with its own background, label and text color from resources.
        cancel.setBackgroundResource(R.drawable.dialog_cancel_selector);
        cancel.setText("取消");
        cancel.setTextColor(App.getInstance().getResources().getColor(R.color.update_dialog_button_ent));
        Button close = (Button) contentView.findViewById(R.id.dialog_close);
        // The close button is hidden, so the dialog offers only OK and cancel.
        close.setVisibility(View.GONE);
    }


}
