/*
 * Delivers one lifecycle event from an HttpClient to its listener. Under the client's lock and
 * only while it has not stopped, it maps the type to onBlock with the index, onFailed or onFinish,
 * passing the client's current result.
 */
package cn.lordevia.offprint.http;

import cn.lordevia.offprint.event.BaseRequest;

class NotifyTask extends BaseRequest {
	final HttpClient owner;
	final NotifyType type;
	final int index;

	NotifyTask(HttpClient owner, NotifyType type, int index) {
		this.owner = owner;
		this.type = type;
		this.index = index;
	}

	@Override
	public void run() {
		synchronized(owner) {
			if(!owner.stopped) {
				switch(type) {
					case NOTIFY_START:
						owner.listener.onBlock(owner, index, owner.result);
						break;
					case NOTIFY_FAILED:
						owner.listener.onFailed(owner, owner.result);
						break;
					case NOTIFY_FINISH:
						owner.listener.onFinish(owner, owner.result);
						break;
				}
			}
		}
	}
}
