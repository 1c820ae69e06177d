/*
 * Holds one decoded push reply: message type, interval and the books with new installments.
 */
package cn.lordevia.offprint.pushservice;

import java.util.List;

public class PushResult {

	public int type = 0x01;
	public int interval = 0x00;
	public List items = null;

	public int getCount() {
		return items == null ? 0 : items.size();
	}
}
