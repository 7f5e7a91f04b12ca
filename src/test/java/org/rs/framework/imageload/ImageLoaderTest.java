/*
 * Runs ImageLoaderQuareFen against a local ShopServer and follows one picture through three
 * stages. The first request downloads it into a file and shows it, a second view gets it at once
 * from memory, and a cache-only request for an unseen picture loads nothing. After the server
 * stops, a new loader still shows the first picture from its file. A ContextWrapper that also
 * implements ImageloadPhotoLoadListener records the bitmap the loader reports.
 */
package org.rs.framework.imageload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.quarefen.ImageLoaderQuareFen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ShopServer;

/** Pictures of the lists and pages: downloaded from the server into the file cache, shown from memory, then from the file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    /**
     * The loader is built with this context, and setSrcBitmap receiving a bitmap shows it reports
     * loaded pictures through that listener.
     */
    private static class Screen extends ContextWrapper implements ImageloadPhotoLoadListener {
        Bitmap shown;

        Screen(Context base) {
            super(base);
        }

        @Override
        public void setSrcBitmap(Bitmap aBitmap) {
            shown = aBitmap;
        }
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, running the main looper each time so that posted
     * view updates happen, and stops once the view has a drawable.
     */
    private static void waitFor(ImageView view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsOnceThenShowsFromCache() throws Exception {
        ShopServer server = ShopServer.start(0);
        String base = server.baseUrl() + "pic/";
        Screen screen = new Screen(RuntimeEnvironment.getApplication());
        ImageLoaderQuareFen<ImageView> loader = new ImageLoaderQuareFen<ImageView>(screen, 2000);
        try {
            ImageView first = new ImageView(screen);
            loader.DisplayImage(base + "p1.png", first, false);
            waitFor(first);
            assertNotNull(first.getDrawable());
            assertNotNull(screen.shown);
            // The download leaves a file at the place getFile computes for the address.
            assertTrue(loader.getFile(base + "p1.png").exists());

            // shown at once from memory
            ImageView second = new ImageView(screen);
            loader.DisplayImage(base + "p1.png", second, false);
            // No waiting here: the drawable is set during DisplayImage because the bitmap is
            // already in memory.
            assertNotNull(second.getDrawable());

            // cache only: a picture not in the file cache is not fetched
            ImageView third = new ImageView(screen);
            // True means cache only, so a picture with no file is never requested from the server.
            loader.DisplayImage(base + "p2.png", third, true);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // After 300 ms and a looper run the view is still empty and no file was written.
            assertNull(third.getDrawable());
            assertFalse(loader.getFile(base + "p2.png").exists());
        } finally {
            // Stopped in finally so the loader and server are shut down even if an assertion
            // fails.
            loader.stop();
            server.stop();
        }

        // a new loader, with the server gone, reads the file cache
        ImageLoaderQuareFen<ImageView> later = new ImageLoaderQuareFen<ImageView>(screen, 2000);
        ImageView fourth = new ImageView(screen);
        later.DisplayImage(base + "p1.png", fourth, false);
        waitFor(fourth);
        assertNotNull(fourth.getDrawable());
        later.stop();
    }
}
