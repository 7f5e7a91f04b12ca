package ashy.earl.async.memcache;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The image loaders' memory cache: least recently used bitmaps go first once the bytes pass the limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LRULimitedMemCacheTest {

    private static Bitmap bitmap() {
        // 10 x 10 ARGB_8888 = 400 bytes
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void evictsLeastRecentlyUsedPastTheByteLimit() {
        LRULimitedMemCache cache = new LRULimitedMemCache(1200);
        Bitmap a = bitmap();
        cache.put("a", a);
        cache.put("b", bitmap());
        cache.put("c", bitmap());
        assertSame(a, cache.get("a"));

        cache.put("d", bitmap());
        assertNull(cache.get("b"));
        assertNotNull(cache.get("a"));
        assertNotNull(cache.get("c"));
        assertNotNull(cache.get("d"));

        // replacing a value counts only the new one; removing frees its bytes
        cache.put("a", bitmap());
        cache.remove("c");
        cache.put("e", bitmap());
        assertNotNull(cache.get("a"));
        assertNotNull(cache.get("d"));
        assertNotNull(cache.get("e"));

        // a bitmap larger than the whole cache is not kept
        cache.put("big", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        assertNull(cache.get("big"));
    }
}
