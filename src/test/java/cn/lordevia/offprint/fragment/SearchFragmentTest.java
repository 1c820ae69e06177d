/*
 * Runs the whole search page of a launched main screen as one ordered scenario. The input,
 * suggestion and result views are looked up once, after the home button opens the page, and every
 * step reuses them. Later steps depend on earlier ones: the history check expects exactly the
 * searches made before it, in reverse order.
 */
package cn.lordevia.offprint.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.kuwo.dpcq.R;
import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.view.MainActivity;

/** Search from the home screen's search button: no network, an empty key, suggestions, results and a tapped one, none, the history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SearchFragmentTest {

    @Test
    public void searchShowsBooksNoneForNonsenseAndKeepsHistory() {
        MainActivity main = AndroidHost.launch();
        View pages = main.findViewById(R.id.app_child_layout);
        // The page is opened from the home layout's right button, and its views are looked up
        // inside app_child_layout only after AndroidHost.loop(300).
        main.findViewById(R.id.main_layout).findViewById(R.id.iv_right_btn).performClick();
        AndroidHost.loop(300);
        EditText input = (EditText) pages.findViewById(R.id.search_input);
        View suggest = pages.findViewById(R.id.search_suggest_lv);
        input.requestFocus();

        // The active network info is saved so it can be put back after the offline search key
        // press, which must only raise the no-network toast.
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(AppConstants.TIP_SEARCH_NONETWORK, ShadowToast.getTextOfLatestToast());
        // With the network restored the box is still empty, so the same key press now gives the
        // search tip instead.
        shadowOf(net).setActiveNetworkInfo(online);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(AppConstants.TIP_SEARCH_TIP, ShadowToast.getTextOfLatestToast());

        // Only the text is set, with no search action, so the suggestion list has to fill from
        // typing alone. The waitFor result is asserted, so a timeout fails the test.
        input.setText("演义");
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.findText(suggest, "隋唐演义") != null, 10000));
        assertNotNull(AndroidHost.findText(suggest, "三国演义"));

        // This search and the one for zzz are the only ones run with a non-empty key, so they are
        // the two entries that must reach the history.
        input.setText("林默");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = pages.findViewById(R.id.search_result_layout);
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.findText(results, "伊索寓言") != null, 10000));
        assertTrue(AndroidHost.visibleTexts(results).containsAll(Arrays.asList("水浒传", "聊斋志异")));
        // A tapped result opens a dialog. Its text is read from the dialog window's decor view,
        // and the dialog is dismissed so the later steps act on the search page.
        AndroidHost.tap(results, "水浒传");
        Dialog link = ShadowDialog.getLatestDialog();
        assertNotNull(AndroidHost.findText(link.getWindow().getDecorView(), "收听 水浒传，请下载,可以跳到此章节哦"));
        link.dismiss();

        // A key that no book matches must put the not-found text into the same result layout.
        input.setText("zzz");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.findText(results, "没有找到相关内容") != null, 10000));
        AndroidHost.loop(300);

        // Emptying the focused box turns the suggestion list into the history, newest first: zzz,
        // then the narrator search, then the clear item. The text typed only for suggestions is
        // absent because it was never searched.
        input.requestFocus();
        input.setText("");
        AndroidHost.loop(200);
        assertEquals(Arrays.asList("zzz", "林默", AppConstants.TIP_CLEAR_HISTORY), AndroidHost.visibleTexts(suggest));
        // Focus is dropped and taken again after the clear item is tapped, so the list is read
        // afresh and must be empty.
        AndroidHost.tap(suggest, AppConstants.TIP_CLEAR_HISTORY);
        input.clearFocus();
        input.requestFocus();
        assertEquals(Arrays.asList(), AndroidHost.visibleTexts(suggest));
    }
}
