/*
 * Lists the download tasks of one book and lets the user pause, resume, delete or play them.
 * addContentView builds the adapter and list only when a book is given. loadData reads the book's
 * tasks from PlaylistManager in the book's sort order into tasks, which row clicks, delete buttons
 * and the pause-all logic index into. A DetailTaskObserver, registered in the constructor and
 * unregistered in onDestroy, feeds progress and state changes back: these are written onto the
 * matching entry of tasks and redraw only that row, while a book-level update reloads everything.
 * The pause-all label follows whether any task is active.
 */
package cn.lordevia.offprint.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.adapter.DownloadAdapter;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.listener.DownloadObserver;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.util.CollectionUtils;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.RateLimiter;
import cn.lordevia.offprint.util.StringUtil;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.tool.ButtonItem;
import cn.lordevia.ui.tool.KwMaskButton;
import cn.lordevia.ui.common.DialogUtils;
import cn.lordevia.ui.common.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class DownloadDetailFragment.
 */
public class DownloadDetailFragment extends LoadableFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener
{

    private static final String TAG = "DownloadDetailFragment";

    /**
     * Created with the fragment so the constructor can register it; this same instance is passed
     * to unregister in onDestroy.
     */
    private DownloadObserver downloadObserver = new DetailTaskObserver(this);

    private KwMaskButton pauseAllButton = null;

    /**
     * Null when made through the no-argument constructor; then no list, buttons or adapter are set
     * up, loadData does nothing and the title is empty.
     */
    BookInfo book = null;

    private ListView listView = null;

    DownloadAdapter adapter = null;

    private View rootView = null;

    /**
     * The same list that is handed to the adapter, so positions from row clicks and button tags
     * index into it; it is replaced on each successful loadData.
     */
    private List<DownloadBean> tasks = new ArrayList<DownloadBean>();

    public DownloadDetailFragment()
    {
        this(null);
    }

    public DownloadDetailFragment(BookInfo book)
    {
        super();
        this.book = book;
        // Registered at construction, so events reach this fragment from then until onDestroy,
        // even before its view exists.
        EventBus.getInstance().register(EventType.OBSERVER_DOWNLOAD, downloadObserver);
    }

    @Override
    protected View addContentView()
    {
        rootView = this.getInflater().inflate(R.layout.download_fragment, null);
        // Content state is set before the book check, so a fragment without a book shows the bare
        // layout rather than the failed view.
        setState(STATE_CONTENT);
        if (book != null)
        {
            pauseAllButton = (KwMaskButton) rootView.findViewById(R.id.download_pause_all_btn);
            if (pauseAllButton != null)
                pauseAllButton.setOnClickListener(this);
            rootView.findViewById(R.id.download_delete_all_btn).setOnClickListener(this);
            setupList(book.id);
        }
        return rootView;
    }

    @Override
    protected String getTitle()
    {
        return book != null ? book.title : StringUtil.Empty;
    }

    @Override
    protected View createFailedView()
    {
        TextView textView = (TextView) getInflater().inflate(R.layout.loading_failed_textview, null);
        TextView errorView = new TextView(MainActivity.Instance);
        // Shown when loadData receives null from the manager.
        textView.setText("还没有下载的作品");
        return textView;
    }

    private void setupList(int id)
    {
        // The adapter is created before loadData because loadData returns early while it is null;
        // the ListView is looked up only afterwards.
        adapter = new DownloadAdapter();
        adapter.setItemClickListener(this);

        loadData();

        listView = (ListView) (rootView.findViewById(R.id.download_lv));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

    }

    @Override
    public final void loadData()
    {
        if (book != null && adapter != null)
        {
            // Null from the manager means failure; an empty list still counts as content.
            List<DownloadBean> songs = PlaylistManager.getInstance().getItemsSorted(book.id, book.sortOrder);
            if (songs != null)
            {
                tasks = songs;
                adapter.setItems(songs);
                setState(STATE_CONTENT);
            }
            else
            {
                setState(STATE_FAILED);
            }

            if (pauseAllButton != null)
            {
                pauseAllButton.setText(hasActiveTask() ? "全部暂停" : "全部开始");
            }
        }
    }

    public void confirmDeleteAll()
    {
        // The delete runs only in DeleteAllClickListener when the first button is pressed; the
        // second button carries no action.
        DialogUtils.getInstance().showDialog("提示", "确定要全部删除？", new ButtonItem("确定",
                new DeleteAllClickListener(this)), new ButtonItem("取消", null));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.download_pause_all_btn:
                pauseOrStartAll();
                break;
            case R.id.download_delete_all_btn:
                confirmDeleteAll();
                break;
            case R.id.download_delete_btn:
                // The delete goes ahead only when RateLimiter.isAllowed passes for this key with a
                // 1000 ms window.
                if (v.getId() == R.id.download_delete_btn
                        && RateLimiter.isAllowed("DownloadController_delete_Btn", 1000L))
                {
                    try
                    {
                        // The button's tag is read as a position into tasks. A null or non-Integer
                        // tag, or a position no longer in the list, throws, and the empty catch
                        // leaves the click with no effect.
                        int position = (Integer) v.getTag();
                        DownloadBean task = tasks.get(position);
                        PlaylistManager.getInstance().removeItem(task.rid);
                        loadData();
                    }
                    catch (Exception e)
                    {
                    }
                }
                break;
            default:
                break;
        }
    }

    public void pauseOrStartAll()
    {
        // If any task is active, the press pauses the whole book. Otherwise it starts the book
        // when at least one task is not completed, else it tells the user everything is already
        // downloaded.
        if (hasActiveTask())
        {
            PlaylistManager.getInstance().pauseBook(book.id);
            return;
        }

        if (tasks == null || tasks.size() == 0)
        {
            return;
        }

        for (DownloadBean task : tasks)
        {
            if (task.status != TaskState.COMPELETED)
            {
                // One unfinished task is enough: startBook is called once for the whole book and
                // the loop stops.
                PlaylistManager.getInstance().startBook(book.id);
                return;
            }
        }
        CommonUtils.showShortToast("已全部下载完");
    }

    /**
     * True as soon as one task reports isActive; a null or empty list counts as idle, which makes
     * the label read start-all.
     */
    public Boolean hasActiveTask()
    {
        if (tasks == null || tasks.size() == 0)
        {
            return false;
        }

        for (DownloadBean task : tasks)
        {
            if (task.isActive())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 当任务队列改变时
     *
     *
     * @param id
     *            the id
     */
    public void onTaskListChanged(final int id)
    {
        // id -1 is the global signal and reloads whatever the book; any other id reloads only when
        // it is this book's id.
        if (book != null && (book.id == id || id == -1))
        {
            loadData();
        }
    }

    /**
     * 单个任务状态改变时，任务队列做相应改变
     *
     *
     * @param task
     *            the task
     * @param state
     *            the state
     */
    public void onTaskStatusChanged(final DownloadBean task, final TaskState state)
    {
        // Events for other books are dropped; task is not null-checked here, and
        // DetailTaskObserver checks it before calling.
        if (book == null || book.id != task.bookId || tasks == null)
        {
            return;
        }

        // The entry in tasks is found by rid and updated in place, so it is changed even when the
        // event carries a different object.
        int pos = indexOfTask(task.rid);
        if (pos == -1)
        {
            return;
        }
        final DownloadBean bean = tasks.get(pos);

        // 刷新状态
        bean.status = state;
        // Completion copies totalLen and forces progress to 100, so the row shows as full even if
        // the last progress event reported less.
        if (state == TaskState.COMPELETED)
        {
            bean.totalLen = task.totalLen;
            bean.progress = 100;
        }
        ViewUtils.refreshListItem(listView, adapter, pos);

        // 有任务进行中时显示全部暂停，否则显示全部开始
        if (pauseAllButton != null)
        {
            pauseAllButton.setText(hasActiveTask() ? "全部暂停" : "全部开始");
        }
    }

    /**
     * Update task's progress.
     *
     * @param task
     *            the task
     * @param progress
     *            the progress
     */
    public void onTaskProgressChanged(final DownloadBean task, final int progress)
    {
        // Fields are copied onto the list's own entry because the adapter draws from tasks, not
        // from the event's object.
        if (task == null || book == null || book.id != task.bookId || tasks == null)
        {
            return;
        }

        int pos = indexOfTask(task.rid);
        if (pos == -1)
        {
            return;
        }

        DownloadBean bean = tasks.get(pos);
        bean.totalLen = task.totalLen;
        bean.downloadLen = task.downloadLen;
        bean.progress = progress;
        ViewUtils.refreshListItem(listView, adapter, pos);
    }

    /**
     * Linear search by rid through TaskIdFilter; gives -1 when the task is not in the loaded list.
     */
    private int indexOfTask(final int id)
    {
        return CollectionUtils.indexOf(tasks, new TaskIdFilter(this, id));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A position at or past tasks.size() is ignored.
        if (tasks.size() <= position)
        {
            return;
        }
        DownloadBean item = tasks.get(position);
        TaskState state = item.status;
        // Checked after reading the state but before acting; a throttled click does nothing.
        if (!RateLimiter.isAllowed("DownloadController_OnItemClick", 1000L))
        {
            return;
        }
        switch (state)
        {
            case WAITING:
            case DOWNLODING:
                PlaylistManager.getInstance().pauseTask(item.rid);
                // The local status is set at once, so the row redraws without waiting for a state
                // event.
                item.status = TaskState.PAUSE;
                ViewUtils.refreshListItem(listView, adapter, position);
                break;
            case PAUSE:
            case FAILED:
                PlaylistManager.getInstance().resumeTask(item.rid);
                item.status = TaskState.WAITING;
                ViewUtils.refreshListItem(listView, adapter, position);
                break;
            case COMPELETED:
                // Playback is resumed unless the player is already playing this very item.
                if (!PlayerController.getInstance().isPlaying() || !PlayerController.getInstance().isCurrentItem(item.rid))
                {
                    // The manager's copy of the item receives the book's image and shortcut flag
                    // as imgUrl and summary before playback resumes the book at that rid.
                    DownloadBean bean = PlaylistManager.getInstance().getItem(item.rid);
                    bean.imgUrl = book.imageUrl;
                    bean.summary = book.shortcutFlag;
                    PlayerController.getInstance().resumeBook(book, bean.rid, null);
                }
                break;
            default:
                // do nothing
        }
    }

    @Override
    public void onDestroy()
    {
        // Unregisters the same observer instance that the constructor registered.
        EventBus.getInstance().unregister(EventType.OBSERVER_DOWNLOAD, downloadObserver);
        super.onDestroy();
    }
}
