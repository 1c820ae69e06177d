/*
 * Runs one cached GET request and reports the outcome through up to three callbacks. A request
 * overload stores the URL descriptor, callbacks and flags in fields, then submits this object to
 * TaskScheduler. execute checks the HTTP cache and connectivity, appends any stored sig, and tries
 * the fetch up to four times. It then parses the body and writes the parsed data back to the
 * cache. Results reach callers only through Runnables posted on the handler from
 * App.getMainHandler(), and these read the package-private callback fields. Each request call
 * overwrites those fields, so reusing an instance before execute finishes changes what the earlier
 * run reads.
 */
package cn.lordevia.offprint.net;

import android.os.Handler;

import cn.lordevia.offprint.App;
import cn.lordevia.offprint.cache.CacheCategory;
import cn.lordevia.offprint.cache.CacheManager;
import cn.lordevia.offprint.http.HttpClient;
import cn.lordevia.offprint.http.HttpResult;
import cn.lordevia.offprint.parser.HttpResponse;
import cn.lordevia.offprint.parser.ResponseParser;
import cn.lordevia.offprint.event.BaseRequest;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.NetworkStateUtil;
import cn.lordevia.offprint.util.StringUtil;
import cn.lordevia.offprint.util.TaskScheduler;
import cn.lordevia.offprint.util.ThreadPriority;

@SuppressWarnings("unused")
public class HttpRequest extends BaseRequest {

    private static final int MAX_ATTEMPTS = 4;
    private static final String PARSE_ERROR_MSG = "数据解析错误";
    private static String LOG_TAG = "KwHttpRequest";

    /**
     * Package-private so that CacheRunnable, DataRunnable and ErrorRunnable can read them. Any of
     * them may be null, and each post helper skips a null one.
     */
    ResultCallback cacheCallback;
    DataCallback dataCallback;
    ResponseCallback errorCallback;

    private RequestUrl urlInfo;
    /**
     * Checked only after the fetch, so cancelling suppresses parsing and data delivery but not the
     * network attempts.
     */
    private boolean cancelled = false;
    private Handler handler = App.getMainHandler();
    private ResponseParser responseParser;
    private Object requestParam;
    /**
     * returnCacheFirst ends execute after a usable, unexpired cache hit. skipCache bypasses the
     * cache read entirely and is set only by the overload that ends in skipCache.
     */
    private boolean returnCacheFirst;
    private boolean skipCache;

    public HttpRequest(ResponseParser parser) {
        super();
        responseParser = parser;
    }

    public void cancel() {
        this.cancelled = true;
    }

    /**
     * These overloads fill in null for what they omit and false for returnCacheFirst. All of them
     * lead into the overload that takes param, cacheCb and returnCacheFirst.
     */
    public void request(RequestUrl input, DataCallback dataCb, ResponseCallback errorCb) {
        request(input, null, dataCb, errorCb);
    }

    public void request(RequestUrl input, Object param, DataCallback dataCb, ResponseCallback errorCb) {
        request(input, param, null, dataCb, errorCb);
    }

    public void request(RequestUrl input, Object param, ResultCallback cacheCb, DataCallback dataCb, ResponseCallback errorCb) {
        request(input, param, cacheCb, false, dataCb, errorCb);
    }

    public void request(RequestUrl input, ResultCallback cacheCb, DataCallback dataCb, ResponseCallback errorCb) {
        request(input, null, cacheCb, false, dataCb, errorCb);
    }

    public void request(RequestUrl input, ResultCallback cacheCb, boolean returnCacheFirst, DataCallback dataCb, ResponseCallback errorCb) {
        request(input, null, cacheCb, returnCacheFirst, dataCb, errorCb);
    }

    /**
     * Submitting is the last step, so every field is set before execute can read it.
     */
    public void request(RequestUrl input, Object param, ResultCallback cacheCb, boolean returnCacheFirst, DataCallback dataCb, ResponseCallback errorCb) {
        urlInfo = input;
        requestParam = param;
        cacheCallback = cacheCb;
        dataCallback = dataCb;
        errorCallback = errorCb;
        this.returnCacheFirst = returnCacheFirst;
        TaskScheduler.submit(ThreadPriority.NET, this);
    }

    /**
     * Unlike the other overloads, this one sets skipCache and leaves requestParam unchanged.
     */
    public void request(RequestUrl input, ResultCallback cacheCb, boolean returnCacheFirst, DataCallback dataCb, ResponseCallback errorCb, boolean skipCache) {
        urlInfo = input;
        cacheCallback = cacheCb;
        dataCallback = dataCb;
        errorCallback = errorCb;
        this.returnCacheFirst = returnCacheFirst;
        this.skipCache = skipCache;
        TaskScheduler.submit(ThreadPriority.NET, this);
    }

    @Override
    public void execute() {
        // The cache is read only when a cacheCallback exists, since without one there is nowhere
        // to deliver the cached data.
        if (!skipCache && cacheCallback != null) {
            byte[] cachedData = CacheManager.getInstance().getBytes(CacheCategory.CATEGORY_HTTP, urlInfo.getCacheKey());

            if (cachedData != null) {
                Object result = responseParser.parseCache(cachedData);
                if (result != null) {
                    // The cached result is delivered even when the network path continues, so a
                    // caller may see cached data first and fresh data afterward. Returning early
                    // needs both returnCacheFirst and an unexpired entry. An expired entry is
                    // still shown, then refreshed.
                    postCache(result);
                    if (returnCacheFirst && !CacheManager.getInstance().isExpired(CacheCategory.CATEGORY_HTTP, urlInfo.getCacheKey())) {
                        Logger.debug("ADF", "CACHE_RETURN");
                        return;
                    }
                }
            }
        }

        //没有网络。。。直接返回错误
        if(!NetworkStateUtil.isNetworkAvailable()) {
            // When offline, it reports an HttpResult carrying only this message and skips the
            // fetch.
            HttpResult response = new HttpResult();
            response.message = "Network is not avaliable";
            postError(response);
            return;
        }

        // Must run before the fetch, because it may add the stored sig to the URL.
        prepareUrl();

        Logger.debug(LOG_TAG, "get :" + urlInfo.getUrl());

        HttpResult response = null;
        int tries = 0;
        boolean success = false;
        // Each attempt uses a new HttpClient with a timeout of 20000. The loop stops at the first
        // successful response or once tries reaches MAX_ATTEMPTS, so at most four requests go out.
        do {
            HttpClient client = new HttpClient();
            client.setTimeout(20000L);
            response = client.get(urlInfo.getUrl());
            tries++;
            Logger.debug(LOG_TAG, "No." + tries + " return:" + urlInfo.getUrl());
            success = response != null && response.isSuccess();
        } while (!success && tries < MAX_ATTEMPTS);

        // A cancelled request also takes the else branch, so the error callback still receives the
        // response.
        if (response.isSuccess() && response.data != null && !cancelled) {
            HttpResponse respObj = responseParser.parseResponse(response.data);

            // A body that parses to nothing, or to a result without data, is reported with
            // PARSE_ERROR_MSG instead of the server's message.
            if (respObj == null || respObj.data == null) {
                Logger.debug(LOG_TAG, "失败：" + response.message);
                response.message = PARSE_ERROR_MSG;
                postError(response);
                return;
            }

            // Data is posted before the cache write. The response is stored only when a
            // cacheCallback exists and the code is 200. It goes under the RequestUrl's cache key
            // and expiry pair, and its sig is kept for prepareUrl.
            postData(respObj.data);
            if (cacheCallback != null && respObj.code == 200) {
                byte[] data = responseParser.toCacheBytes(respObj.data);
                if (data != null) {
                    CacheManager.getInstance().put(CacheCategory.CATEGORY_HTTP, urlInfo.getExpireGranu(), urlInfo.getExpireValue(), urlInfo.getCacheKey(), data);
                    if (!StringUtil.isEmpty(respObj.sig)) {
                        CacheHelper.putCached(urlInfo.getCacheKey(), respObj.sig);
                    }
                }
            }
        } else {
            Logger.debug(LOG_TAG, urlInfo.getUrl() + "\r\n" + response.code + "\r\r" + response.message);
            postError(response);
        }

    }

    /**
     * While the cache entry is unexpired, the sig stored for its key is appended as "&sig=...";
     * once the entry has expired, the sig is removed. The RequestUrl is rewritten in place, so its
     * url keeps this suffix afterward.
     */
    private void prepareUrl() {
        String url = urlInfo.getUrl();

        // sig
        boolean expired = CacheManager.getInstance().isExpired(CacheCategory.CATEGORY_HTTP, urlInfo.getCacheKey());
        if (!expired) {
            String sig = CacheHelper.getCached(urlInfo.getCacheKey());
            if (!StringUtil.isEmpty(sig)) {
                url += "&sig=" + sig;
            }
        } else {
            CacheHelper.removeCached(urlInfo.getCacheKey());
        }

        urlInfo.setUrl(url);
    }

    private boolean postCache(Object result) {
        if (cacheCallback != null) {
            handler.post(new CacheRunnable(this, result));
            return true;
        }
        return false;
    }

    private void postData(Object result) {
        if (dataCallback != null) {
            handler.post(new DataRunnable(this, result));
        }
    }

    private void postError(HttpResult response) {
        if (errorCallback != null) {
            handler.post(new ErrorRunnable(this, response));
        }
    }
}
