/*
 * Drives the member-discount screens under Robolectric with the rule's server. A logged-in list
 * loads two discounts. One discount opens its detail, with a share dialog and a shop picker, and
 * its order hands off to the pay screen. The birthday coupon stays locked until a birthday is set.
 * Each screen is built from the intent the screen before it started, so the screens run in the
 * order the app chains them. The birthday screen writes static StoneConstants fields, which
 * tearDown puts back after every test.
 */
package com.quarefen;

import static com.quarefen.NeiGoTest.click;
import static com.quarefen.NeiGoTest.dialog;
import static com.quarefen.NeiGoTest.order;
import static com.quarefen.NeiGoTest.press;
import static com.quarefen.NeiGoTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.stone.lib2.StoneConstants;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Member discounts, a discount's detail and share, and its use up to the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class MemberDiscountTest {

    /**
     * Wraps each test, giving the screens the server they load from.
     */
    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    @After
    public void tearDown() {
        // the birthday screen keeps its answer in the app's statics
        StoneConstants.User_Set_Birthday = false;
        // The second test's last step depends on this device flag to refuse another account, so a
        // later test must start with it cleared.
        StoneConstants.User_Set_Device = false;
        // The stored birthday year goes back to -1 together with both flags.
        StoneConstants.User_Birthday_y = -1;
    }

    /**
     * Size 2 is what the row assertions below rely on: row 0 is the birthday coupon and row 1 the
     * anniversary discount.
     */
    private static MemberDiscountActivity waitForList(MemberDiscountActivity list) {
        ShopTest.waitUntil(() -> list.discountInfos.size() == 2);
        return list;
    }

    @Test
    public void useADiscount() {
        ShopTest.login();
        // Starts the list with the intent the home tile would send, so the screen gets the same
        // extras as in the app.
        MemberDiscountActivity list = waitForList(Robolectric.buildActivity(MemberDiscountActivity.class,
                ShopTest.homeTile(R.id.layout1, MemberDiscountActivity.class)).setup().get());
        // Row 1's texts in order are title, discount, city, validity, days left and the share
        // label. Days left is computed from today, so the assertion holds on any run; one day
        // before the end date it would expect 1.
        assertEquals("周年庆9折\n9\n使用城市：上海\n有效期:2014-01-01至2030-12-31\n还剩"
                + java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2030, 12, 31)) + "天\n分享\n",
                ShopTest.texts(row(list, R.id.listView, 1)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.layoutShare).getVisibility());

        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        // The detail screen is built from the intent the row click started. Its discountInfo stays
        // null until its load returns, hence the wait.
        MemberDiscountDetailActivity detail = Robolectric.buildActivity(MemberDiscountDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ShopTest.waitUntil(() -> detail.discountInfo != null);
        assertTrue(ShopTest.texts(detail).contains("适用品牌\nNike\n适用店铺\nNike 环球港店\n使用说明\n周年庆期间指定专柜享9折\n立即使用"));
        // Called directly with null, as a click would call it, and the share dialog must list at
        // least one target.
        detail.doShare(null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length > 0);

        // Using the discount opens the shop screen. Its list adapter is set only once the shops
        // arrive.
        detail.findViewById(R.id.btn_use).performClick();
        MemberZheshangZheActivity use = Robolectric.buildActivity(MemberZheshangZheActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ShopTest.waitUntil(() -> ((ListView) use.findViewById(R.id.listViewShop)).getAdapter() != null);
        assertEquals("Nike 环球港店\n", ShopTest.texts(row(use, R.id.listViewShop, 0)));
        click(use, R.id.listViewShop, 0);
        assertEquals("Nike 环球港店", ((TextView) use.findViewById(R.id.neigo_shop_txt_summary)).getText().toString());

        // order types 200, confirms the prompt and returns the pay intent, whose order name joins
        // the shop with the 9 discount label.
        Intent pay = order(use, "200");
        assertEquals(PayZheActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("isMember", false));
        assertEquals("Nike 环球港店 折上9折", pay.getStringExtra("orderName"));

        // back unpaid, then cancelled
        shadowOf(use).receiveResult(pay, Activity.RESULT_CANCELED, null);
        // A cancelled pay result turns the pay button into a retry label. Cancelling then names
        // the amount in its prompt and, once confirmed, returns to the shop list with the pay
        // panel gone.
        assertEquals("重新支付", ((TextView) use.findViewById(R.id.btn_pay_now)).getText().toString());
        use.findViewById(R.id.btn_cancel).performClick();
        press(dialog("您要取消金额为200元订单吗？"), DialogInterface.BUTTON_POSITIVE);
        ShopTest.waitUntil(() -> use.findViewById(R.id.listViewShop).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, use.findViewById(R.id.neigo_layoutPay).getVisibility());
    }

    @Test
    public void birthdayCouponsWaitForABirthday() {
        ShopTest.login();
        ActivityController<MemberDiscountActivity> controller = Robolectric.buildActivity(MemberDiscountActivity.class,
                ShopTest.homeTile(R.id.layout1, MemberDiscountActivity.class)).setup();
        MemberDiscountActivity list = waitForList(controller.get());
        View birthday = row(list, R.id.listView, 0);
        // Before a birthday is set, the coupon row hides its date and a click on the row starts
        // nothing; only the receive button leads on.
        assertEquals(View.INVISIBLE, birthday.findViewById(R.id.date).getVisibility());
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        assertNull(shadowOf(list).getNextStartedActivity());

        birthday.findViewById(R.id.btn_receive).performClick();
        // DatePicker months are zero-based, so getMonthValue() - 1 sets a day in the current
        // month: month 6 gives 5, which is June.
        BirthdayActivity set = Robolectric.buildActivity(BirthdayActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((DatePicker) set.findViewById(R.id.datePicker)).updateDate(1990, LocalDate.now().getMonthValue() - 1, 1);
        set.findViewById(R.id.birthday_set).performClick();
        ShopTest.waitUntil(set::isFinishing);

        // back on the list the birthday coupon opens, dated and counting down
        list.discountInfos.clear();
        // Clearing the list first makes waitForList wait for a fresh load, which pause and resume
        // trigger.
        controller.pause().resume();
        waitForList(list);
        birthday = row(list, R.id.listView, 0);
        assertEquals(View.VISIBLE, birthday.findViewById(R.id.date).getVisibility());
        assertEquals(View.GONE, birthday.findViewById(R.id.btn_receive).getVisibility());
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // Once unlocked, a click on the row starts the coupon's screen with Id 111.
        assertEquals("111", shadowOf(list).getNextStartedActivity().getStringExtra("Id"));

        // another account on this device cannot set one again
        ShopTest.login(ShopTest.OTHER_PHONE);
        list = waitForList(Robolectric.buildActivity(MemberDiscountActivity.class).setup().get());
        row(list, R.id.listView, 0).findViewById(R.id.btn_receive).performClick();
        // The device flag set above outlives the account switch, so the receive button only shows
        // a toast.
        assertEquals("该设备已设置过生日", ShadowToast.getTextOfLatestToast());
    }
}
