package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.DatePicker;

import com.stone.lib2.StoneConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** The birthday screen as MyWowActivity and MemberDiscountActivity open it. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopTest.startServer();
        ShopTest.login();
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BirthdayActivity setBirthday(int year, int month, int day) {
        BirthdayActivity a = Robolectric.buildActivity(BirthdayActivity.class, new Intent()).setup().get();
        ((DatePicker) a.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        a.findViewById(R.id.birthday_set).performClick();
        ShopTest.waitUntil(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    @Test
    public void theChosenDayIsSavedOnceForTheDevice() {
        BirthdayActivity a = setBirthday(1990, 5, 12);

        assertTrue(a.isFinishing());
        assertTrue(StoneConstants.User_Set_Birthday);
        assertEquals(1990, StoneConstants.User_Birthday_y);
        assertEquals(5, StoneConstants.User_Birthday_m);
        assertEquals(12, StoneConstants.User_Birthday_d);
        SharedPreferences sp = a.getSharedPreferences("QuareFen", Activity.MODE_PRIVATE);
        assertEquals(1990, sp.getInt("year", 0));
        assertEquals(5, sp.getInt("month", 0));
        assertEquals(12, sp.getInt("day", 0));

        ShadowToast.reset();
        BirthdayActivity again = setBirthday(1991, 6, 1);
        assertFalse(again.isFinishing());
        assertEquals("生日已设置", ShadowToast.getTextOfLatestToast());
        assertEquals(1990, StoneConstants.User_Birthday_y);
    }
}
