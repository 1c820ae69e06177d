/*
 * Reflects player events on the owner's chapter list while the player is on the owner's book. A
 * play error flags the current chapter. A change to preparing marks it playing and refreshes,
 * while stopped clears the flag without a refresh. The current chapter is the player's current
 * index into owner.playlistItems, checked against the list size first.
 */
package cn.lordevia.offprint.fragment;

import cn.lordevia.offprint.download.DownloadError;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.listener.DefaultPlaybackListener;
import cn.lordevia.offprint.media.PlayError;
import cn.lordevia.offprint.media.PlayState;
import cn.lordevia.offprint.player.PlayerController;

class PlaybackProgressListener extends DefaultPlaybackListener
{
    final BookPlaylistFragment owner;

    PlaybackProgressListener(final BookPlaylistFragment view)
    {
        owner = view;
    }

    @Override
    public void onPlayError(final PlayError playError, final DownloadError downloadError)
    {
        if (isCurrentPlaying())
        {
            final int position = PlayerController.getInstance().getCurrentIndex();
            // An index outside the held list, for example -1, or 12 for a list of 12, is ignored.
            if (position < 0 || position >= owner.playlistItems.size())
            {
                return;
            }
            final SongBean bean = (SongBean) owner.playlistItems.get(position);
            bean.error = true;
            owner.dataManager.refreshView();
        }
    }

    @Override
    public void onStateChanged(final PlayState oldState, final PlayState newState)
    {
        if (isCurrentPlaying())
        {
            final int position = PlayerController.getInstance().getCurrentIndex();
            if (position < 0 || position >= owner.playlistItems.size())
            {
                return;
            }

            final SongBean bean = (SongBean) owner.playlistItems.get(position);
            // Only preparing and stopped change anything: preparing refreshes at once, and stopped
            // falls through to clear playing without calling refreshView.
            switch (newState)
            {
                case PREPAREING:
                    bean.playing = true;
                    owner.dataManager.refreshView();
                    return;
                case STOPPED:
                    break;
                default:
                    return;
            }
            bean.playing = false;
        }
    }

    /**
     * Empty override: download progress is not shown on this list.
     */
    @Override
    public void onDownloadProgress(final long totalBytes, final long downloadedBytes)
    {
    }

    private boolean isCurrentPlaying()
    {
        // Without a book or a held list there is nothing to update, so events are treated as
        // belonging to another book.
        if (owner.book != null && owner.playlistItems != null)
        {
            return PlayerController.getInstance().isCurrentBook(owner.book.id);
        }
        return false;
    }
}
