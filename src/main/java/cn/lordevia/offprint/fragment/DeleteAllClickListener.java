/*
 * Confirm action of the delete-all dialog: deletes every download of the detail fragment's book
 * through PlaylistManager, then reloads the list.
 */
package cn.lordevia.offprint.fragment;

import android.view.View;

import cn.lordevia.offprint.download.PlaylistManager;

class DeleteAllClickListener implements View.OnClickListener
{
    final DownloadDetailFragment owner;

    DeleteAllClickListener(final DownloadDetailFragment view)
    {
        owner = view;
    }

    @Override
    public void onClick(View v)
    {
        PlaylistManager.getInstance().deleteBook(owner.book.id);
        owner.loadData();
    }
}
