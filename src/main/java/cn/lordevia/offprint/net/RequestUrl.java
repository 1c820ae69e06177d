/*
 * Mutable descriptor for one request. It holds the URL to fetch, the key its response is cached
 * under, and the expiry pair that HttpRequest passes to CacheManager.put.
 */
package cn.lordevia.offprint.net;

public class RequestUrl {

    private String cacheKey;
    /**
     * The defaults of 86400 and 1 hold until a setter runs; every builder in ApiUrls sets both.
     */
    private int expireGranu = 86400;
    private int expireValue = 1;
    private String url;

    public RequestUrl() {
        super();
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String key) {
        cacheKey = key;
    }

    public int getExpireGranu() {
        return expireGranu;
    }

    public void setExpireGranu(int granu) {
        expireGranu = granu;
    }

    public int getExpireValue() {
        return expireValue;
    }

    public void setExpireValue(int value) {
        expireValue = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "KwUrl [_cacheKey=" + cacheKey + ", _expireGranu=" + expireGranu
                + ", _expireValue=" + expireValue + ", _url=" + url + "]";
    }
}
