/*
 * Handles the result of a chapter-list request for the owning BookPlaylistFragment. A non-empty
 * list is stored on the fragment, optionally sent to the player, and pushed into the data manager,
 * and its shortcut flag and sort order are copied onto the book. A null list fails the page and an
 * empty list marks it empty. An error message shows a toast, but it clears the data and fails the
 * page only when no list is held yet.
 */
package cn.lordevia.offprint.fragment;

import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.entity.BookDetail;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.Logger;

/**
 * Receives the chapter list for owner.book. When playWhenLoaded is set, a successful list is also
 * handed to the player.
 */
class ChapterListCallback implements ResultConsumer<BookDetail>
{
    final BookPlaylistFragment owner;

    final boolean playWhenLoaded;

    ChapterListCallback(final BookPlaylistFragment view, final boolean playWhenLoaded)
    {
        this.owner = view;
        this.playWhenLoaded = playWhenLoaded;
    }

    @Override
    public void onResult(final BookDetail items)
    {
        handleList(items);
    }

    @Override
    public void onMessage(final String msg)
    {
        Logger.error("devuser", "Error:" + msg);
        // With no list held yet, the error fails the whole page; otherwise the list already shown
        // stays in place.
        if (this.owner.playlistItems == null || owner.playlistItems.size() == 0)
        {
            CommonUtils.showShortToast("获取列表失败");
            owner.dataManager.setData((BookDetail) null);
            this.owner.setState(LoadableFragment.STATE_FAILED);
            return;
        }

        // A held list shorter than book.count means the refresh did not complete. For example, 40
        // items against a count of 50 gives the update-failed toast, while an equal or longer list
        // shows nothing.
        if (owner.playlistItems.size() < owner.book.count)
        {
            CommonUtils.showShortToast("更新列表失败");
        }
    }

    public void handleList(final BookDetail pl)
    {
        if (pl == null || pl.size() == 0)
        {
            if (pl == null)
            {
                owner.setState(LoadableFragment.STATE_FAILED);
            }
            else if (pl.size() == 0)
            {
                owner.setState(LoadableFragment.STATE_EMPTY);
            }
            return;
        }

        // Stored before play and setData so both read the new list.
        owner.playlistItems = pl;

        if (playWhenLoaded)
        {
            PlayerController.getInstance().play(owner.book, owner.playlistItems);
        }

        owner.setState(LoadableFragment.STATE_CONTENT);

        owner.dataManager.setData(owner.playlistItems);
        // The book's fields are filled from the list before setBook, so the data manager receives
        // the updated book.
        owner.book.shortcutFlag = owner.playlistItems.getShortcutFlag();
        owner.book.sortOrder = owner.playlistItems.getSortOrder();
        owner.dataManager.setBook(owner.book);
    }
}
