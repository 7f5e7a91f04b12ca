/*
 * Drives the login and settings screens against the shop server and checks the login state kept in
 * StoneConstants and the "QuareFen" preferences. The remember-me box decides whether the next
 * login screen shows the phone that was last used.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import com.stone.lib2.StoneConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login and remember-me; logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    private static Activity loginScreen() {
        return Robolectric.buildActivity(MyWowLoginActivity.class).setup().get();
    }

    /**
     * Fills in both fields and clicks login. The result arrives asynchronously, so callers wait
     * for the screen to finish.
     */
    private static void submit(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(phone);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void loginKeepsTheUser() {
        // ShopTest.login logs in the seeded user, after which the login ID and customer id are
        // set.
        ShopTest.login();
        assertEquals(ShopTest.PHONE, StoneConstants.User_LoginID);
        assertFalse(StoneConstants.User_CustomerId.isEmpty());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSessionAndAnUncheckedRememberMeForgetsTheLogin() {
        Activity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.cbZiDongDengLu)).setChecked(true);
        submit(login, ShopTest.PHONE, ShopTest.PASSWORD);
        ShopTest.waitUntil(login::isFinishing);

        MyWowSettingActivity settings = Robolectric.buildActivity(MyWowSettingActivity.class).setup().get();
        // Logout finishes settings and empties the customer id both in memory and in the
        // preferences.
        settings.doLogout(null);
        assertTrue(settings.isFinishing());
        assertEquals("", StoneConstants.User_CustomerId);
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("QuareFen", Context.MODE_PRIVATE)
                .getString("customerid", null));

        // After a login with remember-me checked, a new login screen shows the phone already
        // filled in.
        Activity again = loginScreen();
        assertEquals(ShopTest.PHONE, ((EditText) again.findViewById(R.id.etEmail)).getText().toString());
        ((CheckBox) again.findViewById(R.id.cbZiDongDengLu)).setChecked(false);
        submit(again, ShopTest.PHONE, ShopTest.PASSWORD);
        ShopTest.waitUntil(again::isFinishing);
        // After a login with the box unchecked, the next login screen starts with an empty phone
        // field.
        assertEquals("", ((EditText) loginScreen().findViewById(R.id.etEmail)).getText().toString());
    }
}
