package com.quarefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.ShopServer;

/**
 * The app's start (README): starts the shop server stand-in (stubs/server) on a free loopback port
 * and points the app's own server setting at it (prefs "prefMain" "keyServerAddr", taken the way
 * util/ServerActivity does on save); then starts the manifest's launcher activity, passes its
 * first-run guide with an invitation code, and starts each screen that the app goes on to in turn;
 * each screen's name and visible texts are printed and a picture of it is saved under
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServer server = ShopTest.startServer();
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; intent != null && screen <= 8; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            passGuide(activity);
            for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(Duration.ofSeconds(1).toMillis(),
                        java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            View decor = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(decor, texts);
            System.out.println("Screen " + screen + ": " + type.getName() + texts);
            save(decor, new File(dir, screen + "-" + type.getSimpleName() + ".png"));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * On a first run the launcher shows its guide: like a user, go to the last page and enter an
     * invitation code of the stand-in's seed (stubs/server/seed.json); the server's answer gives
     * the app its city.
     */
    private static void passGuide(Activity activity) {
        View gallery = activity.findViewById(R.id.galleryAdShow);
        if (!(gallery instanceof AdapterView) || gallery.getVisibility() != View.VISIBLE) {
            return;
        }
        AdapterView<?> pages = (AdapterView<?>) gallery;
        pages.setSelection(pages.getCount() - 1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View code = activity.findViewById(R.id.edit);
        View ok = activity.findViewById(R.id.queding);
        if (code instanceof TextView && ok != null) {
            ((TextView) code).setText("WOW2014");
            ok.performClick();
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1),
                Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
