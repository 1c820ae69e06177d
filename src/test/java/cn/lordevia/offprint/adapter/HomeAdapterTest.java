/*
 * Builds HomeAdapter into a two-column GridLayoutManager inside MainActivity's child layout and
 * checks where the ad slots fall: full-width rows at positions 2, 9 and 65, with category cells in
 * between. The second test also fills a ListView through CategoryAdapter and checks that its end
 * shows the last items. homeGrid and categories build the fixtures, and the tall qualifier lets
 * the rows fit on screen.
 */
package cn.lordevia.offprint.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.kuwo.dpcq.R;
import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.entity.CategoryBean;
import cn.lordevia.offprint.view.MainActivity;

/** HomeAdapter's grid with exactly nine categories and the ad slots of BuildConfig.aDPos (2, 9, 65); lists long enough for the third slot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeAdapterTest {

    @Test
    public void nineCategoriesWithFullWidthEmptyAdSlots() {
        MainActivity main = AndroidHost.launch();
        RecyclerView grid = homeGrid(main, 9);
        AndroidHost.loop(200);

        // Nine categories plus ads at 2 and 9 give 11 rows; 65 lies past the end, so there is no
        // third ad.
        assertEquals(11, grid.getChildCount());
        // The ad slots show no text, so only the nine names appear, in order.
        assertEquals(Arrays.asList("c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9"), AndroidHost.visibleTexts(grid));
        for (int position : new int[] {2, 9}) {
            View ad = grid.getLayoutManager().findViewByPosition(position);
            assertEquals(grid.getWidth(), ad.getWidth());
        }
        // Position 10 holds c9 alone, in one of the two half-width columns.
        assertEquals(grid.getWidth() / 2, grid.getLayoutManager().findViewByPosition(10).getWidth());
    }

    /** 64 items and three ad rows: the last row, after the ad at 65, shows the 64th item, in the home grid and in a list. */
    @Test
    public void lastRowAfterTheThirdAdShowsTheLastItem() {
        MainActivity main = AndroidHost.launch();
        RecyclerView grid = homeGrid(main, 64);
        // Rows for 64 items: c1–c2 at 0–1, ad at 2, c3–c8 at 3–8, ad at 9, c9–c63 at 10–64, ad at
        // 65, c64 at 66, which is the last of 67 rows.
        grid.scrollToPosition(66);
        AndroidHost.loop(200);
        assertEquals("c64", AndroidHost.visibleTexts(grid.getLayoutManager().findViewByPosition(66)).get(0));

        ListView list = new ListView(main);
        ((FrameLayout) main.findViewById(R.id.app_child_layout)).addView(list);
        CategoryAdapter adapter = new CategoryAdapter();
        adapter.attachListView(list);
        adapter.setItems(categories(64));
        // Selects the same last row index as in the grid.
        list.setSelection(66);
        AndroidHost.loop(200);
        List<String> texts = AndroidHost.visibleTexts(list);
        // The list's last two texts are expected to be c63 and c64.
        assertEquals(Arrays.asList("c63", "c64"), texts.subList(texts.size() - 2, texts.size()));
    }

    /**
     * Categories are set after the adapter is attached, and the grid is added to the activity's
     * layout so that the following loop lays it out.
     */
    private static RecyclerView homeGrid(MainActivity main, int count) {
        RecyclerView grid = new RecyclerView(main);
        grid.setLayoutManager(new GridLayoutManager(main, 2));
        HomeAdapter adapter = new HomeAdapter(main);
        grid.setAdapter(adapter);
        adapter.setCategories(categories(count));
        ((FrameLayout) main.findViewById(R.id.app_child_layout)).addView(grid);
        return grid;
    }

    /**
     * Names run from c1, so "c" + n is the n-th item.
     */
    private static List<CategoryBean> categories(int count) {
        List<CategoryBean> categories = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            CategoryBean c = new CategoryBean();
            c.name = "c" + i;
            categories.add(c);
        }
        return categories;
    }
}
