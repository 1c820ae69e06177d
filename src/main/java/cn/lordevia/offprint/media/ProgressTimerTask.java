/*
 * Runs every 1000 ms on PlayerManager's progress timer. While PLAYING, it stores the player
 * position in the queue, posts it through the handler and converts it to playedLength. When the
 * download leads playedLength by more than the margin and bufferingFlag is set, a BUFFERING or
 * SEEKING player is restarted at pendingSeek.
 */
package cn.lordevia.offprint.media;

import cn.lordevia.offprint.util.Logger;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final PlayerManager owner;

    ProgressTimerTask(PlayerManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // 发布播放位置，一秒一次
        if (owner.state == PlayState.PLAYING) {
            int currentPosition = owner.player.getCurrentPosition();
            // A position of 0 skips the buffering check below as well.
            if (currentPosition == 0)
                return;
            owner.playQueue.startPosition = currentPosition;
            owner.handler.sendEmptyMessage(owner.playQueue.startPosition);

            // A percentage when the duration is known, such as 30,000 of 600,000 ms giving 5; with
            // a zero duration, percentToBytes output is used in its place.
            double percent = (owner.getDuration() == 0 ? owner.percentToBytes(owner.playQueue.startPosition) : owner.playQueue.startPosition * 100.0 / owner.getDuration());
            owner.playedLength = (long) (percent * owner.totalLength / 100.0);
        }
        if (owner.downloadedLength - owner.playedLength > PlayerManager.BUFFER_START_LEN && owner.bufferingFlag) {
            if (owner.state == PlayState.BUFFERING || owner.state == PlayState.SEEKING) {
                owner.setState(PlayState.PREPAREING);
                owner.player.addNextPiece((int) owner.pendingSeek);
                owner.pendingSeek = 0;
                owner.bufferedPosition = owner.downloadedLength;
                Logger.debug("播放", "seek 完成，加载下一个文件片段!!!!!!!!!!!!!!!!");
            }
        }
    }
}
