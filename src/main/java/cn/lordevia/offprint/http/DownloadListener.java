/*
 * Callbacks from an HttpClient's tasks: data chunks, block start, finish and failure, each passing
 * the client.
 */
package cn.lordevia.offprint.http;

public interface DownloadListener {
	void onData(HttpClient client, int offset, int length, byte[] data, int flags);

	void onBlock(HttpClient client, int index, HttpResult result);

	void onFinish(HttpClient client, HttpResult result);

	void onFailed(HttpClient client, HttpResult result);
}
