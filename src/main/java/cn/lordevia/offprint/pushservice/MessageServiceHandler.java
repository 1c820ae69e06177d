package cn.lordevia.offprint.pushservice;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Main-thread handler of MessageService: a MSG_TYPE message carries the list of updated books
 * and shows the update notification.
 */
class MessageServiceHandler extends Handler {
	final MessageService service;

	MessageServiceHandler(MessageService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageService.MSG_TYPE) {
			service.showUpdateNotification((List) msg.obj);
		}
	}
}
