/*
 * Tests registration with the SMS code step, changing the password from settings and resetting a
 * forgotten one. All run against the shop server, whose lastSmsCode returns the code it last sent
 * to a phone. next takes the intent that a screen started and builds that activity from it, so
 * each test walks register → code input, settings → change, or login → code → change as the app
 * does. A successful login is seen in the toast and in StoneConstants' static login fields.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import com.quarefen.a1.ChangePasswordActivity;
import com.quarefen.a1.RegisterInputActivity;
import com.stone.lib2.StoneConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Register with the SMS code step, change the password from settings, reset it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * NEW_PHONE is not yet registered on the server, unlike ShopTest.PHONE, which the second test
     * uses for the already-registered case.
     */
    private static final String NEW_PHONE = "13900000001";

    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    private static void register(Activity register, String phone, String password) {
        ((EditText) register.findViewById(R.id.phone)).setText(phone);
        ((EditText) register.findViewById(R.id.password)).setText(password);
        // The register screen checks the phone and the password locally before anything is sent,
        // so the invalid cases give their toast at once.
        register.findViewById(R.id.btnRegister).performClick();
    }

    private static void enterCode(Activity input, String code) {
        ((EditText) input.findViewById(R.id.et_code)).setText(code);
        input.findViewById(R.id.btnRegister).performClick();
    }

    private static void changeTo(Activity change, String password1, String password2) {
        ((EditText) change.findViewById(R.id.etPassword1)).setText(password1);
        ((EditText) change.findViewById(R.id.etPassword2)).setText(password2);
        ((ChangePasswordActivity) change).doChange(null);
    }

    /** The screen that the activity started, built from its intent. */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // asSubclass throws ClassCastException if the started intent targets a class that is not
        // an Activity.
        return Robolectric.buildActivity(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent)
                .setup().get();
    }

    @Test
    public void registerWithTheSmsCodeLogsIn() {
        Activity register = Robolectric.buildActivity(MyWowRegisterActivity.class).setup().get();
        register(register, NEW_PHONE, "pass123");
        // Once the code has been sent, the register screen finishes and starts the code input
        // screen.
        ShopTest.waitUntil(register::isFinishing);
        Activity input = next(register);
        assertTrue(input instanceof RegisterInputActivity);
        assertTrue(ShopTest.texts(input).contains("+86 " + NEW_PHONE));

        enterCode(input, "");
        assertEquals("请填入验证码", ShadowToast.getTextOfLatestToast());
        String code = shop.server.lastSmsCode(NEW_PHONE);
        // Picks a six-digit code that differs from the real one: 000001 if the sent code happens
        // to be 000000, else 000000.
        enterCode(input, code.equals("000000") ? "000001" : "000000");
        ShopTest.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        Button resend = input.findViewById(R.id.register_btn_send);
        assertFalse(resend.isEnabled());
        // The resend button stays disabled while its countdown runs, and 120 seconds of idle time
        // re-enable it. A resend issues a new code, and the wait ensures that the code entered
        // next is the new one.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        resend.performClick();
        ShopTest.waitUntil(() -> !code.equals(shop.server.lastSmsCode(NEW_PHONE)));
        enterCode(input, shop.server.lastSmsCode(NEW_PHONE));
        ShopTest.waitUntil(input::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // On success StoneConstants holds the login id and a non-empty customer id.
        assertEquals(NEW_PHONE, StoneConstants.User_LoginID);
        assertFalse(StoneConstants.User_CustomerId.isEmpty());
    }

    @Test
    public void registerChecksThePhoneAndPasswordAndSendsTheRegisteredToLogin() {
        Activity register = Robolectric.buildActivity(MyWowRegisterActivity.class).setup().get();
        // The checks run in order: empty phone, a phone that is too short (5 digits), empty
        // password, then a password of six characters that contains symbols other than letters and
        // digits.
        register(register, "", "pass123");
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        register(register, "12345", "pass123");
        assertEquals("请输入正确的电话！", ShadowToast.getTextOfLatestToast());
        register(register, NEW_PHONE, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        register(register, NEW_PHONE, "ab_12!");
        assertEquals("密码须为6到32位字母或数字", ShadowToast.getTextOfLatestToast());

        // An already registered phone brings up a dialog offering to log in. Its positive button
        // starts the login screen prefilled with the same phone and password.
        register(register, ShopTest.PHONE, ShopTest.PASSWORD);
        ShopTest.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该手机号码已经注册，是否直接登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity login = next(register);
        assertTrue(login instanceof MyWowLoginActivity);
        assertEquals(ShopTest.PHONE, ((EditText) login.findViewById(R.id.etEmail)).getText().toString());
        assertEquals(ShopTest.PASSWORD, ((EditText) login.findViewById(R.id.etPassword)).getText().toString());
    }

    @Test
    public void changePasswordFromSettingsChecksTheOldPasswordAndTheRule() {
        ShopTest.login();
        MyWowSettingActivity settings = Robolectric.buildActivity(MyWowSettingActivity.class).setup().get();
        // Three tries through the same dialog. The empty one fails at once with a toast, the wrong
        // one fails later with the server's error, and the correct one opens the change screen.
        for (String old : new String[] {"", "wrong1", ShopTest.PASSWORD}) {
            settings.goChangePassWord(null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(old);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (old.isEmpty()) {
                assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
            }
        }
        ShopTest.waitUntil(() -> "原密码输入错误".equals(ShadowToast.getTextOfLatestToast()));
        ShopTest.waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Activity change = next(settings);
        // Each rule gets its own toast: empty password, two entries that differ, and "new", which
        // at three characters is below the six-character minimum.
        changeTo(change, "", "new123");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        changeTo(change, "new123", "new124");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        changeTo(change, "new", "new");
        assertEquals("密码须为6到32位字母或数字", ShadowToast.getTextOfLatestToast());
        changeTo(change, "new123", "new123");
        ShopTest.waitUntil(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Logging in afresh with new123 proves that the server stored the new password.
        Activity login = Robolectric.buildActivity(MyWowLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(ShopTest.PHONE);
        ((EditText) login.findViewById(R.id.etPassword)).setText("new123");
        login.findViewById(R.id.login).performClick();
        ShopTest.waitUntil(login::isFinishing);
    }

    @Test
    public void forgottenPasswordIsResetThroughTheSmsCode() {
        Activity login = Robolectric.buildActivity(MyWowLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(ShopTest.PHONE);
        // With the phone filled in, the forget button sends a code to that phone and opens the
        // code input screen. The correct code leads to the change screen, and saving a new
        // password there logs the user in.
        login.findViewById(R.id.img_forget).performClick();
        ShopTest.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity input = next(login);
        enterCode(input, shop.server.lastSmsCode(ShopTest.PHONE));
        ShopTest.waitUntil(input::isFinishing);
        Activity change = next(input);
        changeTo(change, "reset99", "reset99");
        ShopTest.waitUntil(change::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(StoneConstants.User_CustomerId.isEmpty());
    }
}
