/*
 * Shows the locally downloaded books and marks the one currently downloading. Tapping a book opens
 * its DownloadDetailFragment, and a long press offers to delete all of its downloads. The download
 * observer is registered in onCreate and unregistered in onDestroy, and it keeps downloadingBookId
 * and the adapter's marker current. loadData reads the local books from PlaylistManager and treats
 * a null or empty result as the failed state, whose view says there are no downloads.
 */
package cn.lordevia.offprint.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.adapter.DirListAdapter;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.entity.LocalBookInfo;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.listener.DownloadObserver;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.tool.ButtonItem;
import cn.lordevia.ui.common.DialogUtils;
import cn.lordevia.ui.common.FragmentUtils;

import java.util.List;

/**
 * The Class DownloadDirFragment.
 */
public class DownloadDirFragment extends LoadableFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener
{

    /**
     * Created in addContentView; DirTaskListener checks it for null before using it.
     */
    DirListAdapter adapter;

    ListView listView;

    /**
     * Set by onItemLongClick before the delete dialog opens and read by DeleteDirClickListener on
     * confirm; -1 until the first long press.
     */
    int longClickedPosition = -1;

    /**
     * Value passed to setDownloadingBookId. It comes from the manager's downloading book id and is later
     * replaced by the book id of a preparing task.
     */
    int downloadingBookId = -1;

    private DownloadObserver observer = new DirTaskListener(this)
    ;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(EventType.OBSERVER_DOWNLOAD, observer);
        // Read before the view exists so addContentView can pass it to the new adapter.
        downloadingBookId = PlaylistManager.getInstance().getDownloadingBookId();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistered after super.onDestroy, so the observer can still receive events until then.
        EventBus.getInstance().unregister(EventType.OBSERVER_DOWNLOAD, observer);
    }

    @Override
    protected View addContentView()
    {
        final View rootView = this.getInflater().inflate(R.layout.dir_fragment, null);
        listView = (ListView) rootView.findViewById(R.id.dir_lv);
        adapter = new DirListAdapter();
        adapter.setDownloadingBookId(downloadingBookId);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    protected String getTitle()
    {
        return "下载管理";
    }

    @Override
    protected View createFailedView()
    {
        final TextView tv = (TextView) getInflater().inflate(R.layout.loading_failed_textview,
                null);
        TextView errorView = new TextView(MainActivity.Instance);
        tv.setText("您还没有下载作品");
        tv.setFocusable(true);
        return tv;
    }

    @Override
    protected void loadData()
    {
        // 离线读取本地
        List<LocalBookInfo> dirs = PlaylistManager.getInstance().getLocalBooks();
        // An empty list uses the failed view, whose text says nothing has been downloaded yet.
        if(dirs != null && dirs.size() != 0)
        {
            adapter.setItems(dirs);
            setState(STATE_CONTENT);
        }
        else
        {
            setState(STATE_FAILED);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        this.longClickedPosition = position;
        DialogUtils.getInstance().showDialog(
                "提示",
                "真的要删除'" + ((LocalBookInfo) adapter.getItem(longClickedPosition)).title
                        + "'的全部下载任务吗？", new ButtonItem("确定", new DeleteDirClickListener(this)),
                new ButtonItem("取消", null));
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        LocalBookInfo dir = (LocalBookInfo) adapter.getItem(position);
        // The LocalBookInfo is passed as the detail page's book, so that page lists tasks by its
        // id and shows its title.
        FragmentUtils.replaceFragment(R.id.app_child_layout, new DownloadDetailFragment(dir));
    }
}
