/*
 * Checks that the app's push receiver, given the notification-opened broadcast, starts the push
 * message screen showing the alert text. It also checks that the screen closes on a tap of the
 * message, on its back button and on the back key, starting a fresh screen through the same
 * broadcast for each path.
 */
package com.quarefen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.quarefen.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The push message screen, started by the app's receiver with the alert the push service hands on. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /** The push service's broadcast for an opened notification, as it sends it; the screen that it starts. */
    private static TestActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // The alert extra carries the text the started screen is expected to show.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_ALERT, "新品到店"));
        // Broadcasts are delivered on the main looper, so idling it lets the receiver run and
        // start the activity before the check.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(TestActivity.class, started).setup().get();
    }

    @Test
    public void showsTheAlertAndClosesByTapOrBack() {
        TestActivity a = start();
        TextView message = a.findViewById(R.id.zzjpush);
        assertEquals("新品到店", message.getText().toString());
        message.performClick();
        assertTrue(a.isFinishing());

        a = start();
        a.findViewById(R.id.zzzbtnBack).performClick();
        assertTrue(a.isFinishing());

        a = start();
        // onKeyDown returns true because the screen handles back itself by finishing.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());
    }
}
