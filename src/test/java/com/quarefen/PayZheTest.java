/*
 * Drives the group-buy pay screen against the shop server that the rule provides. Each test logs
 * in and has the NeiGo screen or the member screen produce an order intent. It then builds
 * PayZheActivity from that intent and works its balance toggle, payment checkboxes and confirm
 * button, reading the toast or result dialog that follows. The assertions rely on the logged-in
 * account's balance of 50, which the screen subtracts from the price: 120 leaves 70, while 30 or
 * 50 leaves 0.
 */
package com.quarefen;

import static com.quarefen.NeiGoTest.click;
import static com.quarefen.NeiGoTest.dialog;
import static com.quarefen.NeiGoTest.order;
import static com.quarefen.NeiGoTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarefen.model.OrderInfo;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The group-buy pay screen. */
@RunWith(RobolectricTestRunner.class)
public class PayZheTest {

    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    private static String price(PayZheActivity pay) {
        return ((TextView) pay.findViewById(R.id.payPrice)).getText().toString();
    }

    /**
     * Polls until the latest alert is a different object from before and is not a ProgressDialog,
     * then returns it. ProgressDialog is itself an AlertDialog, so without the instanceof check
     * the wait could end on the loading spinner instead of the result dialog. Passing null accepts
     * the first real dialog shown.
     */
    private static AlertDialog nextDialog(AlertDialog before) {
        ShopTest.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The logged-in user's group buy at the first mall's first shop, as NeiGo orders it. */
    private static Intent groupBuy(String price) {
        // Login comes first, because the order and the balance shown on the pay screen belong to
        // this user.
        ShopTest.login();
        NeiGoActivity neigo = NeiGoTest.openNeiGo();
        click(neigo, R.id.listViewMall, 0);
        click(neigo, R.id.listViewShop, 0);
        // order fills in the price on NeiGo and returns the intent that NeiGo would start, which
        // carries the order for the pay screen.
        return order(neigo, price);
    }

    @Test
    public void unpaidThroughAlipayAndWechat() {
        ActivityController<PayZheActivity> controller = Robolectric.buildActivity(PayZheActivity.class, groupBuy("120")).setup();
        PayZheActivity pay = controller.get();
        // Before the balance is applied, the price and the amount due match: 120 shown, balance
        // 50, still 120 to pay.
        assertTrue(ShopTest.texts(pay).contains("120 元\n账户余额50.0元\n还需支付：\n120 元"));

        pay.findViewById(R.id.btn_conf).performClick();
        assertEquals("请先选择支付方式！", ShadowToast.getTextOfLatestToast());

        // payContent toggles use of the balance: the first tap gives 120 - 50 = 70, and the second
        // tap restores 120.
        pay.findViewById(R.id.payContent).performClick();
        assertEquals("70 元", price(pay));
        pay.findViewById(R.id.payContent).performClick();
        assertEquals("120 元", price(pay));

        // the Alipay stand-in answers unpaid
        ((CheckBox) pay.findViewById(R.id.checkBoxPayClient)).setChecked(true);
        // With the client checkbox ticked, confirm brings up the failure dialog. Its negative
        // button is the retry choice, and pressing it returns to the screen with the order still
        // unpaid.
        pay.findViewById(R.id.btn_conf).performClick();
        AlertDialog failed = nextDialog(null);
        assertEquals("支付失败。", shadowOf(failed).getMessage().toString());
        assertEquals("重新支付", failed.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(failed, DialogInterface.BUTTON_NEGATIVE);

        // WeChat with the balance: settled first, then no WeChat to pay the rest
        ((CheckBox) pay.findViewById(R.id.checkBoxPayWechat)).setChecked(true);
        // Ticking WeChat clears the client checkbox, so only one payment way is selected at a
        // time.
        assertTrue(!((CheckBox) pay.findViewById(R.id.checkBoxPayClient)).isChecked());
        // The balance is applied again, so 70 is left for WeChat, which is not installed in the
        // test environment.
        pay.findViewById(R.id.payContent).performClick();
        pay.findViewById(R.id.btn_conf).performClick();
        ShopTest.waitUntil(() -> "请下载最新版本的微信".equals(ShadowToast.getTextOfLatestToast()));

        // nothing was paid through WeChat: back on the screen, it does not ask for the order's state
        controller.pause().resume();
        // Idling four seconds gives any delayed state query time to run after resume. The latest
        // alert, which is the failure dialog dismissed earlier, must still be hidden.
        ShadowLooper.idleMainLooper(Duration.ofSeconds(4).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Leaving the screen needs confirmation; the positive button of that dialog finishes the
        // activity.
        pay.onBackPressed();
        press(dialog("您是否放弃付款"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void balanceCoversAMemberOrder() {
        ShopTest.login();
        // The member screen loads its shops for Id 112 asynchronously, so the test waits for the
        // list adapter before tapping row 0.
        MemberZheshangZheActivity use = Robolectric.buildActivity(MemberZheshangZheActivity.class,
                new Intent().putExtra("Id", "112")).setup().get();
        ShopTest.waitUntil(() -> ((android.widget.ListView) use.findViewById(R.id.listViewShop)).getAdapter() != null);
        click(use, R.id.listViewShop, 0);
        // A price of 50 equals the balance, so once the balance is applied nothing is left to pay.
        PayZheActivity pay = Robolectric.buildActivity(PayZheActivity.class, order(use, "50")).setup().get();

        pay.findViewById(R.id.payContent).performClick();
        assertEquals("0 元", price(pay));
        // With nothing due, the client checkbox is hidden and confirm pays from the balance alone.
        assertEquals(View.INVISIBLE, pay.findViewById(R.id.checkBoxPayClient).getVisibility());
        pay.findViewById(R.id.btn_conf).performClick();
        AlertDialog paid = nextDialog(null);
        assertEquals("支付成功。", shadowOf(paid).getMessage().toString());
        press(paid, DialogInterface.BUTTON_POSITIVE);
        // The result intent carries the paid order: state "3" and a six-character take code.
        OrderInfo order = shadowOf(pay).getResultIntent().getParcelableExtra("orderInfo");
        assertEquals("3", order.state);
        assertEquals(6, order.takeCode.length());
    }

    @Test
    public void aBalanceAboveThePriceLeavesNothingToPay() {
        // 30 is below the balance of 50, so the amount due is clamped at 0 rather than going
        // negative.
        PayZheActivity pay = Robolectric.buildActivity(PayZheActivity.class, groupBuy("30")).setup().get();

        // the balance of 50 covers the 30: nothing is left to pay, and no other way is offered
        pay.findViewById(R.id.payContent).performClick();
        assertEquals("0 元", price(pay));
        assertEquals(View.INVISIBLE, pay.findViewById(R.id.checkBoxPayClient).getVisibility());
    }
}
