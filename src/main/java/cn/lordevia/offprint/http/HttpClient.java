package cn.lordevia.offprint.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.lordevia.offprint.util.StreamUtil;

/**
 * Blocking HTTP GET over HttpURLConnection (which follows the JVM proxy settings).
 * stopped, listener and result are the state that DataTask and NotifyTask read.
 */
public class HttpClient {
	boolean stopped;
	DownloadListener listener;
	HttpResult result;
	private int timeout = 20000;

	public void setTimeout(long ms) {
		timeout = (int) ms;
	}

	/**
	 * Never returns null: a failure gives a result with valid false, its code and a message.
	 */
	public HttpResult get(String url) {
		HttpResult res = new HttpResult();
		res.url = url;
		res.startTime = System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			res.code = conn.getResponseCode();
			if (res.code == HttpURLConnection.HTTP_OK) {
				res.data = readAll(conn.getInputStream());
				res.valid = true;
			} else {
				res.message = res.errorMessage = "HTTP " + res.code;
			}
		} catch (Exception e) {
			res.message = res.errorMessage = e.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		res.endTime = System.currentTimeMillis();
		res.duration = res.endTime - res.startTime;
		return res;
	}

	/**
	 * The body of a successful GET, or null.
	 */
	public byte[] fetchBytes(String url) {
		HttpResult res = get(url);
		return res.isValid() ? res.data : null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			return StreamUtil.readBytes(in);
		} finally {
			in.close();
		}
	}
}
