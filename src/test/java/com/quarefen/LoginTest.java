package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import com.stone.lib2.StoneConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** J20 login and remember-me; J22 logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopTest.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity loginScreen() {
        return Robolectric.buildActivity(MyWowLoginActivity.class).setup().get();
    }

    private static void submit(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(phone);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void loginKeepsTheUser() {
        ShopTest.login();
        assertEquals(ShopTest.PHONE, StoneConstants.User_LoginID);
        assertFalse(StoneConstants.User_CustomerId.isEmpty());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsAndWrongPasswordKeepTheScreen() {
        Activity login = loginScreen();
        submit(login, "", ShopTest.PASSWORD);
        assertEquals("请输入手机号或邮箱", ShadowToast.getTextOfLatestToast());
        submit(login, ShopTest.PHONE, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit(login, ShopTest.PHONE, "wrong1");
        ShopTest.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", StoneConstants.User_CustomerId);
    }

    @Test
    public void rememberMeFillsTheNextLoginAndLogoutEndsTheSession() {
        Activity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.cbZiDongDengLu)).setChecked(true);
        submit(login, ShopTest.PHONE, ShopTest.PASSWORD);
        ShopTest.waitUntil(login::isFinishing);
        Activity again = loginScreen();
        assertEquals(ShopTest.PHONE, ((EditText) again.findViewById(R.id.etEmail)).getText().toString());
        assertEquals(ShopTest.PASSWORD, ((EditText) again.findViewById(R.id.etPassword)).getText().toString());

        MyWowSettingActivity settings = Robolectric.buildActivity(MyWowSettingActivity.class).setup().get();
        settings.doLogout(null);
        assertTrue(settings.isFinishing());
        assertEquals("", StoneConstants.User_CustomerId);
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("QuareFen", Context.MODE_PRIVATE)
                .getString("customerid", null));

        ((CheckBox) again.findViewById(R.id.cbZiDongDengLu)).setChecked(false);
        submit(again, ShopTest.PHONE, ShopTest.PASSWORD);
        ShopTest.waitUntil(again::isFinishing);
        assertEquals("", ((EditText) loginScreen().findViewById(R.id.etEmail)).getText().toString());
    }
}
