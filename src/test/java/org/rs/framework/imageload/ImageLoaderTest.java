package org.rs.framework.imageload;

import static org.junit.Assert.assertEquals;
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
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Pictures of the lists and pages: downloaded once into the file cache, then shown from memory. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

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

    private static void waitFor(ImageView view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsOnceThenShowsFromCache() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] body = png.toByteArray();
        final AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic/";
            Screen screen = new Screen(RuntimeEnvironment.getApplication());
            ImageLoaderQuareFen<ImageView> loader = new ImageLoaderQuareFen<ImageView>(screen, 2000);

            ImageView first = new ImageView(screen);
            loader.DisplayImage(base + "p1.png", first, false);
            waitFor(first);
            assertNotNull(first.getDrawable());
            assertNotNull(screen.shown);
            assertTrue(loader.getFile(base + "p1.png").exists());

            ImageView second = new ImageView(screen);
            loader.DisplayImage(base + "p1.png", second, false);
            assertNotNull(second.getDrawable());
            assertEquals(1, requests.get());

            // cache only: a picture not in the file cache is not fetched
            ImageView third = new ImageView(screen);
            loader.DisplayImage(base + "p2.png", third, true);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(third.getDrawable());
            assertFalse(loader.getFile(base + "p2.png").exists());
            assertEquals(1, requests.get());
            loader.stop();
        } finally {
            server.stop(0);
        }
    }
}
