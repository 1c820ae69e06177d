/*
 * Wraps plain HTTP work: opening HttpURLConnection objects with retries, an optional HTTP proxy
 * and a byte offset; GET requests for text or bytes; and form POSTs through a new
 * DefaultHttpClient on each call. Failures come back as null or false rather than exceptions,
 * except that a null url passed to openRangedConnection throws NullPointerException.
 * executeRequest stores the response stream in TextRequest.stream while it reads.
 */
package cn.lordevia.offprint.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpHelper {

    public static  boolean NEED_HOST_RESOVLING  = false;
    private final static String TAG = "HttpUtil";

    public static final int SOCKET_CONNECT_TIMEOUT = 8000;

    public static final int SOCKET_READ_TIMEOUT = 30000;

    /**
     * Maximum number of attempts openRangedConnection makes to create a connection.
     */
    public static final int CONNECT_TRY = 3;

    /**
     * Carriage return and line feed bytes.
     */
    public static final byte[] CRLF = {0x0D, 0x0A};

    /**
     * Open a HttpURLConnection
     * @param url URL string
     * @return the connection, or null if it could not be opened within CONNECT_TRY attempts
     */
    public static HttpURLConnection openConnection(String url) {
        return openRangedConnection(url, 0, null);
    }

    public static HttpURLConnection openProxyConnection(String url, InetSocketAddress proxy) {
        return openRangedConnection(url, 0, proxy);
    }

    /**
     * Retries cover only exceptions from parsing the URL, opening the connection object and
     * setting its properties, because openConnection does not contact the server. A malformed URL
     * therefore fails all three attempts the same way and returns null. An offset of 1024 sends
     * "bytes=1024-", which asks for byte 1024 to the end; an offset of 0 or less sends no range
     * header.
     */
    public static HttpURLConnection openRangedConnection(String url, long offset, InetSocketAddress proxy) {
        if (url == null)
            throw new NullPointerException("parameter url is null!");
        HttpURLConnection conn = null;
        int i = 0;
        while (i < CONNECT_TRY && conn == null) {
            try {
                URL tmp = new URL(url);
                if (proxy == null) {
                    conn = (HttpURLConnection) tmp.openConnection();
                } else {
                    Logger.debug(TAG, "proxy: " + proxy);
                    Proxy p = new Proxy(Proxy.Type.HTTP, proxy);
                    conn = (HttpURLConnection) tmp.openConnection(p);
                    conn.setDoInput(true);
                }
                if (offset > 0) {
                    conn.setRequestProperty("RANGE", "bytes=" + offset + "-");
                }

                conn.setConnectTimeout(SOCKET_CONNECT_TIMEOUT);
                conn.setReadTimeout(SOCKET_READ_TIMEOUT);
            } catch (Exception e) {
                Logger.logException(TAG, e);
                conn = null;
            }

            i++;

        }
        return conn;
    }

    /**
     * Fetches the text at the given URL, decoded as UTF-8
     * @param url
     * @return the response text, or null on failure
     */
    public static String fetchText(String url) {
        return executeRequest(new TextRequest(url));
    }

    public static String fetchTextWithEncoding(String url, String encoding) {
        return executeRequest(new TextRequest(url, encoding));
    }

    /**
     * Perform HTTP request of GET and get the returned text
     * @param req
     * @return the response text, or null on failure
     */
    public static String executeRequest(TextRequest req) {
        // Stays null for a null request, a non-200 status, a missing entity or any exception.
        String text = null;
        if (req != null) {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = null;
            try {
                HttpGet get = new HttpGet(req.url);
                response = client.execute(get);
                StatusLine status = response.getStatusLine();
                if (status != null && status.getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        InputStream is = entity.getContent();
                        // req.stream refers to the open response stream only while readString
                        // runs, and is reset to null once the read completes.
                        req.stream = is;
                        text = StreamUtil.readString(is, req.encoding);
                        req.stream = null;
                        is.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    /**
     * Returns the full body of a 200 response, or null for any other status, a missing entity or
     * an exception.
     */
    public static byte[] fetchBytes(String url) {
        byte[] ret = null;
        DefaultHttpClient client = new DefaultHttpClient();
        HttpResponse response = null;
        try {
            HttpGet req = new HttpGet(url);
            response = client.execute(req);
            StatusLine status = response.getStatusLine();
            if (status != null && status.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream is = entity.getContent();
                    ret = StreamUtil.readBytes(is);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * UrlEncodedFormEntity expects name-value pairs, so params must hold NameValuePair items.
     * Returns true only when the server answers 200. The listed checked exceptions and
     * SecurityException are printed, while other runtime exceptions reach the caller.
     */
    public static boolean postForm(String url, List params) {
        boolean posted = false;
        UrlEncodedFormEntity entity;
        try {
            entity = new UrlEncodedFormEntity(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return posted;
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        DefaultHttpClient client = new DefaultHttpClient();
        HttpResponse response;
        try {
            response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Log.i("http", "httpclient");
                posted = true;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            // SecurityException thrown, INTERNET permission is needed
            e.printStackTrace();
        }
        return posted;
    }
}
