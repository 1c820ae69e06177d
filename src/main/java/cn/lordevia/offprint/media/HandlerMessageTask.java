/*
 * Event callback that hands one player handler message to its observer, cast to PlaybackListener,
 * passing the manager's duration and the message's what value.
 */
package cn.lordevia.offprint.media;

import android.os.Message;

import cn.lordevia.offprint.listener.PlaybackListener;
import cn.lordevia.offprint.event.EventCallback;

class HandlerMessageTask extends EventCallback
{

    /**此处特别注意对外部的强引用*/
    final PlayerHandler handler;

    final Message message;

    HandlerMessageTask(PlayerHandler playerHandler,Message msg)
	{
        super();
        handler = playerHandler;
        message = msg;
	}

	@Override
	public void call()
	{
		((PlaybackListener) observer).onPositionChanged(
                handler.manager.getDuration(), message.what);
	}
}
