/*
 * Checks how MainActivity handles incoming intents. A book shortcut launched before the player
 * service exists still ends up playing that book. Push-style intents carry a type extra with a
 * data payload: type 1 carries book JSON and opens that book's page, while type 3 carries a URL
 * and starts a VIEW activity for it. tearDown shuts the player service down after each test, so
 * the next test starts without it.
 */
package cn.lordevia.offprint.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.kuwo.dpcq.R;
import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.service.KwService;

/** Links into the app: a book shortcut's extras and a push notification's book. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class LinkIntentTest {

    @After
    public void tearDown() {
        KwService.shutdown();
    }

    @Test
    public void bookIntentArrivingBeforeThePlayerPlaysTheBookOnceReady() {
        BookInfo book = new BookInfo();
        book.id = 259335;
        book.title = "西游记";
        // The player service is only created after the main screen has handled the intent.
        AndroidHost.launch(book.createShortcut());
        // Polls until the service has created its player and the player is playing the shortcut's
        // book. The 20 s limit covers launch, service creation and the start of playback.
        assertTrue(AndroidHost.waitFor(() -> KwService.getPlayer() != null
                && PlayerController.getInstance().isCurrentBook(259335) && PlayerController.getInstance().isPlaying(), 20000));
    }

    @Test
    public void pushIntentOpensTheBookPageOrTheUrl() {
        // The page is expected to show the book's title and an entry for the fifth chapter,
        // matching Count 5 in this payload.
        String json = "{\"Id\":300106,\"Name\":\"聊斋志异\",\"Artist\":\"林默\",\"Count\":5,\"Img\":\"liaozhai\"}";
        MainActivity main = AndroidHost.launch(new Intent().putExtra("type", 1).putExtra("data", json));
        View pages = main.findViewById(R.id.app_child_layout);
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.findText(pages, "第5回") != null, 10000));
        assertTrue(AndroidHost.findText(pages, "聊斋志异") != null);

        // onStart hands each new intent to handleIntent; type 3 opens its URL.
        main.handleIntent(new Intent().putExtra("type", 3).putExtra("data", "http://audio.example/tingshu/"));
        // handleIntent is called directly, so the VIEW activity it starts is recorded on the
        // activity's shadow rather than reached through a relaunch.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://audio.example/tingshu/", view.getDataString());
    }
}
