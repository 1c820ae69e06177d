/*
 * App-state listener for MainPlayController. When the network is restored it runs a deferred
 * chapter load, clearing pendingPlay first so the load runs once. On any player state change it
 * asks the player bar to check the network.
 */
package cn.lordevia.offprint.control;

import cn.lordevia.offprint.listener.AppStateListener;

class PlayerStateListener extends AppStateListener {
    
    final MainPlayController owner;

    PlayerStateListener(final MainPlayController owner) {
        this.owner = owner;
    }
    
    @Override
    public void onNetworkRestored(){
        try{
            // Any exception here, including the one a null pendingPlay throws, is swallowed.
            if (owner.pendingPlay) {
                owner.pendingPlay = false;
                owner.loadChapters();
            }
        }catch(Exception e){
            
        }
        
    }

    @Override
    public void onPlayerStateChanged(boolean isPlaying, boolean forcePush) {
        owner.playerBar.checkNetwork();
    }
}
