/*
 * Pops up a window-based AlertDialog on MainActivity.Instance with a message, a title, an OK
 * button that opens or downloads for a key and book, and a close button. The optional texts
 * replace the layout's defaults only when they are non-null and non-empty. Both button listeners
 * dismiss through the package-visible dialog field.
 */
package cn.lordevia.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.App;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.view.MainActivity;

public class LinkDialog {

    private RelativeLayout contentView;

    /**
     * Package-visible so that the click listeners can dismiss it.
     */
    Dialog dialog;

    public LinkDialog(String msg,String key,String title,String txt,BookInfo book) {
        contentView = (RelativeLayout) LayoutInflater.from(App.getInstance()).inflate(R.layout.dialog_link,null);
        dialog = new AlertDialog.Builder(MainActivity.Instance).create();
        // Shown before its window content is set, because an AlertDialog builds its own layout
        // when first shown, and that layout would otherwise replace this one.
        dialog.show();

        // iniit views
        dialog.getWindow().setContentView(contentView);
        TextView text = (TextView) contentView.findViewById(R.id.dialog_msg);
        TextView titleTxt = (TextView) contentView.findViewById(R.id.title);
        if(msg!=null&&!msg.isEmpty())
        text.setText(msg);
        if(title!=null&&!title.isEmpty())
        titleTxt.setText(title);

        Button ok = (Button) contentView.findViewById(R.id.dialog_ok);
        if(txt!=null&&!txt.isEmpty())
        ok.setText(txt);
        ok.setOnClickListener(new DownloadClickListener(this,key,book));
        Button close = (Button) contentView.findViewById(R.id.dialog_close);
        close.setOnClickListener(new CloseClickListener(this));
    }

}
