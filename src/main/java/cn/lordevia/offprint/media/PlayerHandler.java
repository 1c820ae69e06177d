package cn.lordevia.offprint.media;

import android.os.Handler;
import android.os.Message;

import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;

/**
 * Relays every message to player observers on the event bus. The message's what value is passed on
 * as the buffer value.
 */
class PlayerHandler extends Handler
{
    /**此处特别注意对外部的强引用*/
	final PlayerManager manager;

    PlayerHandler(PlayerManager playerManager)
	{
        super();
        manager = playerManager;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// A copy: the looper recycles msg (what back to 0) before the posted task runs.
		EventBus.getInstance().post(EventType.OBSERVER_PLAYER,
				new HandlerMessageTask(this, Message.obtain(msg)));
	}
}
