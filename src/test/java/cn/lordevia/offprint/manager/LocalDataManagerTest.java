/*
 * Exercises LocalDataManager from a scan of external storage, through a local book and its chapter
 * page, to a reload from the file cache. The test writes files under two top folders, selects only
 * one of the folders returned by scanLocalDirectories, and runs scanFoldersAsync and then
 * loadBooks. It then shows ChapterFragment to play and delete a chapter. Last, it clears the
 * manager's books and chaptersByBook and rebuilds them with loadFromCache. The asynchronous
 * manager calls report through the shared consumer, which await turns into return values.
 */
package cn.lordevia.offprint.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.kuwo.dpcq.R;
import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.LocalFolder;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.fragment.ChapterFragment;
import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.ui.common.FragmentUtils;

@RunWith(RobolectricTestRunner.class)
public class LocalDataManagerTest {
    /**
     * A one-slot holder written by onResult. onMessage ignores messages, so a failed call leaves
     * the slot null.
     */
    private final Object[] result = new Object[1];
    private final ResultConsumer consumer = new ResultConsumer() {
        public void onResult(Object data) { result[0] = data; }
        public void onMessage(String msg) { }
    };

    /**
     * The slot is cleared before the call so an earlier result is not taken for this one. The
     * waitFor result is not asserted, so on timeout null comes back and the caller's cast or
     * assertion fails instead.
     */
    private Object await(Runnable call) {
        result[0] = null;
        call.run();
        AndroidHost.waitFor(() -> result[0] != null, 10000);
        return result[0];
    }

    /**
     * Writes seconds * 6000 zero bytes, for example 240000 bytes for 40 and 180000 for 30. Parent
     * folders are created first so nested paths can be written.
     */
    private static void write(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[seconds * 6000]);
        }
    }

    @Test
    public void aScannedFolderBecomesALocalBookWhoseChaptersPlayAndDelete() throws Exception {
        MainActivity main = AndroidHost.launch();
        File root = Environment.getExternalStorageDirectory();
        // Under 有声/故事, two mp3 files are written in reverse order, plus a txt file. Around them go
        // an mp3 in a dot folder and one in the 其他 folder, which will not be selected.
        write(new File(root, "有声/故事/第2集.mp3"), 40);
        write(new File(root, "有声/故事/第1集.mp3"), 30);
        write(new File(root, "有声/故事/说明.txt"), 1);
        write(new File(root, "有声/.隐藏/第1集.mp3"), 1);
        write(new File(root, "其他/第1集.mp3"), 1);
        LocalDataManager manager = LocalDataManager.getInstance();
        List<?> folders = manager.scanLocalDirectories(root);
        // Only the folder named 有声 is marked selected, and every other scanned folder is
        // explicitly deselected.
        for (Object f : folders) {
            ((LocalFolder) f).selected = "有声".equals(((LocalFolder) f).name);
        }
        assertEquals(Boolean.TRUE, await(() -> manager.scanFoldersAsync(folders, consumer)));
        List<?> books = (List<?>) await(() -> manager.loadBooks(consumer));
        assertEquals(1, books.size());
        BookInfo book = (BookInfo) books.get(0);
        assertEquals("故事", book.title);
        // A count of 2 shows that the txt file, the dot-folder file and the unselected folder's
        // file were all left out. The title comes from the innermost folder, 故事.
        assertEquals(2, book.count);

        // the chapters page: tap plays the file and marks the row; a row's delete removes it
        FragmentUtils.replaceFragment(R.id.app_child_layout, new ChapterFragment(book));
        AndroidHost.loop(300);
        ListView list = (ListView) main.findViewById(R.id.chapter_lv);
        // Each row shows its chapter name followed by a delete label, and 第1集 comes first although
        // it was written second.
        assertEquals(Arrays.asList("第1集", "删除", "第2集", "删除"), AndroidHost.visibleTexts(list));
        AndroidHost.tap(list, "第1集");
        SongBean first = (SongBean) list.getAdapter().getItem(0);
        // The tapped row's rid must become the player's current item, and only that row's playing
        // sign is visible.
        assertTrue(AndroidHost.waitFor(() -> PlayerController.getInstance().isPlaying(), 10000));
        assertEquals(first.rid, PlayerController.getInstance().getCurrentItemId());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.chapter_playing_sign).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.chapter_playing_sign).getVisibility());
        // Pressing the second row's delete button must remove that row from the list.
        list.getChildAt(1).findViewById(R.id.chapter_local_delete_btn).performClick();
        AndroidHost.loop(500);
        assertEquals(Arrays.asList("第1集", "删除"), AndroidHost.visibleTexts(list));

        // a new process reads the books and chapters back from the file cache
        manager.books = null;
        manager.chaptersByBook.clear();
        manager.loadFromCache();
        assertTrue(AndroidHost.waitFor(() -> manager.getBookCount() == 1, 10000));
        book = (BookInfo) ((List<?>) await(() -> manager.loadBooks(consumer))).get(0);
        // The deletion persisted: the reloaded book counts one chapter, and that chapter's
        // localPath is the remaining 第1集 file.
        assertEquals(1, book.count);
        // book was reassigned, so the lambda below needs this effectively final copy.
        BookInfo saved = book;
        List<?> chapters = (List<?>) await(() -> manager.getChapters(saved, consumer));
        assertEquals(1, chapters.size());
        assertEquals(new File(root, "有声/故事/第1集.mp3").getPath(), ((SongBean) chapters.get(0)).localPath);
    }
}
