/*
 * Runs the in-mall discount flow. It covers the intro screen, picking a mall and shop, entering an
 * amount and handing off to the pay screen. It also covers restoring an unpaid or paid order, and
 * reserving a shop for tomorrow once today's places are gone. MemberDiscountTest imports the
 * static helpers row, click, dialog, press and order, so a change to how they build rows or answer
 * dialogs affects both classes. Tests reopen NeiGoActivity after an order and expect the order's
 * state from the server for the logged-in user, not from anything the test keeps.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android2.AliPay2;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The group-buy intro, the group buy from mall to pay, and the reservation. */
@RunWith(RobolectricTestRunner.class)
public class NeiGoTest {

    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    /**
     * Waits until the screen lists malls or fills the mall summary; the summary is how a restored
     * order shows in place of the list.
     */
    static NeiGoActivity openNeiGo() {
        NeiGoActivity neigo = Robolectric.buildActivity(NeiGoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NeiGoActivity.class)).setup().get();
        ListView malls = neigo.findViewById(R.id.listViewMall);
        ShopTest.waitUntil(() -> malls.getAdapter().getCount() > 0
                || neigo.findViewById(R.id.neigo_mall_txt_summary).getVisibility() == View.VISIBLE);
        return neigo;
    }

    static View row(Activity activity, int list, int position) {
        // The row view comes from the adapter rather than from a child of the list, so it exists
        // even before any layout pass.
        ListView view = activity.findViewById(list);
        return view.getAdapter().getView(position, null, view);
    }

    static void click(Activity activity, int list, int position) {
        ListView view = activity.findViewById(list);
        // The fresh row is passed as the clicked view, with the position used as both position and
        // id.
        view.performItemClick(row(activity, list, position), position, position);
    }

    static AlertDialog dialog(String message) {
        // Fails unless the latest alert dialog shows exactly this message.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShopTest.waitUntil(() -> true);
    }

    /** Types the amount, confirms it and answers the pay screen's intent. */
    static Intent order(Activity screen, String amount) {
        ((EditText) screen.findViewById(R.id.et_pay)).setText(amount);
        // The pay button shows a confirmation naming the amount. The pay intent is started only
        // after the positive answer and the server's reply, hence the wait.
        screen.findViewById(R.id.btn_pay_now).performClick();
        press(dialog("您已与导购确认以" + amount + "元购买此商品"), DialogInterface.BUTTON_POSITIVE);
        ShopTest.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void groupBuyFromMallToPay() {
        ShopTest.login();
        // The discount and content extras become the intro's text: 9.5 is shown as the 9.5
        // discount label above the content line.
        NeiGoHomeActivity home = Robolectric.buildActivity(NeiGoHomeActivity.class,
                new Intent().putExtra("discount", "9.5").putExtra("content", "逛商场享折上折")).setup().get();
        assertTrue(ShopTest.texts(home).contains("折上9.5折\n逛商场享折上折"));
        // startNeiGo finishes the intro as it starts NeiGoActivity.
        home.startNeiGo(null);
        assertTrue(home.isFinishing());
        assertEquals(NeiGoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        NeiGoActivity neigo = openNeiGo();
        // Two malls with their shop counts, 3 and 1.
        assertTrue(ShopTest.texts(neigo).contains("环球港\n3家店铺\n正大广场\n1家店铺"));
        click(neigo, R.id.listViewMall, 0);
        assertEquals("ONLY 环球港店\n折上9.5折\n", ShopTest.texts(row(neigo, R.id.listViewShop, 0)));
        click(neigo, R.id.listViewShop, 0);

        neigo.findViewById(R.id.btn_pay_now).performClick();
        // Paying with an empty amount only shows the empty-price toast.
        assertEquals("价格不能为空", ShadowToast.getTextOfLatestToast());

        Intent pay = order(neigo, "120");
        assertEquals(PayZheActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("ONLY 环球港店 折上9.5折", pay.getStringExtra("orderName"));
        // The amount reaches the pay screen as the string extra price, alongside an order name of
        // shop plus discount.
        assertEquals("120", pay.getStringExtra("price"));

        // back from the pay screen unpaid: the amount is kept and the order can be cancelled
        shadowOf(neigo).receiveResult(pay, Activity.RESULT_CANCELED, null);
        // After a cancelled payment the amount field is locked and the button asks to pay again.
        // Confirming the cancel returns to the mall list with its heading reset.
        assertEquals("重新支付", text(neigo, R.id.btn_pay_now));
        assertFalse(neigo.findViewById(R.id.et_pay).isEnabled());
        neigo.findViewById(R.id.btn_cancel).performClick();
        press(dialog("您要取消金额为120元订单吗？"), DialogInterface.BUTTON_POSITIVE);
        ShopTest.waitUntil(() -> neigo.findViewById(R.id.listViewMall).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, neigo.findViewById(R.id.neigo_layoutPay).getVisibility());
        assertEquals("选择您所在的商场", text(neigo, R.id.neigo_mall_txt_tile));
    }

    @Test
    public void openOrdersAreRestored() {
        ShopTest.login();
        NeiGoActivity neigo = openNeiGo();
        click(neigo, R.id.listViewMall, 0);
        click(neigo, R.id.listViewShop, 0);
        // The pay intent is left unanswered, so the order stays unpaid on the server.
        order(neigo, "120");

        // an unpaid order comes back locked to its shop and amount
        neigo = openNeiGo();
        assertEquals("环球港", text(neigo, R.id.neigo_mall_txt_summary));
        // Reopened, the screen shows the order's mall and disables mall choice, keeping amount
        // 120, the retry button and cancel.
        assertFalse(neigo.findViewById(R.id.neigo_layoutMall).isEnabled());
        assertEquals("重新支付", text(neigo, R.id.btn_pay_now));
        assertEquals("120", text(neigo, R.id.et_pay));
        assertEquals(View.VISIBLE, neigo.findViewById(R.id.btn_cancel).getVisibility());

        // paid through Alipay (the test's own answer): the pickup code shows
        neigo.findViewById(R.id.btn_pay_now).performClick();
        NeiGoActivity screen = neigo;
        ShopTest.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(neigo).getNextStartedActivity();
        PayZheActivity pay = Robolectric.buildActivity(PayZheActivity.class, payIntent).setup().get();
        ((CheckBox) pay.findViewById(R.id.checkBoxPayClient)).setChecked(true);
        AliPay2.setNextResultStatus("9000");
        pay.findViewById(R.id.btn_conf).performClick();
        ShopTest.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "支付成功。".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(pay.isFinishing());
        // The pay screen's own result code and intent are passed back by hand, after which the
        // screen shows a six-character pickup code.
        shadowOf(neigo).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        ShopTest.waitUntil(() -> screen.findViewById(R.id.neigo_layoutPickup_Code).getVisibility() == View.VISIBLE);
        String code = text(neigo, R.id.txt_pickup_code);
        assertEquals(6, code.length());

        // a paid order comes back with its pickup code
        neigo = openNeiGo();
        assertEquals(code, text(neigo, R.id.txt_pickup_code));
        // The reopened paid order shows the paid label and 120 with the currency unit.
        assertEquals("已支付", text(neigo, R.id.neigo_phone_txt_tile));
        assertEquals("120元", text(neigo, R.id.neigo_phone_txt_summary));
    }

    @Test
    public void soldOutShopAndReservations() {
        // another customer reserves Jack&Jones (one place a day) for tomorrow and buys there today
        ShopTest.login(ShopTest.OTHER_PHONE);
        NeiGoActivity neigo = openNeiGo();
        // Reserves the second shop of the first mall. LocalDate's toString gives yyyy-MM-dd, the
        // form the confirmation shows.
        ReserveOkActivity ok = reserve(neigo, 1);
        assertTrue(ShopTest.texts(ok).contains("折上9折\n地点：Jack&Jones 环球港店\n预约到店日期：" + LocalDate.now().plusDays(1)));
        ok.doShare(null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length > 0);
        // the booking comes back with the group buy: 预约 shows it again
        NeiGoActivity again = openNeiGo();
        // A second screen for the same user finds the booking, so goReserve opens the confirmation
        // instead of the reservation screen.
        again.goReserve(null);
        assertEquals(ReserveOkActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The first screen is still used to buy at that same shop for 100, which takes today's
        // place.
        click(neigo, R.id.listViewMall, 0);
        click(neigo, R.id.listViewShop, 1);
        order(neigo, "100");

        // now its places are gone: today and for a reservation
        ShopTest.login();
        neigo = openNeiGo();
        click(neigo, R.id.listViewMall, 0);
        // For the default user the shop row now shows the sold-out text, and a click raises the
        // sold-out prompt.
        assertEquals("Jack&Jones 环球港店\n今日名额用完啦\n", ShopTest.texts(row(neigo, R.id.listViewShop, 1)));
        click(neigo, R.id.listViewShop, 1);
        press(dialog("亲，今日名额用完啦！"), DialogInterface.BUTTON_POSITIVE);
        // The positive answer opens the reservation screen, where the same shop goes straight to
        // ReserveFailedActivity because tomorrow's place is taken too.
        ReserveActivity reserve = Robolectric.buildActivity(ReserveActivity.class, shadowOf(neigo).getNextStartedActivity()).setup().get();
        click(reserve, R.id.listViewMall, 0);
        click(reserve, R.id.listViewShop, 1);
        assertEquals(ReserveFailedActivity.class.getName(), shadowOf(reserve).getNextStartedActivity().getComponent().getClassName());

        // another shop takes the reservation, and it can be cancelled
        ok = reserve(neigo, 0);
        ok.doCancel(null);
        press(dialog("您要取消预约的订单吗？"), DialogInterface.BUTTON_POSITIVE);
        ReserveOkActivity cancelled = ok;
        ShopTest.waitUntil(cancelled::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(11, shadowOf(ok).getResultCode());
    }

    /** From the group buy, reserves a shop of the first mall for tomorrow. */
    private static ReserveOkActivity reserve(NeiGoActivity neigo, int shop) {
        // goReserve is called directly. The reservation screen is built from the intent it
        // started, and the confirmation is built once the server's reply starts it.
        neigo.goReserve(null);
        ReserveActivity reserve = Robolectric.buildActivity(ReserveActivity.class, shadowOf(neigo).getNextStartedActivity()).setup().get();
        click(reserve, R.id.listViewMall, 0);
        click(reserve, R.id.listViewShop, shop);
        reserve.goReserve(null);
        ShopTest.waitUntil(() -> shadowOf(reserve).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ReserveOkActivity.class, shadowOf(reserve).getNextStartedActivity()).setup().get();
    }
}
