/*
 * Covers the My WOW tab in three cases. Logged out, the rows raise a login dialog, and the login,
 * register and points-rule rows still open their screens. Logged in, the tab shows the account
 * figures and each row opens its own screen. Inside MainActivityGroup, a login or the order
 * screen's shopping button switches to the shopping tab. The logged-in test saves a birthday and
 * then deletes the stored date, so only the tab's own load can put it back.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.DatePicker;

import java.util.concurrent.TimeUnit;

import com.quarefen.a1.RecommendActivity;
import com.quarefen.scan.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The My WOW tab logged out and logged in, and where each row leads. */
@RunWith(RobolectricTestRunner.class)
public class MyWowTest {

    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    /**
     * getNextStartedActivity also removes the intent it returns, so successive calls each see only
     * the intent of their own click; null means the click started nothing.
     */
    private static Class<?> opened(Activity a, int row) {
        a.findViewById(row).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    @Test
    public void loggedOutRowsAskForLogin() {
        Activity wow = Robolectric.buildActivity(MyWowActivity.class).setup().get();
        assertTrue(ShopTest.texts(wow).contains("登录"));
        // Logged out, the coupon row starts nothing and shows a dialog whose login button starts
        // the login screen.
        assertEquals(null, opened(wow, R.id.rlMyCoupon));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonLogin).performClick();
        assertEquals(MyWowLoginActivity.class, shadowOf(shadowOf(wow).getNextStartedActivity()).getIntentClass());
        // These three rows open their screens without a login.
        assertEquals(MyWowLoginActivity.class, opened(wow, R.id.btnLogin));
        assertEquals(MyWowRegisterActivity.class, opened(wow, R.id.btnRegister));
        assertEquals(MyWowIntegralRuleActivity.class, opened(wow, R.id.rlIntegralRule));
    }

    @Test
    public void loggedInShowsTheAccountAndEachRowItsScreen() {
        ShopTest.login();
        // The picker gets 1990, month 4 and day 12, which is 12 May 1990 because DatePicker months
        // count from 0.
        BirthdayActivity birthday = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        ((DatePicker) birthday.findViewById(R.id.datePicker)).updateDate(1990, 4, 12);
        birthday.findViewById(R.id.birthday_set).performClick();
        ShopTest.waitUntil(birthday::isFinishing);
        SharedPreferences prefs = birthday.getSharedPreferences("QuareFen", Context.MODE_PRIVATE);
        // These keys are removed after the save, so the values asserted below can only come from
        // the tab's load of the account.
        prefs.edit().remove("year").remove("month").remove("day").commit();

        ActivityController<MyWowActivity> controller = Robolectric.buildActivity(MyWowActivity.class).setup();
        Activity wow = controller.get();
        // The points line appears only when the account load finishes, so the other texts are read
        // after it.
        ShopTest.waitUntil(() -> ShopTest.texts(wow).contains("我的积分: 1000分"));
        String texts = ShopTest.texts(wow);
        assertTrue(texts, texts.contains("账户名称: " + ShopTest.PHONE));
        assertTrue(texts, texts.contains("购引余额: 50元"));
        assertEquals(1990, prefs.getInt("year", 0));
        // The stored month is 5, counted from 1, although the picker was given 4.
        assertEquals(5, prefs.getInt("month", 0));
        assertEquals(12, prefs.getInt("day", 0));
        assertEquals(MyWowCouponActivity.class, opened(wow, R.id.rlMyCoupon));
        assertEquals(MyWowMyOrderActivity.class, opened(wow, R.id.rlMyOrder));
        assertEquals(MyWowMyOrderActivity.class, opened(wow, R.id.rlMyInvalidOrder));
        assertEquals(MyWowSettingActivity.class, opened(wow, R.id.rlMySetting));
        assertEquals(MyWowHistoryRecordsActivity.class, opened(wow, R.id.rlHistoryRecords));
        assertEquals(MyWowCommonProblemActivity.class, opened(wow, R.id.rlCommonProblem));
        assertEquals(MyWowAboutActivity.class, opened(wow, R.id.rlQuareFen));
        assertEquals(AddressListActivity.class, opened(wow, R.id.trMyAdress));
        assertEquals(PhoneActivity.class, opened(wow, R.id.trMyTell));
        assertEquals(BirthdayActivity.class, opened(wow, R.id.trMyBirthday));
        assertEquals(CaptureActivity.class, opened(wow, R.id.trMySaoyisao));
        assertEquals(RecommendActivity.class, opened(wow, R.id.trMyTuijianren));
        wow.findViewById(R.id.rlMyOrder).performClick();
        // The order row's intent carries payType 1, the picked-up list.
        assertEquals("1", shadowOf(wow).getNextStartedActivity().getStringExtra("payType"));

        // Logging out through the settings screen, then pausing and resuming the tab and idling
        // 500 ms, brings back the logged-out layout.
        Robolectric.buildActivity(MyWowSettingActivity.class).setup().get().doLogout(null);
        controller.pause().resume();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, wow.findViewById(R.id.layoutNoLogin).getVisibility());
        assertEquals(View.GONE, wow.findViewById(R.id.layoutLogin).getVisibility());
    }

    @Test
    public void inTheTabHostALoginGoesShopping() {
        AppManager.getAppManager().init();
        // The home stack is cleared so the group starts without activities left from earlier
        // tests.
        AppManager.homeActivityStack.clear();
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        group.switchSubs(group.home_wow);
        // switchSubs makes the tab the group's current activity. Its login click is started
        // through the group, so the intent is read from the group.
        MyWowActivity wow = (MyWowActivity) group.getCurrentActivity();
        assertEquals(View.VISIBLE, wow.findViewById(R.id.layoutNoLogin).getVisibility());
        wow.findViewById(R.id.btnLogin).performClick();
        Intent login = shadowOf(group).getNextStartedActivity();
        assertEquals(MyWowLoginActivity.class, shadowOf(login).getIntentClass());

        ShopTest.login();
        // The login result is delivered to the tab by hand. With RESULT_OK the group moves to
        // LandingEventsActivity2New.
        wow.onActivityResult(0, Activity.RESULT_OK, null);
        assertTrue(group.getCurrentActivity() instanceof LandingEventsActivity2New);

        // the order screens open inside the tab, where their "go shopping" button switches tabs
        group.switchSubs(group.home_wow);
        // Inside the group, the order row opens as the group's current activity rather than as a
        // separately started one.
        group.getCurrentActivity().findViewById(R.id.rlMyOrder).performClick();
        MyWowMyOrderActivity orders = (MyWowMyOrderActivity) group.getCurrentActivity();
        ShopTest.waitUntil(() -> orders.findViewById(R.id.linearLayoutProduct0).getVisibility() == View.VISIBLE);
        orders.findViewById(R.id.buttonGoShopping).performClick();
        assertTrue(group.getCurrentActivity() instanceof LandingEventsActivity2New);
    }
}
