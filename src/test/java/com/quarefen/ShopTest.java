package com.quarefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.stone.lib2.StoneConstants;

import server.ShopServer;

/**
 * What the screen tests share: the shop server stand-in that the app's own server setting points
 * at, the login through the app's login screen, waiting for the app's network replies, and the
 * texts that a screen shows.
 */
public final class ShopTest {

    /** The seed's user (stubs/server/seed.json). */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "abc123";
    /** The seed's second user, for tests where another customer's orders count. */
    public static final String OTHER_PHONE = "13900000000";

    private ShopTest() {
    }

    /**
     * A test class's shop server stand-in, started before each test and stopped after it:
     * {@code @Rule public final ShopTest.Server shop = new ShopTest.Server();}
     */
    public static class Server extends ExternalResource {
        public ShopServer server;

        @Override
        protected void before() throws IOException {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /**
     * Starts the stand-in on a free loopback port and saves its address as the app's server
     * setting, taken the way util/ServerActivity takes a saved address.
     */
    public static ShopServer startServer() throws IOException {
        ShopServer server = ShopServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("prefMain", Context.MODE_PRIVATE).edit()
                .putString("keyServerAddr", server.baseUrl()).commit();
        ApplicationQuareFen.readServerAddr(RuntimeEnvironment.getApplication());
        warmUpBitmapDecoding();
        return server;
    }

    /**
     * Robolectric's native graphics set up their first file decode unsafely when several image
     * loader threads make it at once (the process aborts, "JniConstants: Class not found"): make
     * it once here on the main thread.
     */
    private static void warmUpBitmapDecoding() throws IOException {
        File png = File.createTempFile("warmup", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(png.getAbsolutePath());
        png.delete();
    }

    /** Logs the seed's user in through the login screen, as a user would. */
    public static void login() {
        login(PHONE);
    }

    /** Logs a seed user (password PASSWORD) in through the login screen. */
    public static void login(String phone) {
        Activity login = Robolectric.buildActivity(MyWowLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(phone);
        ((EditText) login.findViewById(R.id.etPassword)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        waitUntil(login::isFinishing);
    }

    /**
     * Opens a screen inside the home tab of a fresh tab host, the way the home page opens the
     * catalogue screens, and returns it.
     */
    public static Activity inHomeTab(Intent intent) {
        AppManager.getAppManager().init();
        AppManager.homeActivityStack.clear();
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        group.launchNewActivity(intent);
        return group.getCurrentActivity();
    }

    /**
     * Opens the home page of the seed's 西安 (its tiles: 15 member discounts, 18 points mall, 7, 10,
     * 11, 12, 1, 6), clicks the tile in the given layout and answers its intent, which must start the screen.
     */
    public static Intent homeTile(int layout, Class<? extends Activity> screen) {
        RuntimeEnvironment.getApplication().getSharedPreferences("QuareFen", Context.MODE_PRIVATE).edit()
                .putString("city", "西安").commit();
        AppManager.getAppManager().init();
        AppManager.homeActivityStack.clear();
        Activity home = Robolectric.buildActivity(MainActivityGroup.class).setup().get().getCurrentActivity();
        waitUntil(() -> home.findViewById(layout).getTag() != null);
        home.findViewById(layout).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Runs the main looper, where the app's network replies arrive, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of a view tree, one a line. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Posts, as the logged-in user, jsonReq (fields as key, value pairs) to a route and answers the reply's JSON. */
    public static JSONObject post(String route, Object... fields) {
        try {
            JSONObject req = new JSONObject();
            for (int i = 0; i < fields.length; i += 2) {
                req.put((String) fields[i], fields[i + 1]);
            }
            req.put("common", new JSONObject().put("loginId", StoneConstants.User_LoginID)
                    .put("password", StoneConstants.User_Password).put("registerType", "1"));
            HttpURLConnection c = (HttpURLConnection) new URL(StoneConstants.SERVER_BASE_URL_API3 + route).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("jsonReq=" + URLEncoder.encode(req.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }
}
