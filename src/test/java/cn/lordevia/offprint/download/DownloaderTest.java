package cn.lordevia.offprint.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.entity.DownloadBean;
import cn.lordevia.offprint.entity.SongBean;
import cn.lordevia.offprint.http.HttpClient;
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
        byte[] served = new HttpClient().fetchBytes(ApiUrls.buildResUrl(300105, "300105_001.mp3"));
        assertEquals(466 * 6000, served.length);
        int kept = 300000;
        DownloadBean bean = partial(served.length, kept);

        new Downloader(bean, null).start();
        byte[] file = finished(bean);
        assertEquals(served.length, file.length);
        assertArrayEquals(new byte[kept], Arrays.copyOf(file, kept));
        assertArrayEquals(Arrays.copyOfRange(served, kept, served.length), Arrays.copyOfRange(file, kept, file.length));
    }

    /** A server that ignores the Range of a resumed download sends the whole file: the download is that file. */
    @Test
    public void resumeAnsweredWithTheWholeFileKeepsItWhole() throws Exception {
        AndroidHost.setUp();
        assertArrayEquals(FILE, downloadFrom(ex -> {
            ex.sendResponseHeaders(200, FILE.length);
            ex.getResponseBody().write(FILE);
            ex.close();
        }, partial(FILE.length, 20000)));
    }

    /** The server breaks off its first answer half way: the download goes on from there to the whole file. */
    @Test
    public void streamClosedEarlyIsResumed() throws Exception {
        AndroidHost.setUp();
        assertArrayEquals(FILE, downloadFrom(ex -> {
            int from = Integer.parseInt(ex.getRequestHeaders().getFirst("Range").replaceAll("bytes=(\\d+)-.*", "$1"));
            ex.sendResponseHeaders(206, FILE.length - from);
            ex.getResponseBody().write(FILE, from, from == 0 ? FILE.length / 2 : FILE.length - from);
            ex.close();
        }, partial(FILE.length, 0)));
    }

    /** A file as a server other than the content server sends it. */
    private static final byte[] FILE = new byte[60000];

    static {
        for (int i = 0; i < FILE.length; i++) {
            FILE[i] = (byte) (i % 251 + 1);
        }
    }

    /** Runs the download of bean from a local server that answers with handler; returns the file it makes. */
    private static byte[] downloadFrom(HttpHandler handler, DownloadBean bean) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        try {
            Downloader downloader = new Downloader(bean, null);
            downloader.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/1.mp3";
            downloader.start();
            return finished(bean);
        } finally {
            server.stop(0);
        }
    }

    /**
     * A chapter download as an earlier, paused run left it: its length record and the first part on
     * disk. The part is marked (zeros), so the result shows whether it was kept or fetched again.
     */
    private static DownloadBean partial(long total, int kept) throws IOException {
        BookInfo book = new BookInfo();
        book.id = 300105;
        book.title = "包公案";
        SongBean chapter = new SongBean();
        chapter.rid = 7000046;
        chapter.name = "第1回";
        DownloadBean bean = new DownloadBean(book, chapter);
        bean.dType = CacheMode.Download;
        bean.format = "mp3";
        bean.cachePath = DownloadManager.getInstance().getTempFilePath(bean.rid, "mp3");
        bean.totalLen = total;
        bean.downloadLen = kept;
        FileOutputStream out = new FileOutputStream(bean.cachePath);
        out.write(new byte[kept]);
        out.close();
        return bean;
    }

    /** Waits until done: completed, copied to the download folder and the temp file removed. */
    private static byte[] finished(DownloadBean bean) throws IOException {
        File temp = new File(bean.cachePath);
        assertTrue(AndroidHost.waitFor(() -> bean.status == TaskState.COMPELETED && !temp.exists(), 30000));
        return Files.readAllBytes(Paths.get(bean.downloadPath));
    }
}
