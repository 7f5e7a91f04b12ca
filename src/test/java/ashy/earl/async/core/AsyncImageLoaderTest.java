/*
 * Robolectric tests of the image loader against a ShopServer started for each test. A Listener
 * records every callback as a line of text, so the tests compare the kind and order of answers.
 * tearDown calls AsyncImageLoader.release before stopping the server. The first test takes one
 * loader through network, memory, disk and local-file loads and then an offline failure. The
 * second holds the loader's only worker thread while requests queue, then checks which answers are
 * cancellations.
 */
package ashy.earl.async.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import ashy.earl.async.diskcache.FileSizeLimitedDiskCache;
import ashy.earl.async.diskcache.HashCodeNameGenerator;
import ashy.earl.async.memcache.LRULimitedMemCache;

import com.quarefen.ShopTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ShopServer;

/** Pictures loaded for a requester: from the server, then from memory and the disk cache; stale requests cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncImageLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ShopServer server;

    /** The caller's listener: one line per answer. */
    private static class Listener extends AsyncLoadListener<Object> {
        /**
         * Answers in arrival order, such as "async <url>", "cached <url>", "failed <url>" or
         * "canceled <url>".
         */
        final List<String> answers = new ArrayList<String>();
        /**
         * The path and bitmap from the latest success, overwritten on each onSucceed.
         */
        String path;
        Bitmap bitmap;

        @Override
        public void onSucceed(boolean isAsync, Object requester, String url, String filePath, Bitmap result) {
            // An isAsync of true is recorded as async and false as cached, and the tests assert on
            // these two words.
            answers.add((isAsync ? "async " : "cached ") + url);
            path = filePath;
            bitmap = result;
        }

        @Override
        public void onFailed(Object requester, String url, Exception e) {
            answers.add("failed " + url);
        }

        @Override
        public void onCanceled(Object requester, String url) {
            answers.add("canceled " + url);
        }

        /**
         * Waits until at least count answers have arrived, then returns the count-th one, counting
         * from 1. So last(2) is the second answer, even if more have come since.
         */
        String last(int count) {
            ShopTest.waitUntil(() -> answers.size() >= count);
            return answers.get(count - 1);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start(0);
    }

    @After
    public void tearDown() {
        AsyncImageLoader.release();
        server.stop();
    }

    @Test
    public void loadsFromTheServerThenFromMemoryAndDisk() throws Exception {
        String url = server.baseUrl() + "pic/a.png";
        Object view = new Object();
        Listener l = new Listener();
        // Built from the application Context. The second test instead builds its instance from an
        // explicit AsyncLoaderConfig.
        AsyncImageLoader loader = AsyncImageLoader.getInstance(RuntimeEnvironment.getApplication());

        loader.loadImage(view, url, true, l);
        assertEquals("async " + url, l.last(1));
        Bitmap first = l.bitmap;
        assertNotNull(first);
        assertTrue(new File(l.path).exists());
        // getPath maps the URL to the same file the listener was given, so the download is in the
        // disk cache.
        assertEquals(l.path, loader.getPath(url));

        loader.loadImage(view, url, true, l);
        assertEquals("cached " + url, l.last(2));
        // The repeat load of the same URL answers as cached with the very same Bitmap object, not
        // a new one.
        assertSame(first, l.bitmap);

        // a preload's listener hears of the picture too
        String other = server.baseUrl() + "pic/p.png";
        Listener preload = new Listener();
        loader.preLoad(other, preload);
        assertEquals("async " + other, preload.last(1));
        assertEquals(preload.path, loader.getPath(other));

        // a picture on the phone is read where it is, then kept in memory
        File local = new File(folder.getRoot(), "local.png");
        // The copy of the downloaded file serves as a local picture, loaded by its file path
        // instead of a URL.
        Files.copy(new File(l.path).toPath(), local.toPath());
        Object cell = new Object();
        Listener files = new Listener();
        loader.loadImage(cell, local.getPath(), true, files);
        assertEquals("async " + local.getPath(), files.last(1));
        loader.loadImage(cell, local.getPath(), true, files);
        assertEquals("cached " + local.getPath(), files.last(2));
        assertEquals(local.getPath(), files.path);

        // without the server: the path from disk at once, the bitmap built from the file
        server.stop();
        // After this call the next loads show the memory copy gone but the disk file kept, which
        // is why they still work with the server stopped.
        loader.clearCache(url, true, false);
        // load answers cached at once with the disk path but no Bitmap. loadImage then answers
        // async with a Bitmap built from that file.
        loader.load(view, url, l);
        assertEquals("cached " + url, l.last(3));
        assertNull(l.bitmap);
        loader.loadImage(view, url, true, l);
        assertEquals("async " + url, l.last(4));
        assertNotNull(l.bitmap);

        // b.png was never fetched, so with the server down it can only fail.
        String offline = server.baseUrl() + "pic/b.png";
        loader.loadImage(view, offline, true, l);
        assertEquals("failed " + offline, l.last(5));
        // Unlike the per-URL call above, this clearCache also empties the disk cache, so getPath
        // returns null afterwards.
        loader.clearCache();
        assertNull(loader.getPath(url));
    }

    @Test
    public void replacedAndCancelledRequestsAreNotAnswered() throws Exception {
        // one worker, held until every request is queued
        ExecutorService worker = Executors.newSingleThreadExecutor();
        CountDownLatch gate = new CountDownLatch(1);
        // The first task blocks on the latch, so the three loads below wait in the single worker's
        // queue.
        worker.submit(() -> {
            gate.await();
            return null;
        });
        // 1 << 20 is 1,048,576 bytes, the limit for both caches. The disk cache lives in a fresh
        // temporary folder.
        AsyncImageLoader loader = AsyncImageLoader.getInstance(new AsyncLoaderConfig.Builder()
                .memCache(new LRULimitedMemCache(1 << 20))
                .diskCache(new FileSizeLimitedDiskCache(1 << 20, folder.newFolder(), new HashCodeNameGenerator()))
                .threadPool(worker).build());
        String a = server.baseUrl() + "pic/a.png";
        String b = server.baseUrl() + "pic/b.png";
        String c = server.baseUrl() + "pic/c.png";
        Object cell = new Object();
        Object other = new Object();
        Listener l = new Listener();
        loader.loadImage(cell, a, true, l);
        // A second request for the same cell replaces the first, which is then answered as
        // canceled for a.
        loader.loadImage(cell, b, true, l);
        loader.loadImage(other, c, true, l);
        // Cancelling by requester drops c before it runs, so c never reaches the disk cache.
        loader.cancelTask(other);
        // Releasing the latch lets the worker run the queued requests.
        gate.countDown();

        // Waits for all three answers. Only membership is checked, not order.
        l.last(3);
        assertTrue(l.answers.contains("canceled " + a));
        assertTrue(l.answers.contains("async " + b));
        assertTrue(l.answers.contains("canceled " + c));
        assertNull(loader.getPath(c));
        assertFalse(loader.getPath(b) == null);
    }
}
