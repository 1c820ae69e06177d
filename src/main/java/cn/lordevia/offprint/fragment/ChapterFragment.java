package cn.lordevia.offprint.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.control.ChapterController;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.util.StringUtil;

/**
 * Android recreates fragments through the no-argument constructor. After that, chapter is null and
 * fromCache is false.
 */
@SuppressLint("ValidFragment")
public class ChapterFragment extends BaseTitleFragment
{

    private ChapterController presenter;

    private BookInfo chapter;

    private boolean fromCache;

    public ChapterFragment()
    {
        super();
    }

    public ChapterFragment(BookInfo chapter)
    {
        super();
        this.chapter = chapter;
        this.fromCache = false;
    }

    public ChapterFragment(BookInfo chapter, boolean fromCache)
    {
        super();
        this.chapter = chapter;
        this.fromCache = fromCache;
    }

    @Override
    protected View createContentView()
    {
        View view = this.getInflater().inflate(R.layout.chapter_fragment, null);
        // The controller is built here, not in a constructor, because it needs the inflated view
        // and the attached activity.
        presenter = new ChapterController(view, this.getActivity(), this.chapter, fromCache);
        presenter.source = this;
        return view;
    }

    @Override
    protected String getTitle()
    {
        // Guards the no-argument constructor case, where chapter is null.
        return this.chapter != null ? this.chapter.title : StringUtil.Empty;
    }

    @Override
    public final void onDestroy()
    {
        // presenter is null if the content view was never created, so there is nothing to
        // unregister.
        if (presenter != null)
        {
            presenter.unregisterObserver();
        }
        super.onDestroy();
    }
}
