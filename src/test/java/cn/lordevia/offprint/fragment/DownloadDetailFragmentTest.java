/*
 * Covers the download screens, opened by putting BookDownloadListFragment into app_child_layout
 * with the book and its chapters set on AppState. The first test downloads a range, pauses and
 * resumes from the detail list while downloads run, and checks files and sizes. It then plays a
 * finished row and deletes one row and then all. The second checks the range dialog's count and
 * the daily limit, which stops the queue. The third checks ranges of ten and a dialog starting
 * after chapters already downloaded. Every test launches a new activity, resets DialogUtils'
 * cached dialog view and empties the queue afterwards.
 */
package cn.lordevia.offprint.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.kuwo.dpcq.R;
import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.adapter.AppState;
import cn.lordevia.offprint.db.BookStore;
import cn.lordevia.offprint.download.PlaylistManager;
import cn.lordevia.offprint.download.TaskState;
import cn.lordevia.offprint.entity.BookDetail;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.event.EventBus;
import cn.lordevia.offprint.event.EventType;
import cn.lordevia.offprint.listener.DefaultDownloadObserver;
import cn.lordevia.offprint.listener.DownloadObserver;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.util.AppInitializer;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.common.DialogUtils;
import cn.lordevia.ui.common.FragmentUtils;

/** The download screens, opened as the book page's parent would: range page, directory, detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DownloadDetailFragmentTest {
    /**
     * Matches a row's size text such as "0.50M / 1.01M(49%)"; group 1 is the percent.
     */
    private static final Pattern PERCENT = Pattern.compile(".*M / .*M\\((\\d+)%\\)");
    private MainActivity main;

    /** DialogUtils keeps the dialog view of the first activity; each test starts a new one. */
    private static void forgetDialogView() throws ReflectiveOperationException {
        // Nulls the singleton's private dialog field so the next confirmation dialog is built for
        // the current activity.
        java.lang.reflect.Field dialog = DialogUtils.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        dialog.set(DialogUtils.getInstance(), null);
    }

    /** The queue and its store outlive a test method: empty them. */
    @After
    public void clearQueue() {
        // Deleting every local book removes its tasks and files, so no later method sees them.
        for (Object dir : PlaylistManager.getInstance().getLocalBooks()) {
            PlaylistManager.getInstance().deleteBook(((BookInfo) dir).id);
        }
    }

    /**
     * Looks up the fragment currently in app_child_layout on each call, since taps replace the
     * page.
     */
    private View page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.app_child_layout).getView();
    }

    /** Puts the book and its chapters (served ones when null) into AppState; opens the range page. */
    private BookInfo openRangePage(BookInfo book, BookDetail chapters) throws Exception {
        main = AndroidHost.launch();
        forgetDialogView();
        // Reloads the app settings; the daily-limit test calls it again after changing a
        // preference.
        AppInitializer.getInstance().update();
        if (chapters == null) {
            // Null chapters means the server's list for the book is fetched.
            chapters = (BookDetail) AndroidHost.chapters(book);
        }
        AppState.getInstance().setBook(book);
        AppState.getInstance().setData(chapters);
        FragmentUtils.replaceFragment(R.id.app_child_layout, new BookDownloadListFragment());
        // Lets the fragment attach and lay out before callers search its views.
        AndroidHost.loop(300);
        return book;
    }

    @Test
    public void rangeDownloadsAndDetailShowsProgressPausesResumesPlaysAndDeletes() throws Exception {
        // Book of 8 chapters whose files are later expected at 6000 bytes per unit of duration.
        BookInfo book = openRangePage(new BookInfo(100101135, "三国演义", "周文", 8, 0, "", 0), null);
        // while a row shows its progress (0 < p < 60) the user taps: first "pause all", later the row
        int[] tapped = new int[2]; // taps so far, rid of the last
        int[] reported = new int[1]; // completions told to the user: each is sent once its file is copied
        // Progress callbacks read the detail list's row for the task and tap while it shows a
        // partial percent. The first tap hits "pause all", the second the row itself.
        DownloadObserver user = new DefaultDownloadObserver() {
            @Override
            public void onTaskStateChanged(DownloadBean task, TaskState state) {
                // Counts each COMPELETED event; the final wait needs 8.
                reported[0] += state == TaskState.COMPELETED ? 1 : 0;
            }

            @Override
            public void onTaskProgress(DownloadBean task, int progress) {
                // The row index is the task's position in the book's task list, which is taken to
                // match the ListView's child order.
                ListView list = (ListView) page().findViewById(R.id.download_lv);
                int pos = AndroidHost.downloadTasks(book.id).indexOf(PlaylistManager.getInstance().getItem(task.rid));
                List<String> row = AndroidHost.visibleTexts(list.getChildAt(pos));
                Matcher m = PERCENT.matcher(row.get(row.size() - 1));
                // At most two taps, and only while the row reads 正在下载 with a percent from 1 to 59,
                // so the task is surely mid-download.
                if (tapped[0] < 2 && row.contains("正在下载") && m.matches() && !m.group(1).equals("0")
                        && Integer.parseInt(m.group(1)) < 60) {
                    tapped[1] = task.rid;
                    if (++tapped[0] == 1) {
                        page().findViewById(R.id.download_pause_all_btn).performClick();
                    } else {
                        list.performItemClick(list.getChildAt(pos), pos, pos);
                    }
                }
            }
        };
        // the first download waits on the store until the detail page is open
        synchronized (BookStore.getInstance()) {
            // The store's monitor is held while the range is confirmed and the directory and
            // detail pages are opened, so the first download cannot start before the observer is
            // registered.
            AndroidHost.tap(page(), "1-8");
            assertNotNull(AndroidHost.findText(main.getWindow().getDecorView(), "您确定要下载1-8集吗？"));
            AndroidHost.tap(main.findViewById(R.id.common_dialog), "确定");
            page().findViewById(R.id.iv_right_btn).performClick();
            AndroidHost.loop(300);
            List<String> dir = AndroidHost.visibleTexts(page());
            // The directory lists the book as "title - author" with its state 下载中.
            assertTrue(dir.toString(), dir.contains("三国演义 - 周文") && dir.contains("下载中"));
            AndroidHost.tap(page(), "三国演义 - 周文");
            // a waiting row shows the chapter's length
            assertTrue(AndroidHost.visibleTexts(page()).contains("约 05:07"));
            EventBus.getInstance().register(EventType.OBSERVER_DOWNLOAD, user);
        }
        ListView list = (ListView) page().findViewById(R.id.download_lv);
        // Wait until the first tap, pause all, has happened.
        assertTrue("no progress shown", AndroidHost.waitFor(() -> tapped[0] == 1, 60000));
        // pause all stops every download; nothing moves until start all
        AndroidHost.loop(1500);
        // The list text is sampled twice, 1500 ms apart, after a 1500 ms settle; equal samples
        // mean nothing moved while paused.
        String before = AndroidHost.visibleTexts(list).toString();
        int done = AndroidHost.countTasks(book.id, TaskState.COMPELETED);
        AndroidHost.loop(1500);
        assertEquals(before, AndroidHost.visibleTexts(list).toString());
        // Every row reads 暂停 and none reads 正在下载.
        assertTrue(before, before.contains("暂停") && !before.contains("正在下载"));
        assertEquals(done, AndroidHost.countTasks(book.id, TaskState.COMPELETED));
        AndroidHost.tap(page(), "全部开始");
        // the row tapped while downloading stays paused; the rest finish one by one; a tap resumes it
        assertTrue(AndroidHost.waitFor(() -> AndroidHost.countTasks(book.id, TaskState.COMPELETED) == 7, 90000));
        // If the second tap happened, this is the row it paused; otherwise the id -1 is looked up.
        DownloadBean paused = PlaylistManager.getInstance().getItem(tapped[0] == 2 ? tapped[1] : -1);
        List<String> row = AndroidHost.visibleTexts(list.getChildAt(AndroidHost.downloadTasks(book.id).indexOf(paused)));
        // The paused row still shows its partial size and percent as its third text.
        assertTrue(row.toString(), row.contains("暂停") && PERCENT.matcher(row.get(2)).matches());
        AndroidHost.loop(1000);
        // Tapping the paused row by its title resumes it.
        AndroidHost.tap(list, paused.title);
        // Completions are counted as the observer hears them, which happens once each file is
        // copied.
        assertTrue(AndroidHost.waitFor(() -> reported[0] == 8, 60000));
        EventBus.getInstance().unregister(EventType.OBSERVER_DOWNLOAD, user);
        assertEquals(8, AndroidHost.countTasks(book.id, TaskState.COMPELETED));
        for (DownloadBean b : AndroidHost.downloadTasks(book.id)) {
            // Each finished file is named after its chapter title with .mp3.
            assertTrue(b.downloadPath, b.downloadPath.endsWith("/" + b.title + ".mp3"));
            assertEquals(b.duration * 6000L, new File(b.downloadPath).length());
        }
        AndroidHost.loop(1000);
        // 1.01M is the size shown for a finished chapter.
        assertTrue(AndroidHost.visibleTexts(list).contains("1.01M"));

        // a finished row plays; the row's delete removes the task and its file; then delete all
        AndroidHost.tap(list, "第2回");
        // Tapping a finished row starts it in the player.
        assertEquals(7000002, PlayerController.getInstance().getCurrentItemId());
        DownloadBean first = AndroidHost.downloadTasks(book.id).get(0);
        // The first row's delete button removes its task, its file and its row.
        list.getChildAt(0).findViewById(R.id.download_delete_btn).performClick();
        AndroidHost.loop(200);
        assertNull(PlaylistManager.getInstance().getItem(first.rid));
        assertFalse(new File(first.downloadPath).exists());
        assertFalse(AndroidHost.visibleTexts(list).contains("第1回"));
        AndroidHost.tap(page(), "全部删除");
        AndroidHost.tap(main.findViewById(R.id.common_dialog), "确定");
        assertEquals(0, AndroidHost.downloadTasks(book.id).size());
        // Delete all also removes the book's folder.
        assertFalse(new File(first.downloadPath).getParentFile().exists());
    }

    @Test
    public void downloadAllDialogCountsSelectionAndTheDailyLimitStopsTheQueue() throws Exception {
        BookInfo book = openRangePage(new BookInfo(422015, "七侠五义", "周文", 5, 0, "", 0), null);
        // Sets the daily limit to 2; update() makes the new value take effect.
        PrefUtil.put("DownloadDailyLimit", "2");
        AppInitializer.getInstance().update();
        AndroidHost.tap(page(), "选择下载范围");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View panel = dialog.getWindow().getDecorView();
        List<String> texts = AndroidHost.visibleTexts(panel);
        // Before any change, all 5 chapters are selected and the limit warning is shown.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("共5集", "已下载至0集,请选择下载范围：", "已选5集", "每日最多下载2集哦")));
        ((TextView) dialog.findViewById(R.id.dload_end_pos)).setText("2");
        // Setting the end to 2 updates the selection count at once and hides the warning, since 2
        // does not exceed the limit.
        texts = AndroidHost.visibleTexts(panel);
        assertTrue(texts.toString(), texts.contains("已选2集") && !texts.contains("每日最多下载2集哦"));
        ((TextView) dialog.findViewById(R.id.dload_end_pos)).setText("3");
        // Asks for 3 chapters while the limit is 2.
        AndroidHost.tap(panel, "下载");
        assertFalse(dialog.isShowing());
        assertEquals(3, AndroidHost.downloadTasks(book.id).size());
        // All 3 tasks are queued, but once 2 finish the limit toast appears and the third ends
        // FAILED.
        assertTrue(AndroidHost.waitFor(() -> "今天下载已到2上限，明天再来哦".equals(ShadowToast.getTextOfLatestToast()), 60000));
        assertEquals(2, AndroidHost.countTasks(book.id, TaskState.COMPELETED));
        assertEquals(1, AndroidHost.countTasks(book.id, TaskState.FAILED));

        // the right button opens the directory; a long tap deletes the book
        page().findViewById(R.id.iv_right_btn).performClick();
        AndroidHost.loop(300);
        // The directory summary shows 3 downloads, 2 of them finished.
        assertTrue(AndroidHost.visibleTexts(page()).contains("共3个下载        (2/3)"));
        String path = AndroidHost.downloadTasks(book.id).get(0).downloadPath;
        ListView dirs = (ListView) page().findViewById(R.id.dir_lv);
        // The long-click listener is called directly on the first directory row, then its
        // confirmation is accepted.
        dirs.getOnItemLongClickListener().onItemLongClick(dirs, dirs.getChildAt(0), 0, 0);
        AndroidHost.tap(main.findViewById(R.id.common_dialog), "确定");
        // With the book deleted, the directory shows its empty message and the file is gone.
        assertTrue(AndroidHost.visibleTexts(page()).contains("您还没有下载作品"));
        assertFalse(new File(path).exists());
    }

    @Test
    public void chaptersGroupInRangesOfTenAndTheDialogStartsAfterTheDownloaded() throws Exception {
        // 23 local chapters; the first 10 are marked loadStatus 2 and the rest 0.
        BookDetail chapters = new BookDetail();
        for (int i = 0; i < 23; i++) {
            SongBean song = new SongBean();
            song.rid = 9000 + i;
            song.name = "第" + (i + 1) + "回";
            song.loadStatus = i < 10 ? 2 : 0;
            chapters.add(song);
        }
        openRangePage(new BookInfo(1, "长书", "周文", 23, 0, "", 0), chapters);
        List<String> texts = AndroidHost.visibleTexts(page());
        // Chapters are grouped ten per range, with the last range holding the remainder: 1-10,
        // 11-20, 21-23.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1-10", "11-20", "21-23")));
        AndroidHost.tap(page(), "选择下载范围");
        Dialog dialog = ShadowDialog.getLatestDialog();
        texts = AndroidHost.visibleTexts(dialog.getWindow().getDecorView());
        // The dialog starts at 11, after the 10 marked chapters, and ends at 23, so 13 are
        // selected.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("共23集", "已下载至10集,请选择下载范围：", "11", "23", "已选13集")));
    }
}
