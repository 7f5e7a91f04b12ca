package com.quarefen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.quarefen.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push message screen, started with the alert the push service hands on. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    private static TestActivity start() {
        Intent intent = new Intent().putExtra(JPushInterface.EXTRA_ALERT, "新品到店");
        return Robolectric.buildActivity(TestActivity.class, intent).setup().get();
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
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());
    }
}
