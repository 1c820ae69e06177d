package cn.lordevia.offprint.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.http.HttpClient;
import cn.lordevia.offprint.net.ApiUrls;

@RunWith(RobolectricTestRunner.class)
public class BookListLoaderTest {

    /**
     * The home list comes in the configured order although the answers arrive last first; a
     * recreated screen's callback gets the same list at once, and the loader's own answers add no copies.
     */
    @Test
    public void keepsConfiguredOrder() throws Exception {
        AndroidHost.setUp();
        final List<Object> delivered = new ArrayList<Object>();
        BookListLoader loader = BookListLoader.getInstance();
        loader.setCallback(new ListCallback() {
            public void onResult(List list) {
                delivered.add(new ArrayList<Object>(list));
            }
        });
        // The answers the loader just asked for, handed over last first before its own arrive.
        int[] ids = {422015, 417557, 259335, 266203, 100101135};
        for (int id : ids) {
            String body = new HttpClient().get(ApiUrls.bookRequest(id).getUrl()).getText();
            loader.parseBook(id, new JSONObject(body));
        }
        AndroidHost.loop(500);

        assertEquals(1, delivered.size());
        List<String> titles = new ArrayList<String>();
        for (Object book : (List) delivered.get(0)) {
            titles.add(((BookInfo) book).id + " " + ((BookInfo) book).title + " " + ((BookInfo) book).category);
        }
        assertEquals("[100101135 三国演义 古典名著, 266203 水浒传 长篇评书, 259335 西游记 古典名著, "
                + "417557 隋唐演义 历史演义, 422015 七侠五义 侠义公案]", titles.toString());

        loader.setCallback(list -> delivered.add(new ArrayList<Object>(list)));
        AndroidHost.loop(1500);
        assertEquals(2, delivered.size());
        assertEquals(delivered.get(0), delivered.get(1));
        assertEquals(5, loader.books.size());
    }
}
