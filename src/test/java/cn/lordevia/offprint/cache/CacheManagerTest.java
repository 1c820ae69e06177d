package cn.lordevia.offprint.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lordevia.host.AndroidHost;
import cn.lordevia.offprint.core.AppManager;
import cn.lordevia.offprint.util.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private static final byte[] BODY = "{\"Ni\":2}".getBytes();
    private final CacheManager cache = CacheManager.getInstance();

    @Before
    public void setUp() {
        AndroidHost.setUp();
    }

    /** An answer comes back, stays fresh for its time (0 x 0 is stale at once), and both survive an exit and restart. */
    @Test
    public void putGetExpiryAndRestart() throws Exception {
        cache.put("HTTP_CACHE", 60, 10, "detail&id=266203", BODY);
        cache.put("HTTP_CACHE", 0, 0, "SEARCH", BODY);
        Thread.sleep(20);
        assertArrayEquals(BODY, cache.getBytes("HTTP_CACHE", "detail&id=266203"));
        assertFalse(cache.isExpired("HTTP_CACHE", "detail&id=266203"));
        assertTrue(cache.isExpired("HTTP_CACHE", "SEARCH"));
        DateUtil expiry = cache.getInfo("HTTP_CACHE", "detail&id=266203");
        DateUtil in9Minutes = new DateUtil().withExpiry(60, 9);
        assertTrue(expiry != null && expiry.after(in9Minutes) && expiry.before(new DateUtil().withExpiry(60, 11)));

        AppManager.getInstance().release(); // exit: the expiry index is written
        FileCache restarted = new FileCache();
        restarted.loadIndex(); // start: as App does
        assertArrayEquals(BODY, restarted.getBytes("HTTP_CACHE", "detail&id=266203"));
        assertFalse(restarted.isExpired("HTTP_CACHE", "detail&id=266203"));
        assertTrue(restarted.isExpired("HTTP_CACHE", "SEARCH"));
    }

    /** clearExpired drops only stale entries, clearCategory the rest (an empty one: every folder's), removeDelayed the set-aside files. */
    @Test
    public void clearsRemoveEntries() throws Exception {
        cache.put("HTTP_CACHE", 60, 10, "hot", BODY);
        cache.put("HTTP_CACHE", 60, 10, "hot", BODY); // an overwrite sets the old file aside
        cache.put("HTTP_CACHE", 0, 0, "SEARCH", BODY);
        File folder = new File(cache.getPath("HTTP_CACHE", "hot")).getParentFile();
        Thread.sleep(20);
        cache.clearExpired();
        assertTrue(cache.exists("HTTP_CACHE", "hot"));
        assertFalse(cache.exists("HTTP_CACHE", "SEARCH"));
        cache.clearCategory("HTTP_CACHE");
        assertFalse(cache.exists("HTTP_CACHE", "hot"));
        cache.put("HTTP_CACHE", 60, 10, "hot", BODY);
        cache.clearCategory("");
        assertFalse(cache.exists("HTTP_CACHE", "hot"));
        cache.removeDelayed();
        assertEquals(0, folder.list().length);
    }

    /** Past its 20 MB the memory cache drops its oldest entries, not all. */
    @Test
    public void memoryCacheEvictsOldestPastItsCap() {
        MemoryCache memory = MemoryCache.getInstance();
        for (int i = 0; i <= 20; i++) {
            memory.put("part" + i, new byte[1024 * 1024]);
        }
        assertNull(memory.get("part0"));
        assertNotNull(memory.get("part1"));
        assertNotNull(memory.get("part20"));
    }
}
