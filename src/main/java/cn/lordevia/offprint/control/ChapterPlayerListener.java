/*
 * Redraws the chapter list when the player starts preparing or playing a chapter of the list's
 * book, so getView moves the playing mark. Other states and progress updates are ignored, and so
 * is every event while the controller has no album.
 */
package cn.lordevia.offprint.control;

import cn.lordevia.offprint.listener.DefaultPlaybackListener;
import cn.lordevia.offprint.media.PlayState;
import cn.lordevia.offprint.player.PlayerController;

class ChapterPlayerListener extends DefaultPlaybackListener{
    final ChapterController owner;

    ChapterPlayerListener(final ChapterController owner) {
        this.owner = owner;
    }
    
    @Override
    public void onStateChanged(PlayState oldState, PlayState newState) {
        if (owner.album == null) {
            return;
        }
        switch (newState) {
        case PREPAREING:
        case PLAYING:
            if (owner.album != null
                    && owner.album.id == PlayerController.getInstance()
                    .getCurrentBookId()) {
                owner.adapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    public void onProgressChanged(long position, long duration) {
    }
}
