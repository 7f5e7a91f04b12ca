/*
 * Exercises the login screen as other screens start it. The tests cover checks on empty fields and
 * a login that finishes with RESULT_OK and stores the account. They also cover a refusal from the
 * server, and the forgotten-password path that sends an SMS code and opens the code screen. Each
 * test builds a fresh activity from an intent, fills the fields through type, clicks, and then
 * waits on the server's answer through ShopTest.waitUntil.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.stone.lib2.StoneConstants;
import com.quarefen.a1.RegisterInputActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen as the callers start it: input checks, login, refusal and the reset path. */
@RunWith(RobolectricTestRunner.class)
public class MyWowLoginActivityTest {

    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    /**
     * Writes text into one of the screen's EditText fields, found by id.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void emptyFieldsAreShownAndNothingIsSent() {
        MyWowLoginActivity a = Robolectric.buildActivity(MyWowLoginActivity.class, new Intent()).setup().get();
        a.findViewById(R.id.login).performClick();
        // With both fields empty, the login button and the forgot link give the same empty-account
        // message.
        assertEquals(a.getString(R.string.check_email_null), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.img_forget).performClick();
        assertEquals(a.getString(R.string.check_email_null), ShadowToast.getTextOfLatestToast());

        type(a, R.id.etEmail, ShopTest.PHONE);
        a.findViewById(R.id.login).performClick();
        // With a phone but no password the message becomes the password check. Idling the main
        // looper afterwards shows that no queued work finished the screen.
        assertEquals(a.getString(R.string.check_email_password), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
    }

    @Test
    public void registerHandsOverPhoneAndPasswordAndTheLoginIsRemembered() {
        // The phone_password action carries the phone and password that prefill the fields.
        Intent intent = new Intent("phone_password").putExtra("phone", ShopTest.PHONE).putExtra("password", ShopTest.PASSWORD);
        MyWowLoginActivity a = Robolectric.buildActivity(MyWowLoginActivity.class, intent).setup().get();
        assertEquals(ShopTest.PHONE, ((EditText) a.findViewById(R.id.etEmail)).getText().toString());
        // With auto-login ticked, the login ends with customer id 1, and the phone and password
        // are stored in the QuareFen preferences under loginId1 and password1.
        a.findViewById(R.id.cbZiDongDengLu).performClick();
        a.findViewById(R.id.login).performClick();
        ShopTest.waitUntil(a::isFinishing);

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("1", StoneConstants.User_CustomerId);
        assertEquals(a.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        SharedPreferences sp = a.getSharedPreferences("QuareFen", Activity.MODE_PRIVATE);
        assertEquals(ShopTest.PHONE, sp.getString("loginId1", ""));
        assertEquals(ShopTest.PASSWORD, sp.getString("password1", ""));

        // A new screen with an empty intent reads the stored password back into its field.
        MyWowLoginActivity again = Robolectric.buildActivity(MyWowLoginActivity.class, new Intent()).setup().get();
        assertEquals(ShopTest.PASSWORD, ((EditText) again.findViewById(R.id.etPassword)).getText().toString());
    }

    @Test
    public void aRefusedLoginIsShownAndTheScreenStays() {
        MyWowLoginActivity a = Robolectric.buildActivity(MyWowLoginActivity.class, new Intent()).setup().get();
        type(a, R.id.etEmail, ShopTest.PHONE);
        type(a, R.id.etPassword, "wrong99");
        a.findViewById(R.id.login).performClick();
        // Waits on any toast, because a refusal neither finishes the screen nor starts another.
        ShopTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertFalse(a.isFinishing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordSendsACodeAndOpensTheCodeScreen() {
        MyWowLoginActivity a = Robolectric.buildActivity(MyWowLoginActivity.class, new Intent()).setup().get();
        type(a, R.id.etEmail, ShopTest.PHONE);
        // With a phone filled in, the forgot link asks the server for an SMS code and then opens
        // RegisterInputActivity with that phone and an empty pwd.
        a.findViewById(R.id.img_forget).performClick();
        ShopTest.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterInputActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ShopTest.PHONE, next.getStringExtra("phone"));
        assertEquals("", next.getStringExtra("pwd"));
        assertTrue(shop.server.lastSmsCode(ShopTest.PHONE) != null);
    }
}
