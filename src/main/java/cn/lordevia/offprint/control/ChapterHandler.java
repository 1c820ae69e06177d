/*
 * Redraws the chapter list when refreshData reports updated data. Other messages, including the
 * empty-list one, are ignored.
 */
package cn.lordevia.offprint.control;

import android.os.Handler;
import android.os.Message;

import cn.lordevia.offprint.player.PlayerController;

class ChapterHandler extends Handler {
    final ChapterController owner;

    ChapterHandler(final ChapterController owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // list updated message
        case 134217731: {
            if (PlayerController.getInstance().getCurrentBookId() == owner.album.id) {
            }
            // Runs on the looper of the thread that created the controller.
            owner.adapter.notifyDataSetChanged();
            break;
        }
        default:
            break;
        }
    }
};
