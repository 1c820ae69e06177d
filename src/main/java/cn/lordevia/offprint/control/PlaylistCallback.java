/*
 * Receives the chapter list loaded for MainPlayController's current book and starts playback with
 * it. A null or empty list does nothing. Playback starts only when the first entry's id equals
 * currentBook.id, so a list with any other first id is dropped. A failure message shows a short
 * toast.
 */
package cn.lordevia.offprint.control;

import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.entity.BookDetail;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.util.CommonUtils;

class PlaylistCallback implements ResultConsumer {

    final MainPlayController owner;

    PlaylistCallback(final MainPlayController owner) {
        this.owner = owner;
    }

    public void onPlaylistLoaded(final BookDetail list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // The cast is needed because BookDetail's elements are read here as plain objects.
        SongBean firstSong = (SongBean) list.get(0);
        if (null != firstSong && firstSong.id == owner.currentBook.id) {
            PlayerController.getInstance().play(owner.currentBook, list);
        }
    }

    @Override
    public void onMessage(String msg) {
        CommonUtils.showShortToast("获取列表失败");
    }

    @Override
    public void onResult(Object result) {
        onPlaylistLoaded((BookDetail) result);
    }
}
