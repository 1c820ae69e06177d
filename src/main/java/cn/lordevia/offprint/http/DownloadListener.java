package cn.lordevia.offprint.http;

/**
 * NotifyTask and DataTask call these methods while holding the client's lock.
 */
public interface DownloadListener {
	void onData(HttpClient2 client, int index, int offset, byte[] data, int flags);

	void onBlock(HttpClient2 client, int index, HttpResult result);

	void onFinish(HttpClient2 client, HttpResult result);

	void onFailed(HttpClient2 client, HttpResult result);
}
