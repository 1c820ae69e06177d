/*
 * Shows one row per download task, with its name, progress bar, size text, delete button and
 * status. getView fills the row from the DownloadBean at the same position. bindStatus then maps
 * the TaskState to an icon and a label; it runs last and may override the progress bar. The delete
 * button shares itemClickListener with every row and carries its row position as its tag.
 */
package cn.lordevia.offprint.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.util.CommonUtils;

public class DownloadAdapter extends BaseListAdapter {

    /**
     * Status labels set by bindStatus; emptyText clears the label for completed tasks.
     */
    private static final String failedText = "下载失败";
    private static final String pausedText = "暂停";
    private static final String waitingText = "等待";
    private static final String downloadingText = "正在下载";
    private static final String emptyText = "";

    public DownloadAdapter() {
        // This list has no ad rows, so the ad positions of BaseListAdapter are dropped.
        extraPositions.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        if (rootView == null) {
            rootView = getInflater().inflate(R.layout.download_item, null);
            DownloadHolder tag = new DownloadHolder();
            tag.percentView = (TextView) rootView.findViewById(R.id.download_percent);
            tag.nameView = (TextView) rootView.findViewById(R.id.download_name);
            tag.statusImage = (ImageView) rootView.findViewById(R.id.download_status_img);
            tag.progressBar = (ProgressBar) rootView.findViewById(R.id.download_progress);
            tag.deleteButton = (ImageView) rootView.findViewById(R.id.download_delete_btn);
            tag.statusText = (TextView) rootView.findViewById(R.id.download_status_text);
            rootView.setTag(tag);
        }
        DownloadHolder vH = (DownloadHolder) rootView.getTag();
        if (items == null || items.size() == 0)
            return rootView;

        DownloadBean fileInfo = (DownloadBean) items.get(position);

        vH.progressBar.setProgress(fileInfo.progress);
        vH.nameView.setText(fileInfo.title);

        // The Integer tag is how the shared itemClickListener can tell which row's delete button
        // was pressed.
        vH.deleteButton.setTag(Integer.valueOf(position));
        vH.deleteButton.setOnClickListener(itemClickListener);
        vH.deleteButton.setContentDescription("删除");

        // totalLen picks the size text: 0 shows the estimated duration, a positive value shows
        // sizes, and a negative value shows 未知大小.
        if (fileInfo.totalLen != 0L) {
            if (fileInfo.totalLen > 0L) {
                StringBuilder sb = new StringBuilder();
                // A completed task shows only its total size. Any other task shows formatUsage
                // output plus its percent; for example, progress 40 appends (40%).
                if (fileInfo.status == TaskState.COMPELETED) {
                    sb.append(CommonUtils.formatMegabytes(fileInfo.totalLen));
                } else {
                    sb.append(CommonUtils.formatUsage(fileInfo.totalLen, fileInfo.progress));
                    sb.append("(").append(fileInfo.progress).append("%)");
                }
                vH.percentView.setText(sb.toString());
            } else {
                vH.percentView.setText("未知大小");
            }

        } else {
            vH.percentView.setText("约 " + CommonUtils.formatSeconds(fileInfo.duration));
        }

        // Called after the progress is set, because a completed status resets the bar to 0.
        bindStatus(fileInfo.status, vH);

        // The row's content description is the title followed by the size text now in percentView.
        rootView.setContentDescription(fileInfo.title + vH.percentView.getText());
        return rootView;
    }

    /**
     * Maps a status to an icon and a label; PREPARING and DOWNLODING share the downloading look.
     * For a status outside the listed cases, imgId stays 0, so the icon stays as the recycled row
     * had it and the label is set to null.
     */
    private void bindStatus(TaskState status, DownloadHolder holder) {
        int imgId = 0;
        String txt = null;
        switch (status) {
            case FAILED:
                imgId = R.drawable.icon_failed;
                txt = failedText;
                break;
            case PAUSE:
                imgId = R.drawable.icon_pause;
                txt = pausedText;
                break;
            case WAITING:
                imgId = R.drawable.icon_wait;
                txt = waitingText;
                break;
            case PREPARING:
            case DOWNLODING:
                imgId = R.drawable.icon_start;
                txt = downloadingText;
                break;
            case COMPELETED:
                imgId = R.drawable.icon_local;
                holder.progressBar.setProgress(0);
                txt = emptyText;
                break;
        }
        if (imgId != 0) {
            holder.statusImage.setImageResource(imgId);
        }
        holder.statusText.setText(txt);
    }
}
