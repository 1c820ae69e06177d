package cn.lordevia.offprint.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.http.HttpClient2;
import cn.lordevia.offprint.net.ApiUrls;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    /**
     * A chapter download with a partial temp file on disk resumes at its end with a Range request. The
     * book is an anti-leech one (no ResPath), so the address comes from the mobi.s lookup first.
     */
    @Test
    public void resumesPartialDownloadWithRange() throws Exception {
        AndroidHost.setUp();
        byte[] served = new HttpClient2().fetchBytes(ApiUrls.buildResUrl(300105, "300105_001.mp3"));
        assertEquals(466 * 6000, served.length);

        BookInfo book = new BookInfo();
        book.id = 300105;
        book.title = "包公案";
        SongBean chapter = new SongBean();
        chapter.rid = 7000046;
        chapter.name = "第1回";
        DownloadBean bean = new DownloadBean(book, chapter);
        bean.dType = CacheMode.Download;
        // What an earlier, paused run left: its length record and the first part on disk. The part
        // is marked (zeros), so the result shows it was kept rather than fetched again.
        int kept = 300000;
        bean.totalLen = served.length;
        bean.downloadLen = kept;
        final File temp = new File(DownloadManager.getInstance().getTempFilePath(bean.rid, "mp3"));
        FileOutputStream out = new FileOutputStream(temp);
        out.write(new byte[kept]);
        out.close();

        new Downloader(bean, null).start();
        // Done: completed, copied to the download folder and the temp file removed.
        assertTrue(AndroidHost.waitFor(() -> bean.status == TaskState.COMPELETED && !temp.exists(), 30000));

        byte[] file = Files.readAllBytes(Paths.get(bean.downloadPath));
        assertEquals(served.length, file.length);
        assertArrayEquals(new byte[kept], Arrays.copyOf(file, kept));
        assertArrayEquals(Arrays.copyOfRange(served, kept, served.length), Arrays.copyOfRange(file, kept, file.length));
    }
}
