/*
 * Shows a book's chapter list. The inflated layout is handed, with the activity, the book and the
 * fromCache flag, to a ChapterController that drives the page. The fragment itself only supplies
 * the title and, on destroy, unregisters the controller's observer.
 */
package cn.lordevia.offprint.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.control.ChapterController;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.util.StringUtil;

/**
 * Android recreates fragments through the no-argument constructor. After that, book is null and
 * fromCache is false.
 */
@SuppressLint("ValidFragment")
public class ChapterFragment extends BaseTitleFragment
{

    /**
     * Created only in createContentView, so it stays null if the content view was never built;
     * onDestroy checks for that.
     */
    private ChapterController presenter;

    private BookInfo book;

    private boolean fromCache;

    public ChapterFragment()
    {
        super();
    }

    public ChapterFragment(BookInfo book)
    {
        super();
        this.book = book;
        this.fromCache = false;
    }

    public ChapterFragment(BookInfo book, boolean fromCache)
    {
        super();
        this.book = book;
        this.fromCache = fromCache;
    }

    @Override
    protected View createContentView()
    {
        View view = this.getInflater().inflate(R.layout.chapter_fragment, null);
        // The controller gets the freshly inflated view, so it must be built here, after inflation
        // and before the view is returned.
        presenter = new ChapterController(view, this.getActivity(), this.book, fromCache);
        // Gives the controller a reference back to this fragment.
        presenter.source = this;
        return view;
    }

    @Override
    protected String getTitle()
    {
        // Guards the no-argument constructor case, where book is null.
        return this.book != null ? this.book.title : StringUtil.Empty;
    }

    @Override
    public final void onDestroy()
    {
        // presenter is null when the fragment is destroyed before its content view was created.
        if (presenter != null)
        {
            presenter.unregisterObserver();
        }
        super.onDestroy();
    }
}
