/*
 * Shows one book's chapter list below a header with a download button. It loads chapters through
 * BookChapterLoader and plays from the tapped chapter through PlayerController. addContentView
 * stores the book as AppState's current book, and getBook and the download screen both read it
 * back from there. The download observer and the player observer are registered at different
 * points and are both removed in onDestroy. startDownload marks chapters as queued, redraws their
 * rows and hands them to PlaylistManager.
 */
package cn.lordevia.offprint.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.adapter.AppState;
import cn.lordevia.offprint.adapter.PlayListAdapter;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.entity.BookDetail;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.listener.PlaybackListener;
import cn.lordevia.offprint.listener.DownloadObserver;
import cn.lordevia.offprint.manager.BookChapterLoader;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.GlobalState;
import cn.lordevia.offprint.util.NetworkStateUtil;
import cn.lordevia.offprint.util.PackageUtils;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.offprint.util.RateLimiter;
import cn.lordevia.offprint.util.StringUtil;
import cn.lordevia.ui.common.ViewUtils;
import cn.lordevia.ui.dialog.LinkDialog;

import java.util.List;

public class BookPlaylistFragment extends LoadableFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "BookPlaylistTabFrg";
    BookInfo book;
    ListView listView = null;
    /**
     * Shared through AppState, so the chapter list and the playback code work with the same
     * adapter instance.
     */
    PlayListAdapter adapter = AppState.getPlayListAdapter();
    BookDetail playlistItems;
    AppState dataManager = AppState.getInstance();
    /**
     * Each observer is created once per fragment, so the same instance that is registered is the
     * one later unregistered.
     */
    private DownloadObserver downloadObserver = new ChapterDownloadListener(this);
    private PlaybackListener playerObserver = new PlaybackProgressListener(this);

    public BookPlaylistFragment() {
    }

    public BookPlaylistFragment(BookInfo book) {
        this.book = book;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The download observer lives from onCreate to onDestroy. The player observer is
        // registered in addContentView, and both are removed in onDestroy.
        EventBus.getInstance().register(EventType.OBSERVER_DOWNLOAD, downloadObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(EventType.OBSERVER_DOWNLOAD, downloadObserver);
        EventBus.getInstance().unregister(EventType.OBSERVER_PLAYER, playerObserver);
    }

    @Override
    protected String getTitle() {
        return (book != null) ? book.title : StringUtil.Empty;
    }

    private View createHeader() {
        View layout = getInflater().inflate(R.layout.header_bookdetail_playlist, null);

        Button btnDownload = (Button) layout.findViewById(R.id.btn_go_download);
        if (btnDownload != null) {
            btnDownload.setOnClickListener(this);
        }

        return layout;
    }

    @Override
    protected View addContentView() {
        View layout = getInflater().inflate(R.layout.booklist_fragment, null);
        listView = (ListView) layout.findViewById(R.id.list_lv);

        View header = createHeader();
        // The header is added as not selectable. List positions still count it, so clicks take it
        // off before toDataPosition.
        listView.addHeaderView(header, null, false);

        // Stores this book as AppState's current book. getBook here and getCurrentBook in
        // BookDownloadListFragment read it back.
        dataManager.setBook(book);
        if (listView != null) {
            listView.setAdapter(adapter);
            adapter.setItemClickListener(this);
            listView.setOnItemClickListener(this);
        }

        EventBus.getInstance().register(EventType.OBSERVER_PLAYER, playerObserver);
        return layout;
    }

    @Override
    protected void loadData() {
        // Loads unless playlistItems is set and empty; while it is null, every call loads.
        if (!(playlistItems != null && playlistItems.size() == 0))
            loadChapters(false, false);
    }

    private final void loadChapters(boolean playWhenLoaded, boolean append) {
        if (book != null) {
            // The loading state is set before the request, and playWhenLoaded is passed on to the
            // callback.
            setState(STATE_LOADING);
            BookChapterLoader.getInstance().loadChapters(book, new ChapterListCallback(this, playWhenLoaded), append, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!RateLimiter.isAllowed(TAG) || parent.getId() != R.id.list_lv)
            return;

        checkMobileNetworkTip();
        // List positions include the header: with one header, a tap at position 1 becomes 0, the
        // first chapter.
        position -= listView.getHeaderViewsCount();
        int dataPosition = adapter.toDataPosition(position);
        // The tapped row is redrawn before playback starts.
        ViewUtils.refreshListItem(listView, adapter, position);
        // Plays the adapter's whole item list for the current book, starting at the tapped
        // chapter.
        PlayerController.getInstance().playList(getBook(), adapter.getItems(), dataPosition);
    }

    private void reportDownloadSource() {
        BookInfo book = getBook();
        BaseFragment parent = (BaseFragment) getParentFragment();
        if (parent != null && book != null) {
            PrefUtil.putString("DownloadSrc", parent.pageTitle);
            PrefUtil.putString("CategorySrc", parent.pageSubtitle);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.chapter_load_btn) {
            // The chapter button and the header button build the same LinkDialog except for its
            // second argument.
            new LinkDialog(PackageUtils.getResString(R.string.download_stop_cont), "DownloadSingle", "下载《" + book.title + "》完整版", null, null);
        } else if (view.getId() == R.id.btn_go_download) {
            new LinkDialog(PackageUtils.getResString(R.string.download_stop_cont), "DownloadBatch", "下载《" + book.title + "》完整版", null, null);
        }
    }

    protected void startDownload(List<SongBean> list, SongBean song, int itemPos) {
        checkMobileNetworkTip();
        // A null song means a batch: every chapter is marked and the whole list redrawn before
        // enqueueing. Otherwise only the one row at itemPos is redrawn.
        if (song == null) {
            for (SongBean songBean : list) {
                songBean.loadStatus = 1;
            }
            adapter.notifyDataSetChanged();
            PlaylistManager.getInstance().addItems(getBook(), list);
        } else {
            song.loadStatus = 1;
            ViewUtils.refreshListItem(listView, adapter, itemPos);
            PlaylistManager.getInstance().addItem(getBook(), song);
        }
        CommonUtils.showShortToast(AppConstants.TIP_START_DOWNLOAD);
        reportDownloadSource();
    }

    private void checkMobileNetworkTip() {
        if (!GlobalState.PLAY_MOBILE_TIP && NetworkStateUtil.isMobileConnected()) {
            CommonUtils.showShortToast(AppConstants.TIP_NOTICE_NET);
            GlobalState.PLAY_MOBILE_TIP = true;
        }
    }

    protected BookInfo getBook() {
        // Reads AppState's current book rather than the book field. The two match once
        // addContentView has stored it.
        return AppState.getInstance().getBook();
    }

}
