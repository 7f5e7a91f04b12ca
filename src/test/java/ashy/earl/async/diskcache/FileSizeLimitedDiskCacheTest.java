/*
 * Tests the byte-limited disk cache. download writes a file of zero bytes to the path the cache
 * generates for a URL, then get returns that file. The test covers eviction once the limit is
 * passed, trimming when a new cache opens a folder that already holds files, removal and clearing.
 */
package ashy.earl.async.diskcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The image loader's disk cache, used as AsyncLoadTask does: write to generatePath, then get. */
public class FileSizeLimitedDiskCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static File download(DiskCache<String> cache, String url, int bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(cache.generatePath(url));
        out.write(new byte[bytes]);
        out.close();
        return cache.get(url);
    }

    @Test
    public void keepsTheFolderUnderItsByteLimit() throws IOException {
        File dir = new File(folder.getRoot(), "cache");
        FileSizeLimitedDiskCache cache = new FileSizeLimitedDiskCache(250, dir, new HashCodeNameGenerator());
        assertNull(cache.get("http://h/a.png"));
        File a = download(cache, "http://h/a.png", 100);
        File b = download(cache, "http://h/b.png", 100);
        assertNotNull(cache.get("http://h/a.png"));

        // Three 100-byte files make 300 bytes, over the 250 limit, so one must go. b is removed
        // rather than the older a, which had just been read by the get above.
        File c = download(cache, "http://h/c.png", 100);
        assertFalse(b.exists());
        assertNull(cache.get("http://h/b.png"));
        assertTrue(a.exists());
        assertTrue(c.exists());

        // a new cache on the same folder counts the files already there, oldest first
        a.setLastModified(1000L);
        c.setLastModified(2000L);
        // A limit of 150 fits one 100-byte file. Because a has the older modification time, a is
        // deleted and c kept.
        new FileSizeLimitedDiskCache(150, dir, new HashCodeNameGenerator());
        assertFalse(a.exists());
        assertTrue(c.exists());

        cache.remove("http://h/c.png");
        assertFalse(c.exists());
        download(cache, "http://h/d.png", 10);
        cache.clear();
        assertEquals(0, dir.listFiles().length);
    }
}
