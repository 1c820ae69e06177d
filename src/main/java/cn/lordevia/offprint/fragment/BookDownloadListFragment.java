/*
 * Shows the chapters of the current book in a grid and lets the user queue them for download,
 * either one grid item at a time or as a typed range. Tapping an item goes through
 * confirmChapterDownload to a confirm dialog whose RangeConfirmListener marks the item, calls
 * refreshItem and then startDownload. The load-all button opens a range dialog that is built once
 * and pre-filled by fillDialogRange; its confirm button runs handleDialogAction(1). Every path
 * ends in startDownload, which enqueues the chapters with PlaylistManager, sets their loadStatus
 * to 1, redraws the shared grid adapter and records where the download came from.
 */
package cn.lordevia.offprint.fragment;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.adapter.AppState;
import cn.lordevia.offprint.adapter.DetailGridAdapter;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.entity.TrackStatus;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.AppInitializer;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.GlobalState;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.NetworkStateUtil;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.common.DensityUtil;
import cn.lordevia.ui.common.DialogUtils;
import cn.lordevia.ui.common.FragmentUtils;
import cn.lordevia.ui.tool.ButtonItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookDownloadListFragment extends BaseTitleFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "BookDloadlistFrg";

    /**
     * Shared through AppState; startDownload notifies that same instance, and RangeConfirmListener
     * reads it through this field.
     */
    DetailGridAdapter adapter = AppState.getDownloadGridAdapter();
    private EditText endPosInput = null;
    private EditText startPosInput = null;
    private Dialog rangeDialog = null;
    private TextWatcher positionWatcher = new RangeTextWatcher(this);
    private GridView gridView = null;

    @Override
    protected String getTitle() {
        return "批量下载";
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent; BaseTitleFragment adds it to its content panel with
        // match-parent params.
        View view = getInflater().inflate(R.layout.book_detail_dload_tab, null);

        gridView = (GridView) view.findViewById(R.id.book_dload_list);
        if (gridView != null) {
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        }

        Button btnLoadAll = (Button) view.findViewById(R.id.book_loadall_btn);
        if (btnLoadAll != null) {
            btnLoadAll.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only clicks from the download grid lead to a confirm dialog.
        if (parent.getId() == R.id.book_dload_list) {
            confirmChapterDownload(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_loadall_btn:
                // The dialog is built on first use and reused afterwards, so later openings show
                // the same input fields.
                getDownloadDialog().show();
                break;
            case R.id.dialog_btn_sure:
                handleDialogAction(1);
                break;
            case R.id.dialog_btn_cancel:
                if (rangeDialog != null)
                    rangeDialog.cancel();
                break;
        }
    }

    private Dialog getDownloadDialog() {
        if (rangeDialog == null) {
            // Built on MainActivity.Instance rather than on this fragment's own context.
            rangeDialog = new Dialog(MainActivity.Instance, R.style.dialog_dload_all);
            setupDialog(rangeDialog);
        }
        return rangeDialog;
    }

    private void setupDialog(Dialog dialog) {
        if (dialog == null)
            return;

        // Dialog
        rangeDialog.setContentView(R.layout.dialog_dload_all);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width of 300 dp is converted to pixels for this screen's density, and the height
        // wraps the content.
        params.width = DensityUtil.dip2px(MainActivity.Instance, 300.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        rangeDialog.findViewById(R.id.dialog_btn_sure).setOnClickListener(this);
        rangeDialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
        // Touching outside does not close it, so it closes only through the two buttons.
        rangeDialog.setCanceledOnTouchOutside(false);

        // Data
        if (adapter == null)
            return;

        List<SongBean> list = adapter.getRawItems();
        // A null chapter list counts as 0 chapters.
        int totalCount = (list == null) ? 0 : list.size();
        setDialogText(dialog, R.id.dialog_chapter_count, String.format("共%d集", totalCount));
        // Runs only while the dialog is first being built, because getDownloadDialog reuses the
        // dialog after that.
        fillDialogRange(dialog);
    }

    private void fillDialogRange(Dialog dialog) {
        if (adapter == null || adapter.getRawItems() == null)
            return;

        List<SongBean> list = adapter.getRawItems();
        // This is the 1-based number of the last chapter, and it stays in use when no chapter has
        // status 0.
        int lastPos = list.size();
        int selectStart = 1;
        boolean endFound = false;
        // Walk back from the end: the range ends at the last chapter with status 0
        // and starts right after the nearest earlier chapter whose status is not 0
        for (int i = list.size() - 1; i >= 0; --i) {
            SongBean song = list.get(i);
            if (!endFound) {
                if (song.loadStatus == 0) {
                    endFound = true;
                    lastPos = i + 1;
                }
            } else {
                if (song.loadStatus != 0) {
                    // i is the 0-based index of the non-zero chapter, so i + 1 is its chapter
                    // number and one more gives the next chapter. Example with statuses
                    // [1,1,0,0,1]: i=4 is skipped, i=3 sets lastPos to 4, i=1 sets selectStart to
                    // 3, so the range is 3..4.
                    selectStart = (i + 1) + 1;
                    break;
                }
            }
        }

        // For an empty list lastPos is 0, so the start drops to 0 as well.
        if (selectStart > lastPos)
            selectStart = lastPos;

        // The range is capped at 100 chapters including both ends: a start of 3 with 500 chapters
        // gives an end of 102.
        int selectEnd = Math.min(selectStart + 99, lastPos);

        // selectStart - 1 is the chapter number just before the suggested range.
        setDialogText(dialog, R.id.already_dload_tv, String.format("已下载至%d集,请选择下载范围：", selectStart - 1));
        startPosInput = (EditText) dialog.findViewById(R.id.dload_start_pos);
        startPosInput.setText(String.valueOf(selectStart));
        // The watcher is attached after setText, so filling in the starting values does not
        // trigger it.
        startPosInput.addTextChangedListener(positionWatcher);

        endPosInput = (EditText) dialog.findViewById(R.id.dload_end_pos);
        endPosInput.setText(String.valueOf(selectEnd));
        endPosInput.addTextChangedListener(positionWatcher);

        updateSelectedCount(dialog, selectEnd - selectStart + 1);
    }

    private TextView setDialogText(Dialog dialog, int resid, String text) {
        TextView tv = (TextView) dialog.findViewById(resid);
        if (tv != null)
            tv.setText(text);

        return tv;
    }

    private void updateSelectedCount(Dialog dialog, int count) {
        // Math.max turns a negative count, which happens when the end is before the start, into 0.
        setDialogText(dialog, R.id.tv_selected_count, String.format(Locale.getDefault(), "已选%d集", Math.max(count, 0)));

        TextView tvLimitTips = (TextView) dialog.findViewById(R.id.tv_limit_tips);
        // The daily-limit tip appears only when the limit is enabled and the count is above the
        // daily limit.
        if (tvLimitTips != null && AppInitializer.getInstance().isLimitEnabled() && count > AppInitializer.getInstance().getDailyLimit()) {
            tvLimitTips.setText(String.format(Locale.getDefault(), "每日最多下载%d集哦", AppInitializer.getInstance().getDailyLimit()));
            tvLimitTips.setVisibility(View.VISIBLE);
        } else {
            tvLimitTips.setVisibility(View.GONE);
        }
    }

    /**
     * Mode 0 only refreshes the selected count, and mode 1 queues the chosen range and closes the
     * dialog; the confirm button passes 1.
     */
    void handleDialogAction(int mode) {
        if (rangeDialog == null || startPosInput == null || endPosInput == null)
            return;

        Editable startText = startPosInput.getText();
        Editable endText = endPosInput.getText();
        // If either field is empty, nothing happens.
        if (startText == null || startText.length() == 0 || endText == null || endText.length() == 0)
            return;

        try {
            // Text that is not a number or is too large for an int makes parseInt throw; the catch
            // below logs the error and changes nothing.
            int startPos = Integer.parseInt(startText.toString());
            int endPos = Integer.parseInt(endText.toString());

            List<SongBean> targetList = adapter.getRawItems();
            // An out-of-range start is reset to 1 and written back into its field.
            if (startPos <= 0 || startPos > targetList.size()) {
                startPos = 1;
                startPosInput.setText(String.valueOf(startPos));
            }

            if (endPos <= 0 || endPos > targetList.size()) {
                // An out-of-range end becomes start + 99, capped at the chapter count, and the
                // cursor moves to the end of the field; with 30 chapters and a start of 1 this
                // gives 30.
                endPos = Math.min(startPos + 99, targetList.size());
                String posString = String.valueOf(endPos);
                endPosInput.setText(posString);
                endPosInput.setSelection(posString.length());
            }

            switch (mode) {
                case 0:
                    updateSelectedCount(rangeDialog, endPos - startPos + 1);
                    break;

                case 1:
                    if (!NetworkStateUtil.isNetworkAvailable()) {
                        CommonUtils.showShortToast(AppConstants.TIP_NO_NETWORD);
                    } else if (targetList != null) {
                        if (startPos <= 0 || startPos > targetList.size())
                            startPos = 1;

                        if (endPos <= 0 || endPos > targetList.size())
                            endPos = Math.min(startPos + 100, targetList.size());

                        List<SongBean> selectList = new ArrayList<SongBean>();
                        // The 1-based, inclusive start..end maps to indices start-1 through end-1;
                        // a start of 3 and an end of 4 adds indices 2 and 3.
                        for (int i = startPos - 1; i < endPos; ++i) {
                            selectList.add(targetList.get(i));
                        }

                        if (selectList != null && getCurrentBook() != null) {
                            startDownload(selectList);
                        }
                    }
                    // The dialog closes whether or not a download started, including when there is
                    // no network.
                    if (rangeDialog != null)
                        rangeDialog.dismiss();

                    break;
            }
        } catch (Exception e) {
            Logger.error("BookDloadListFrg", "初始化已选集数出差哦");
        }
    }

    private void confirmChapterDownload(int position) {
        TrackStatus ts = (TrackStatus) adapter.getItem(position);
        // Items are TrackStatus entries with 0-based start and end chapter indices; entries
        // already marked complete are ignored.
        if (ts == null || ts.complete)
            return;

        if (!NetworkStateUtil.isNetworkAvailable()) {
            CommonUtils.showShortToast(AppConstants.TIP_NO_NETWORD);
            return;
        }

        String msg = "";
        if (ts.start == ts.end) {
            // Adding 1 turns the 0-based indices into chapter numbers: start 0 and end 9 are shown
            // as 1-10.
            msg = "您确定要下载" + (ts.start + 1) + "集吗？";
        } else {
            msg = "您确定要下载" + (ts.start + 1) + "-" + (ts.end + 1) + "集吗？";
        }
        // The confirm listener carries the grid position, and the cancel button has no listener.
        DialogUtils.getInstance().showDialog("提示", msg, new ButtonItem("确定", new RangeConfirmListener(this, position)), new ButtonItem("取消", null));
    }

    final void refreshItem(int itemPos) {
        int firstPos = gridView.getFirstVisiblePosition();
        int lastPos = gridView.getLastVisiblePosition();
        // Only visible items have child views, so items scrolled off screen are skipped.
        if (itemPos < firstPos || itemPos > lastPos)
            return;

        try {
            // The child index is counted from the first visible item: with firstPos 12, item 15 is
            // child 3.
            View view = gridView.getChildAt(itemPos - firstPos);
            if (view != null) {
                // Passing the existing child view to getView rebinds that one cell in place
                // without redrawing the whole grid.
                adapter.getView(itemPos, view, gridView);
            }
        } catch (Exception e) {
            Logger.warn(TAG, "更新进度失败");
        }
    }

    protected void startDownload(List<SongBean> list) {
        checkMobileNetworkTip();
        PlaylistManager.getInstance().addItems(getCurrentBook(), list);

        for (SongBean song : list) {
            // Status 1 is non-zero, so fillDialogRange treats these chapters as already handled
            // when it picks the next range.
            song.loadStatus = 1;
        }
        AppState.getDownloadGridAdapter().notifyDataSetChanged();
        CommonUtils.showShortToast(AppConstants.TIP_START_DOWNLOAD);
        reportDownloadSource();
    }

    private void reportDownloadSource() {
        BookInfo book = getCurrentBook();
        // The download source is saved under DownloadSrc and CategorySrc only when there is both a
        // parent fragment and a current book.
        BaseFragment parent = (BaseFragment) getParentFragment();
        if (parent != null && book != null) {
            PrefUtil.putString("DownloadSrc", parent.pageTitle);
            PrefUtil.putString("CategorySrc", parent.pageSubtitle);
        }
    }

    private void checkMobileNetworkTip() {
        // The mobile-network toast is shown at most once while GlobalState.PLAY_MOBILE_TIP stays
        // true.
        if (!GlobalState.PLAY_MOBILE_TIP && NetworkStateUtil.isMobileConnected()) {
            CommonUtils.showShortToast(AppConstants.TIP_NOTICE_NET);
            GlobalState.PLAY_MOBILE_TIP = true;
        }
    }

    protected BookInfo getCurrentBook() {
        // Reads AppState's current book, which BookPlaylistFragment.addContentView stores.
        return AppState.getInstance().getBook();
    }

    @Override
    protected void onLeftButtonReady() {
        leftButton.setImageResource(R.drawable.page_back_selector);
        leftButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLeftButtonClick() {
        FragmentUtils.popBackStack();
    }

    @Override
    protected void onRightButtonReady() {
        rightButton.setImageResource(R.drawable.page_manage_selector);
        rightButton.setContentDescription("下载");
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRightButtonClick() {
        // The flag is set before DownloadDirFragment replaces the content of app_child_layout.
        GlobalState.IS_CLICK_BOOKDETAIL_DOWNLOAD = true;
        FragmentUtils.replaceFragment(R.id.app_child_layout, new DownloadDirFragment());
    }
}
