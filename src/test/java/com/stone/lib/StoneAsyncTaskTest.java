/*
 * Tests StoneAsyncTask's picture loading and its plain HTTP helper. Pictures come from a
 * ShopServer started on a free port. The first loadBitmap call returns null, fetches in the
 * background and hands the picture, or null for a missing one, to the callback along with its
 * address; a later call for the same address returns the kept object at once. A second test runs a
 * JDK HttpServer that echoes the request method and raw query, showing that GET parameters are
 * form-encoded into the address.
 */
package com.stone.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.quarefen.ShopTest;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ShopServer;

/** Pictures fetched in the background and handed to the caller's callback, then kept in memory; and a plain request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoneAsyncTaskTest {

    @Test
    public void loadsPicturesOnceAndAnswersNullForAMissingOne() throws Exception {
        // Port 0 lets the server choose a free port; baseUrl then gives the address that picture
        // paths are built from.
        ShopServer server = ShopServer.start(0);
        try {
            StoneAsyncTask task = new StoneAsyncTask();
            final Map<String, Object> loaded = new HashMap<String, Object>();
            StoneAsyncTask.BitmapCallback bitmaps = (bitmap, url) -> loaded.put(url, bitmap);
            String url = server.baseUrl() + "pic/s1.png";
            // Nothing is kept yet, so the call returns null and the load runs in the background.
            assertNull(task.loadBitmap(url, bitmaps));
            ShopTest.waitUntil(() -> loaded.containsKey(url));
            assertNotNull(loaded.get(url));
            // The same instance comes back, so the second call is served from memory.
            assertSame(loaded.get(url), task.loadBitmap(url, bitmaps));

            String missing = server.baseUrl() + "none.png";
            task.loadBitmap(missing, bitmaps);
            // The wait is on the key rather than the value, because a missing picture is reported
            // as null.
            ShopTest.waitUntil(() -> loaded.containsKey(missing));
            assertNull(loaded.get(missing));

            String other = server.baseUrl() + "pic/s2.png";
            task.loadDrawable(other, (drawable, u) -> loaded.put(u, drawable));
            ShopTest.waitUntil(() -> loaded.containsKey(other));
            // With the drawable already kept, this call returns it directly, and its callback is
            // null.
            assertSame(loaded.get(other), task.loadDrawable(other, null));
            assertNotNull((Drawable) loaded.get(other));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop();
        }
    }

    @Test
    public void aGetRequestCarriesItsParametersInTheAddress() throws Exception {
        // Port 0 picks a free local port, and a backlog of 0 takes the system default.
        HttpServer echo = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        echo.createContext("/", ex -> {
            // Replies with the method and the raw, still-encoded query, so the test sees exactly
            // what was sent.
            byte[] body = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        echo.start();
        try {
            InputStream in = StoneAsyncTask.getHttpURLConnectionInputStream("http://localhost:" + echo.getAddress().getPort() + "/q",
                    Collections.singletonMap("a", "1 2"), "GET");
            // The space in "1 2" arrives form-encoded as "+", and the parameter reaches the server
            // in the query string rather than in a body.
            assertEquals("GET a=1+2", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            echo.stop(0);
        }
    }
}
