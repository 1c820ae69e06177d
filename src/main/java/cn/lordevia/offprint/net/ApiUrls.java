/*
 * Builds the URLs and RequestUrl descriptors the app uses to reach its list, search, image and
 * conversion services. Most list requests go through buildListRequest, which uses the act string
 * both as the cache key and, after the getlist.edt base, as the URL. buildRequest does the same
 * with a complete URL but also appends the shared uid, version and channel parameters from
 * commonParams. Search requests carry fixed cache keys and zero expiry values. The mobi endpoints
 * take a query that encryptString has encrypted and Base64-encoded. Everything is static, and
 * commonParams is the only state, built once and then reused.
 */
package cn.lordevia.offprint.net;

import cn.lordevia.offprint.entity.RecommendType;
import cn.lordevia.offprint.util.AppEnvironment;
import cn.lordevia.offprint.util.Base64Codec;
import cn.lordevia.offprint.util.CipherUtil;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.StringUtil;

import java.net.URLEncoder;

public class ApiUrls {

    /**
     * Default expiry pair that HttpRequest passes to CacheManager.put through RequestUrl. List
     * builders use 60 and 10, while detail and search requests set their own values.
     */
    private static int DEFAULT_EXPIRE_GRANU = 60;
    private static int DEFAULT_EXPIRE_VALUE = 10;
    private static final String API_BASE = "http://api.audio.example/";
    private static final String GETLIST_EDT_URL = "http://ts.audio.example/service/getlist.edt.php?act=";
    private static final String GETLIST_V31_URL = "http://ts.audio.example/service/getlist.v31.php?act=";
    private static final String IMG_URL = "http://cdn.audio.example/tingshu/img/";
    private static final String ALONE_CAT_IMG_URL = "http://cdn.audio.example/tingshu/alone_catimg/";
    private static final String ELDER_CAT_IMG_URL = "http://cdn.audio.example/tingshu/elder_catimg/";
    private static final String WELCOME_IMG_URL = "http://cdn.audio.example/tingshu/welcome/";
    private static final String IMG_BASE_URL = "http://cdn.audio.example/tingshu/";
    private static final String RES_URL = IMG_BASE_URL + "res/";
    private static final String CHAPTERS_URL = "http://books.audio.example/api/tsdata?m=getChapters&id=";
    private static final String SHARE_BOOK_URL = "http://ts.audio.example/service/getshare.php?act=getbook&id=";
    private static final String SEARCH_V3_URL = "http://ts.audio.example/service/search.v3.php?act=";
    private static final String MOBI_URL = "http://mobi.audio.example/mobi.s?f=audio&q=";

    /**
     * The name form is the key for Base64Codec's keyed methods (buildResUrl, decryptString). The
     * byte form and its length go to CipherUtil.encrypt in encryptString.
     */
    private static final String CRYPT_KEY_NAME = "YOUR_ENCODE_KEY";
    private static final byte[] CRYPT_KEY_BYTES = "YOUR_CIPHER_KEY".getBytes();
    private static final int CRYPT_KEY_LENGTH = CRYPT_KEY_BYTES.length;

    /**
     * Query suffix that commonParams() builds lazily; it is null until the first call.
     */
    private static String commonParams;

    /**
     * Turns the decimal text of id into bytes and encodes them with Base64Codec.encodeBytesWithKey
     * under CRYPT_KEY_NAME. The result becomes a path segment, so id 42 yields RES_URL +
     * encode("42") + "/" + name. The name is appended as given, without URL encoding.
     */
    public static String buildResUrl(int id, String name) {
        StringBuilder urlBuilder = new StringBuilder(RES_URL);
        byte idBytes[] = String.valueOf(id).getBytes();
        if (idBytes == null) {
            return null;
        }
        String keyCode = new String(Base64Codec.encodeBytesWithKey(idBytes, idBytes.length, CRYPT_KEY_NAME));
        urlBuilder.append(keyCode);

        urlBuilder.append('/').append(name);

        return urlBuilder.toString();
    }

    /**
     * Same as listRequest(HOT) but without the uid, so both the cache key and the act are just
     * "hot".
     */
    public static RequestUrl hotListRequest() {
        StringBuilder sb = new StringBuilder("hot");
        return buildListRequest(sb.toString(), DEFAULT_EXPIRE_GRANU, DEFAULT_EXPIRE_VALUE);
    }

    /**
     * For id 7 the cache key is "catlist&id=7", and the URL is the getlist.edt base followed by
     * that same string.
     */
    public static RequestUrl catListRequest(int id) {
        StringBuilder sb = new StringBuilder();
        sb.append("catlist").append("&id=").append(id);
        return buildListRequest(sb.toString(), DEFAULT_EXPIRE_GRANU, DEFAULT_EXPIRE_VALUE);
    }

    /**
     * Detail entries are cached with the pair 31536000 and 1 instead of the 60 and 10 defaults.
     */
    public static RequestUrl detailRequest(int id) {
        StringBuilder sb = new StringBuilder();
        sb.append("detail").append("&id=").append(id);
        return buildListRequest(sb.toString(), 31536000, 1);
    }

    /**
     * Maps each RecommendType to its act code, and any type without its own case falls back to
     * "hot". For example, PLAY_WEEK gives the act "rplw&uid=" followed by the device id.
     */
    public static RequestUrl listRequest(final RecommendType type) {
        StringBuilder sb = new StringBuilder();

        switch (type) {
            case HOT:
                sb.append("hot");
                break;

            case LATEST:
                sb.append("new");
                break;

            case EDITOR_REC:
                sb.append("erl");
                break;

            case DLOAD_WEEK:
                sb.append("rdlw");
                break;

            case DLOAD_MONTH:
                sb.append("rdlm");
                break;

            case PLAY_WEEK:
                sb.append("rplw");
                break;

            case PLAY_MONTH:
                sb.append("rplm");
                break;

            case PRIVATE_REC:
                sb.append("rcmd");
                break;

            default:
                sb.append("hot");
                break;
        }
        // The uid ends up in the cache key as well as the URL, because buildListRequest uses the
        // same string for both, so each device has its own cache entries.
        sb.append("&uid=").append(AppEnvironment.DEVICE_ID);

        return buildListRequest(sb.toString(), DEFAULT_EXPIRE_GRANU, DEFAULT_EXPIRE_VALUE);
    }

    /**
     * Uses a separate chapters endpoint, so the cache key "getBook&id=N" is built independently of
     * the URL. No common parameters are appended.
     */
    public static RequestUrl bookRequest(int bookId) {
        StringBuilder sb = new StringBuilder(CHAPTERS_URL);
        sb.append(bookId);

        RequestUrl info = new RequestUrl();
        info.setCacheKey(identityKey("getBook&id=" + bookId));
        info.setExpireGranu(DEFAULT_EXPIRE_GRANU);
        info.setExpireValue(DEFAULT_EXPIRE_VALUE);
        info.setUrl(sb.toString());

        return info;
    }

    /**
     * Spreads images over 100 directories by bookId % 100. Book 12345 with name "cover" gives
     * IMG_URL + "45/cover.jpg". Java's remainder keeps the sign, so a negative id gives a negative
     * directory number.
     */
    public static String imageUrl(int bookId, final String name) {
        final int dir = bookId % 100;

        StringBuilder builder = new StringBuilder(IMG_URL);
        builder.append(dir).append("/");

        if (!StringUtil.isEmpty(name)) {
            builder.append(name).append(".jpg");
        } else {
            // An empty name discards the partly built URL and returns StringUtil.Empty in its
            // place.
            builder = new StringBuilder(StringUtil.Empty);
        }

        return builder.toString();
    }

    /**
     * The name is appended as is, with no extension and no encoding added; elderCatImageUrl works
     * the same way under its own base.
     */
    public static String aloneCatImageUrl(final String name) {
        StringBuilder builder = new StringBuilder(ALONE_CAT_IMG_URL);
        builder.append(name);
        return builder.toString();
    }

    public static String elderCatImageUrl(final String name) {
        StringBuilder builder = new StringBuilder(ELDER_CAT_IMG_URL);
        builder.append(name);
        return builder.toString();
    }

    /**
     * Unlike the list builders, startImageUrl and timeUrl return plain strings with no cache data
     * and no common parameters.
     */
    public static String startImageUrl() {
        StringBuilder sb = new StringBuilder(GETLIST_EDT_URL).append("startimg");
        return sb.toString();
    }

    public static String welcomeImageUrl(String name) {
        return WELCOME_IMG_URL + name;
    }

    public static String timeUrl() {
        StringBuilder sb = new StringBuilder(GETLIST_EDT_URL).append("gettime");
        return sb.toString();
    }

    /**
     * The cache key is the bare name, while the URL is API_BASE + "gethome/alone/" + name. The
     * name is not URL-encoded.
     */
    public static RequestUrl aloneHomeRequest(final String name) {
        RequestUrl request = new RequestUrl();
        request.setCacheKey(name);
        request.setExpireGranu(DEFAULT_EXPIRE_GRANU);
        request.setExpireValue(DEFAULT_EXPIRE_VALUE);


        StringBuilder url = new StringBuilder();
        url.append(API_BASE).append("gethome/");
        url.append("alone/").append(name);
        request.setUrl(url.toString());

        return request;
    }

    /**
     * The act codes here differ from listRequest: EDITOR_REC maps to "rcmd" instead of "erl", and
     * every other type falls back to "hot". For example, id 3 with LATEST gives the key
     * "alone_cat&id=3&type=new".
     */
    public static RequestUrl aloneCatRequest(int id, RecommendType type) {
        StringBuilder sb = new StringBuilder();

        sb.append("alone_cat").append("&id=").append(id).append("&type=");

        switch (type) {
            case HOT:
                sb.append("hot");
                break;

            case LATEST:
                sb.append("new");
                break;

            case EDITOR_REC:
                sb.append("rcmd");
                break;


            default:
                sb.append("hot");
                break;
        }

        return buildListRequest(sb.toString(), DEFAULT_EXPIRE_GRANU, DEFAULT_EXPIRE_VALUE);
    }

    /**
     * Builds "&uid=...&v=...&ch=..." from AppEnvironment once and stores it. The result always
     * starts with "&uid=", so it is never empty afterward, and later changes to those
     * AppEnvironment fields are not picked up.
     */
    private static String commonParams() {
        if (StringUtil.isEmpty(commonParams)) {
            StringBuilder builder = new StringBuilder();
            builder.append("&uid=").append(AppEnvironment.DEVICE_ID);
            builder.append("&v=").append(AppEnvironment.VERSION_NAME);
            builder.append("&ch=").append(AppEnvironment.UMENG_CHANNEL_STR);
            commonParams = builder.toString();
        }

        return commonParams;
    }

    public static String focusImageUrl(String name) {
        StringBuilder urlBuilder = new StringBuilder(IMG_BASE_URL);
        urlBuilder.append("focusimg/");
        urlBuilder.append(name);
        return urlBuilder.toString();
    }

    /**
     * Passes a full URL to simpleRequest. The cache key is that URL without the common parameters,
     * while the fetched URL carries them, so the position value alone tells cached entries apart.
     */
    public static RequestUrl focusListRequest(final String position) {
        StringBuilder sb = new StringBuilder(GETLIST_V31_URL);
        sb.append("focus_img_new&pos=").append(position);
        return simpleRequest(sb.toString());
    }

    private static RequestUrl simpleRequest(String param) {
        return buildRequest(param, DEFAULT_EXPIRE_GRANU, DEFAULT_EXPIRE_VALUE);
    }

    /**
     * Takes a complete URL, such as the one focusListRequest passes. signedUrl appends
     * commonParams only to the fetched URL, which leaves the cache key free of uid, version and
     * channel.
     */
    private static RequestUrl buildRequest(String param, int expireGranu, int expireValue) {
        RequestUrl request = new RequestUrl();
        request.setCacheKey(identityKey(param));
        request.setExpireGranu(expireGranu);
        request.setExpireValue(expireValue);
        request.setUrl(signedUrl(param));

        return request;
    }

    private static String signedUrl(final String param) {
        return param + commonParams();
    }

    /**
     * Encrypts the default-charset bytes of text with CipherUtil under CRYPT_KEY_BYTES. It then
     * Base64-encodes the cipher bytes into a String for use as a query value.
     */
    public static String encryptString(String text) {
        byte textBytes[] = text.getBytes();
        byte[] encryptedValue = CipherUtil.encrypt(textBytes, textBytes.length, CRYPT_KEY_BYTES, CRYPT_KEY_LENGTH);
        return new String(Base64Codec.encodeBytes(encryptedValue, encryptedValue.length));
    }

    /**
     * Delegates to Base64Codec.decodeWithKey with CRYPT_KEY_NAME and a null second argument. It
     * does not use CRYPT_KEY_BYTES, which encryptString uses.
     */
    public static String decryptString(String encryptedStr) {
        return Base64Codec.decodeWithKey(encryptedStr, null, CRYPT_KEY_NAME);
    }

    /**
     * Returns input unchanged, so every cache key built through it is the literal act or URL
     * string.
     */
    private static String identityKey(String input) {
        return input;
    }

    /**
     * Shared by the getlist.edt builders. param holds the act value and any query that follows it;
     * it is used verbatim as the cache key and appended to GETLIST_EDT_URL by listUrl. No common
     * parameters are added.
     */
    private static RequestUrl buildListRequest(String param, int expireGranu, int expireValue) {
        RequestUrl request = new RequestUrl();
        request.setCacheKey(identityKey(param));
        request.setExpireGranu(expireGranu);
        request.setExpireValue(expireValue);
        request.setUrl(listUrl(param));

        return request;
    }

    private static String listUrl(final String param) {
        StringBuilder url = new StringBuilder(GETLIST_EDT_URL);
        url.append(param);
        return url.toString();
    }



    /**
     * Returns null for an empty key. The key is URL-encoded as UTF-8; if encoding threw, the
     * request would go out with an empty q. All suggestion queries share the cache key
     * "SEARCH_SUGGESTION_LIST" with zero expiry values, so each query reuses one cache slot.
     */
    public static RequestUrl suggestionRequest(final String key) {
        if (StringUtil.isEmpty(key)) {
            return null;
        }

        StringBuilder req = new StringBuilder(SEARCH_V3_URL);
        String keyStr = "";
        try {
            keyStr = URLEncoder.encode(key, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        req.append("expand").append("&q=").append(keyStr);
        RequestUrl request = new RequestUrl();
        request.setCacheKey("SEARCH_SUGGESTION_LIST");
        request.setExpireGranu(0);
        request.setExpireValue(0);
        request.setUrl(req.toString());

        return request;
    }

    /**
     * Requests the hot list with size=200 under the fixed cache key "SEARCH_HOT_KEY" and zero
     * expiry values.
     */
    public static RequestUrl hotSearchKeyRequest()  {
        StringBuilder req = new StringBuilder(SEARCH_V3_URL);
        req.append("hot").append("&size=200");

        RequestUrl request = new RequestUrl();
        request.setCacheKey("SEARCH_HOT_KEY");
        request.setExpireGranu(0);
        request.setExpireValue(0);
        request.setUrl(req.toString());

        return request;
    }


    /**
     * Same shape as suggestionRequest but with act "q" and cache key "SEARCH". An empty key
     * returns null.
     */
    public static RequestUrl searchRequest(String key) {
        if (StringUtil.isEmpty(key)) {
            return null;
        }

        StringBuilder req = new StringBuilder(SEARCH_V3_URL);
        String keyStr = "";
        try {
            keyStr = URLEncoder.encode(key, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        req.append("q").append("&q=").append(keyStr);

        RequestUrl request = new RequestUrl();
        request.setCacheKey("SEARCH");
        request.setExpireGranu(0);
        request.setExpireValue(0);
        request.setUrl(req.toString());

        return request;
    }

    /**
     * The plaintext query is CommonUtils.buildUrlParams() plus "&type=ipdomain". It is encrypted
     * by encryptString and placed straight after "q=" in MOBI_URL with no further URL encoding.
     */
    public static String ipDomainUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(CommonUtils.buildUrlParams()).append("&type=ipdomain");
        return MOBI_URL + encryptString(sb.toString());
    }

    /**
     * Builds the plaintext from commonParams, which starts with "&uid=", then adds type, br,
     * format and rid, and encrypts it like ipDomainUrl. For rid 9, format "mp3" and bitrate "128",
     * the plaintext ends with "&type=convert_url2&br=128&format=mp3&rid=9".
     */
    public static String convertUrl(int id, String format, String bitrate) {
        StringBuilder sb = new StringBuilder();
        sb.append(commonParams());
        sb.append("&type=convert_url2");
        sb.append("&br=").append(bitrate);
        sb.append("&format=").append(format);
        sb.append("&rid=").append(id);
        return MOBI_URL + encryptString(sb.toString());
    }
}
