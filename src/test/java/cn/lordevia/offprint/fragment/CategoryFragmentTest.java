/*
 * Walks the category screens under Robolectric: HomeFragment's category grid, a category's
 * sub-category page and a sub-category's book list. Back from the book list returns to the
 * sub-categories. Cells are reached with touch at their on-screen position rather than by click,
 * so a grid cell drawn over another would take the wrong touch.
 */
package cn.lordevia.offprint.fragment;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.kuwo.dpcq.R;
import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.common.FragmentUtils;

/** The category grid (HomeFragment, as homeType 0 shows it), a category's sub-categories and a sub-category's books. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    @Test
    public void categoryShowsSubCategoriesAndTheirBooks() {
        MainActivity main = AndroidHost.launch();
        // Puts HomeFragment into app_child_layout directly instead of reaching it from the home
        // screen.
        FragmentUtils.replaceFragment(R.id.app_child_layout, new HomeFragment());
        View pages = main.findViewById(R.id.app_child_layout);
        // Each level loads asynchronously; a level counts as shown once a known entry appears.
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.findText(pages, "儿童故事") != null, 10000));
        assertTrue(AndroidHost.visibleTexts(pages).containsAll(Arrays.asList("有声小说", "评书曲艺", "人文经典")));

        AndroidHost.tap(pages, "有声小说");
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.findText(pages, "志怪传奇") != null, 10000));
        assertTrue(AndroidHost.visibleTexts(pages).containsAll(Arrays.asList("有声小说", "历史演义", "侠义公案")));

        // Touched where the finger lands: the empty ad cell after 侠义公案 must not let the next row cover the first.
        AndroidHost.touch(pages, "历史演义");
        // A book list is recognised by one of its titles and by the chapter count text 共5回.
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.findText(pages, "东周列国志") != null, 10000));
        assertTrue(AndroidHost.visibleTexts(pages).containsAll(Arrays.asList("历史演义", "隋唐演义", "共5回")));

        // Back on the book list must return to the sub-category grid, where another sub-category
        // is touched next.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.findText(pages, "志怪传奇") != null, 10000));
        AndroidHost.touch(pages, "志怪传奇");
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.findText(pages, "聊斋志异") != null, 10000));
        assertTrue(AndroidHost.visibleTexts(pages).contains("志怪传奇"));
    }
}
