/*
 * Carries one data chunk from an HttpClient to its listener: set fills offset, length, buffer and
 * flags, and run hands them to onData under the client's lock, unless the client has stopped.
 */
package cn.lordevia.offprint.http;

import cn.lordevia.offprint.event.BaseRequest;

class DataTask extends BaseRequest {
	final HttpClient owner;
	int offset;
	int length;
	byte[] data;
	int flags;

	DataTask(HttpClient owner) {
		this.owner = owner;
	}

	public DataTask set(int offset, int length, byte[] data, int flags) {
		this.offset = offset;
		this.length = length;
		this.data = data;
		this.flags = flags;
		return this;
	}

	@Override
	public void run() {
		if(!owner.stopped) {
			synchronized(owner) {
				owner.listener.onData(owner, offset, length, data, flags);
			}
			data = null;
		}
	}
}
