/*
 * Submitted by the PlayerManager constructor through EventBus.runTask; when run, it requests audio
 * focus and then registers the call-state listener.
 */
package cn.lordevia.offprint.media;

import cn.lordevia.offprint.event.BaseRequest;

/**
 * 请求音频焦点并监听来电状态
 */
class PlaybackInitTask extends BaseRequest {

    final PlayerManager owner;
    
    PlaybackInitTask(PlayerManager mng) {
        super();
        this.owner = mng;
    }

    @Override
    public void call() {
        owner.requestAudioFocus();
        owner.listenPhoneState();
    }

}
