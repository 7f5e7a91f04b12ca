/*
 * Drives the birthday screen through its date picker and set button while logged in to the test
 * shop server. The chosen date must land in StoneConstants and in the "QuareFen" preferences, and
 * a second setting must be refused with a toast that leaves the first date in place. The second
 * test follows the member discount page's first coupon: before a birthday is set, its receive
 * button leads to the birthday screen; after one is set and the page resumes, the button is hidden
 * and a tap on the row opens the coupon detail.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.stone.lib2.StoneConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The birthday screen as MyWowActivity and MemberDiscountActivity open it. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayActivityTest {

    /**
     * The ShopTest server rule that the screens' requests go to during each test.
     */
    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    @Before
    public void setUp() throws Exception {
        ShopTest.login();
        // Cleared so the wait in setBirthday cannot be satisfied by a toast left over from an
        // earlier test.
        ShadowToast.reset();
    }

    private BirthdayActivity setBirthday(int year, int month, int day) {
        BirthdayActivity a = Robolectric.buildActivity(BirthdayActivity.class, new Intent()).setup().get();
        ((DatePicker) a.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        a.findViewById(R.id.birthday_set).performClick();
        // A successful set finishes the screen and a refused one shows a toast, so waiting for
        // either covers both outcomes.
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

        // Reset so the toast checked below can only come from the second attempt.
        ShadowToast.reset();
        BirthdayActivity again = setBirthday(1991, 6, 1);
        // The second attempt neither finishes the screen nor replaces the stored year, which stays
        // 1990.
        assertFalse(again.isFinishing());
        assertEquals("生日已设置", ShadowToast.getTextOfLatestToast());
        assertEquals(1990, StoneConstants.User_Birthday_y);
    }

    /** The member discount page's first row (the seed's birthday coupon), once the list has come. */
    private static ListView discounts(ActivityController<MemberDiscountActivity> page) {
        ListView list = page.get().findViewById(R.id.listView);
        // The list fills after its data arrives, so wait for a first row. populateItems then
        // creates the child views that getChildAt reads.
        ShopTest.waitUntil(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void theMemberDiscountPageSeesTheBirthday() {
        ActivityController<MemberDiscountActivity> page = Robolectric.buildActivity(MemberDiscountActivity.class, new Intent()).setup();
        ListView list = discounts(page);
        // Before a birthday is set, tapping the row starts nothing; only its receive button opens
        // the birthday screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(null, shadowOf(page.get()).getNextStartedActivity());
        list.getChildAt(0).findViewById(R.id.btn_receive).performClick();
        assertEquals(BirthdayActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());

        ShadowToast.reset();
        assertTrue(setBirthday(1990, 5, 12).isFinishing());
        // Pausing and resuming the page makes it load its list again, as the waits below expect.
        page.pause().resume();
        ListView again = discounts(page);
        // The rows can be populated before the new data has arrived, so the wait repopulates them
        // on each check until the receive button is hidden.
        ShopTest.waitUntil(() -> {
            shadowOf(again).populateItems();
            return again.getChildAt(0).findViewById(R.id.btn_receive).getVisibility() == View.GONE;
        });
        list = again;
        // Once the birthday is known, tapping the same row opens the coupon's detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(MemberDiscountDetailActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
