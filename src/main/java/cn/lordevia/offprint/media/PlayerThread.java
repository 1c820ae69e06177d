/*
 * Thread started by PlayerManager.playFile; run calls the wrapper's play with the path and start
 * position, so that work happens off the calling thread.
 */
package cn.lordevia.offprint.media;

class PlayerThread extends Thread {
    final PlayerManager owner;
    final String path;
    final int position;
    
    PlayerThread(PlayerManager owner,String path,int position) {
        super();
        this.owner = owner;
        this.path = path;
        this.position = position;
    }

    @Override
    public void run() {
        owner.player.play(path, position);
    }
}
