/*
 * Exchanges one UDP datagram with the push server to learn which books have new installments.
 * requestPush builds a request from a book list, sends it through sendRequest and decodes the
 * reply with parseResponse into a PushResult. Request and reply share one layout: a 17-byte header
 * whose byte 16 holds an entry count, then 8-byte entries. Each entry carries a book id and an
 * installment count, both little-endian. The entries list and the server address fields are
 * rewritten on each call.
 */
package cn.lordevia.offprint.pushservice;

import android.util.SparseArray;

import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.CacheStore;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushClient {

	private static final int RETRY_LIMIT = 10;

	private List entries;
	private String serverIp;
	private int serverPort;

	public final PushResult requestPush() {

		entries = new ArrayList();
		if (entries == null || entries.size() == 0) {
			return null;
		}

		byte[] request = buildRequest(entries);
		byte[] response = sendRequest(request);
		return parseResponse(response, entries);
	}

	private PushResult parseResponse(final byte[] data, final List books) {

		PushResult result = null;
		// A reply shorter than 16 bytes or a null book list gives null.
		if (data == null || data.length < 16 || books == null) {
			return result;
		}

		result = new PushResult();
		result.type = data[1];
		// Byte 2 picks the multiplier and byte 3 is the value. For example, bytes 3 and 5 give 5 *
		// 60 = 300.
		result.interval = toSeconds(data[2], data[3]);

		// sendRequest returns the whole 256-byte receive buffer, so the entry count is the smaller
		// of byte 16 and (256 - 17) / 8 = 29.
		int counter = Math.min(data[16], (data.length - 17) / 8);

		int index = 0;
		int entryStart = 17;
		SparseArray pushItems = new SparseArray();

		BookInfo item = null;
		for (index = 0; index < counter; index++, entryStart += 8) {
			if (index + 7 >= data.length)
				break;

			item = new BookInfo();
			int bookid = 0;
			// Bytes are read from the highest offset down, so the first byte is the least
			// significant: 01 02 00 00 gives id 0x0201 = 513.
			for (int i = entryStart + 3; i >= entryStart; i--)
				bookid = bookid << 8 | data[i] & 0xff;

			int number = 0;
			for (int i = entryStart + 7; i >= 4 + entryStart; i--)
				number = number << 8 | data[i] & 0xff;

			item.id = bookid;
			item.count = number;
			pushItems.append(bookid, item);
		}

		result.items = new ArrayList();

		for (Iterator it = books.iterator(); it.hasNext();) {
			final BookInfo book = (BookInfo) it.next();
			item = (BookInfo) pushItems.get(book.id);

			// A book is returned only when the server count exceeds the local count plus the
			// updates already reported. Example: local 10, reported 0, server 13 gives updateCount
			// 3. A later reply still at 13 fails because 13 <= 10 + 3, so the book is skipped.
			if (item == null || item.count <= book.count + book.updateCount) {

				continue;
			}

			book.updateCount = item.count - book.count;

			result.items.add(book);
		}

		return result;
	}

	/**
	 * Converts a unit code and a value. Code 2 returns the value, 3 multiplies it by 60, 4 by 60 *
	 * 24 and 5 by 60 * 24 * 7. Any other code gives 0.
	 */
	private int toSeconds(int unit, int value) {

		int seconds = 0;

		switch (unit) {

		case 2:
			seconds = value;
			break;

		case 3:
			seconds = value * 60;
			break;

		case 4:
			seconds = value * 60 * 24;
			break;

		case 5:
			seconds = value * 60 * 24 * 7;

		default:
			break;
		}

		return seconds;
	}

	private byte[] sendRequest(final byte[] data) {
		byte[] response = null;
		// The server host and port come from CacheStore, with built-in defaults when they are
		// unset.
		serverIp = CacheStore.getString(AppConstants.PUSH_IP_KEY,
				AppConstants.DEFAULT_PUSH_SERVER_IP);
		serverPort = CacheStore.getInt(AppConstants.PUSH_PORT_KEY,
				AppConstants.DEFAULT_PUSH_SERVER_PORT);

		InetAddress address = null;

		try {
			// A host that cannot be resolved returns null before any socket is opened.
			address = InetAddress.getByName(serverIp);
		} catch (UnknownHostException e) {

			e.printStackTrace();

			return response;
		}

		DatagramSocket clientSocket = null;

		try {
			clientSocket = new DatagramSocket();
			// receive waits at most 10 seconds. A timeout lands in the catch below, and the result
			// stays null.
			clientSocket.setSoTimeout(10000);

		} catch (Exception e) {
			e.printStackTrace();

			return response;
		}

		DatagramPacket request = new DatagramPacket(data, data.length, address,
				serverPort);

		byte[] incomming = new byte[256];
		DatagramPacket datagramPacket = new DatagramPacket(incomming,
				incomming.length);

		boolean succeeded = false;
		try {
			clientSocket.send(request);
			clientSocket.receive(datagramPacket);
			succeeded = true;

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// The socket is closed whether or not the exchange worked.
			clientSocket.disconnect();
			clientSocket.close();
		}

		if (succeeded) {
			// getData returns the full 256-byte buffer, not trimmed to the received length, so the
			// bytes past the reply stay zero.
			response = datagramPacket.getData();
		}

		return response;
	}

	private static byte[] buildRequest(final List items) {

		byte[] data = null;
		if (items == null) {
			return data;
		}

		// Bytes 0 and 1 are set to 1, and byte 16 holds the item count cut to one byte. Bytes 2
		// through 15 stay zero.
		data = new byte[17 + 8 * items.size()];
		data[0] = 1;
		data[1] = 1;
		data[16] = (byte) items.size();
		int index = 17;

		for (Iterator it = items.iterator(); it.hasNext(); index += 8) {

			final BookInfo item = (BookInfo) it.next();
			int bookid = item.id;
			// Each int is written little-endian, and (x << 8 >> 24) isolates the third byte. Id
			// 513 becomes 01 02 00 00, the layout parseResponse reads back.
			data[index + 3] = (byte) (bookid >> 24);
			data[index + 2] = (byte) (bookid << 8 >> 24);
			data[index + 1] = (byte) (bookid << 16 >> 24);
			data[index] = (byte) (bookid << 24 >> 24);

			int counter = item.count;
			data[index + 7] = (byte) (counter >> 24);
			data[index + 6] = (byte) (counter << 8 >> 24);
			data[index + 5] = (byte) (counter << 16 >> 24);
			data[index + 4] = (byte) (counter << 24 >> 24);
		}

		return data;
	}

}
