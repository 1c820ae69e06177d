/*
 * Confirm action of the per-book delete dialog. It reads the book at longClickedPosition, which
 * onItemLongClick set before showing the dialog, deletes that book's downloads and reloads the
 * directory list.
 */
package cn.lordevia.offprint.fragment;

import android.view.View;

import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.entity.LocalBookInfo;

class DeleteDirClickListener implements View.OnClickListener
{
    final DownloadDirFragment owner;

    DeleteDirClickListener(final DownloadDirFragment view)
    {
        owner = view;
    }

    @Override
    public void onClick(View v)
    {
        PlaylistManager.getInstance().deleteBook(
                ((LocalBookInfo) owner.adapter.getItem(owner.longClickedPosition)).id);
        owner.loadData();
    }
}
