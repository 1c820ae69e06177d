/*
 * Sends requests through RequestFactory.createTextRequest and checks which callbacks fire and how
 * the answers for ApiUrls requests parse with JsonParser. send records each callback in events and
 * stores the JSON from the cache or data callback in answer, which the tests then parse. A cache
 * callback is passed only when asked for. Sends within one test depend on the cache state that
 * earlier sends left behind.
 */
package cn.lordevia.offprint.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.CategoryBean;
import cn.lordevia.offprint.entity.RecommendType;
import cn.lordevia.offprint.http.HttpResult;
import cn.lordevia.offprint.json.BookParser;
import cn.lordevia.offprint.json.ItemParser;
import cn.lordevia.offprint.json.JsonParser;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    /** What reached each callback, in order: "cache", "data" or "error:<message>". */
    private final List<String> events = new ArrayList<String>();
    /**
     * Last JSON object given to the cache or data callback. It is not cleared between sends, so
     * after an error it still holds the earlier answer.
     */
    private JSONObject answer;

    @Before
    public void setUp() {
        AndroidHost.setUp();
    }

    /**
     * With withCache false no cache callback is passed at all, and returnCacheFirst is handed on
     * unchanged. events is cleared first so each check sees only this send's callbacks.
     */
    private void send(RequestUrl url, boolean withCache, boolean returnCacheFirst) {
        events.clear();
        ResultCallback cache = withCache ? new ResultCallback() {
            public void onResult(Object result) {
                events.add("cache");
                answer = (JSONObject) result;
            }
        } : null;
        RequestFactory.createTextRequest().request(url, cache, returnCacheFirst, new DataCallback() {
            public void onData(Object result) {
                events.add("data");
                answer = (JSONObject) result;
            }
        }, new ResponseCallback() {
            public void onResponse(HttpResult result) {
                events.add("error:" + result.message);
            }
        });
        // The wait ends at the first callback of any kind.
        assertTrue(AndroidHost.waitFor(() -> !events.isEmpty(), 20000));
        AndroidHost.loop(500); // room for a later callback that must not come
    }

    private List<Integer> ids(List<BookInfo> books) {
        List<Integer> ids = new ArrayList<Integer>();
        for (BookInfo book : books) {
            ids.add(book.id);
        }
        return ids;
    }

    /**
     * A top category's children parse into CategoryBean, a sub-category's hot list into BookInfo in
     * the server's order; asked again, the fresh cached copy is answered alone.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void categoriesAndTheirBooksParsedAndCached() {
        // The cache callback is given but the request does not ask for the cache first. The
        // answer's list must parse into two CategoryBean children.
        send(ApiUrls.catListRequest(3), true, false);
        List<CategoryBean> subs = JsonParser.parseList(answer, "list", ItemParser.getInstance());
        assertEquals(2, subs.size());
        CategoryBean sub = subs.get(0);
        // Five fields are joined into one string so a mismatch shows all of them at once: id 31,
        // the name, type 2, count 3 and the image URL.
        assertEquals(31 + " 古典名著 2 3 http://cdn.audio.example/tingshu/alone_catimg/cat_mingzhu.png",
                sub.catId + " " + sub.name + " " + sub.type + " " + sub.count + " " + sub.img);

        // Nothing is cached yet for category 31's hot list, so even with cache-first only the data
        // callback fires.
        send(ApiUrls.aloneCatRequest(31, RecommendType.HOT), true, true);
        assertEquals("[data]", events.toString());
        List<BookInfo> books = JsonParser.parseList(answer, "list", BookParser.Network);
        // The ids must keep the server's order: 259335, then 100101135, then 300101.
        assertEquals(Arrays.asList(259335, 100101135, 300101), ids(books));
        BookInfo first = books.get(0);
        assertEquals("西游记", first.title);
        assertEquals(7, first.count);
        assertEquals(120300, first.listCount);
        assertEquals("http://cdn.audio.example/tingshu/img/35/xiyou.jpg", first.imageUrl);

        // The identical request now gets only the cached copy, with no data callback, and that
        // copy still parses into three books.
        send(ApiUrls.aloneCatRequest(31, RecommendType.HOT), true, true);
        assertEquals("[cache]", events.toString());
        assertEquals(3, JsonParser.parseList(answer, "list", BookParser.Network).size());
    }

    /** A book's answer is cached apart from another's: the home list's second book gets no cached copy of the first. */
    @Test
    public void eachBookCachedApart() {
        // The first book's request fills the cache. The second book's request must still give only
        // data, so it did not find the first book's entry.
        send(ApiUrls.bookRequest(422015), true, false);
        send(ApiUrls.bookRequest(417557), true, false);
        assertEquals("[data]", events.toString());
    }

    /** Search finds the books of a narrator, and nothing for a word no book has. */
    @Test
    @SuppressWarnings("unchecked")
    public void searchFindsNarratorsBooksAndNothingForUnknownWord() {
        // Without a cache callback the search answer must parse into three ids, in the server's
        // order.
        send(ApiUrls.searchRequest("林默"), false, false);
        assertEquals(Arrays.asList(266203, 300106, 300110),
                ids(JsonParser.parseList(answer, "list", BookParser.Network)));
        // A word no book has still succeeds, giving a data callback with an empty list rather than
        // an error.
        send(ApiUrls.searchRequest("zzz"), false, false);
        assertEquals("[data]", events.toString());
        assertTrue(JsonParser.parseList(answer, "list", BookParser.Network).isEmpty());
    }
}
