/*
 * These Robolectric tests drive the pay screens through Alipay, web and WeChat paths and check the
 * order state the server keeps after each. payScreen settles one online pickup order on the test
 * server and opens PayOrderActivity with the amounts from that reply, saving the order detail id
 * that state() reads back. AliPay2.setNextResultStatus sets what the next Alipay call reports, so
 * one test sees a failed payment and one a successful one. The last two tests start the older
 * ShoppingPayActivity and ShoppingPayWebActivity directly from intents, with no server settlement.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.alipay.android2.AliPay2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The pay screens with the Alipay, web and WeChat stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    /**
     * A fresh shop server for each test, so each pay screen starts from a new order.
     */
    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();
    /**
     * Set by payScreen and read by state(), so payScreen must run first.
     */
    private String orderDetailId;

    @Before
    public void setUp() throws Exception {
        ShopTest.login();
    }

    /** The pay screen as the settle screen opens it after an online pickup settlement. */
    private ActivityController<PayOrderActivity> payScreen() throws Exception {
        // The settle reply's needpay, countPrice and accountContent go into the extras the settle
        // screen would pass.
        String id = OrderSteps.addToCart("1001", "9001", "101");
        JSONObject pay = ShopTest.post("cart/suresettle", "orderId", new JSONArray().put(id), "shopId", "101", "isOnlinePickup", "1")
                .getJSONObject("body");
        orderDetailId = pay.getString("orderdetailid");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class).putExtra("needpay", pay.getString("needpay"))
                .putExtra("countPrice", pay.getString("countPrice")).putExtra("accountContent", pay.getString("accountContent"))
                .putExtra("productName", "ONLY 纯棉印花T恤").putExtra("orderdetailid", orderDetailId);
        return Robolectric.buildActivity(PayOrderActivity.class, intent).setup();
    }

    private String state() throws Exception {
        return ShopTest.post("cart/querystate", "orderDetailId", orderDetailId).getJSONObject("body").getString("state");
    }

    /**
     * Waits for a dialog with this exact message, since an earlier dialog may still be the latest
     * one.
     */
    private static AlertDialog dialog(String message) {
        ShopTest.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Ticks one payment box and presses confirm, as a user would.
     */
    private static void choose(Activity a, int box) {
        ((CheckBox) a.findViewById(box)).setChecked(true);
        a.findViewById(R.id.btn_conf).performClick();
    }

    @Test
    public void unpaidAlipayWebAndWechatLeaveTheOrderUnpaid() throws Exception {
        ActivityController<PayOrderActivity> c = payScreen();
        PayOrderActivity pay = c.get();
        assertTrue(ShopTest.texts(pay).contains("订单总额：\n139 元\n余额已抵用0.0元\n还需支付：\n139 元"));
        // Confirming with no box ticked only shows a toast.
        pay.findViewById(R.id.btn_conf).performClick();
        assertEquals("请先选择支付方式！", ShadowToast.getTextOfLatestToast());

        choose(pay, R.id.checkBoxPayClient);
        // With no result status set, the Alipay path fails; its negative button reads pay again,
        // and the server state stays "2".
        AlertDialog failed = dialog("支付失败。");
        failed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("重新支付", failed.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ShopTest.waitUntil(() -> true);
        assertEquals("2", state());

        choose(pay, R.id.checkBoxPayWechat);
        ShopTest.waitUntil(() -> "请下载最新版本的微信".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was paid through WeChat: back on the screen, it does not ask the server.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        choose(pay, R.id.checkBoxPayWeb);
        Intent toWeb = shadowOf(pay).getNextStartedActivity();
        PayWebActivity web = Robolectric.buildActivity(PayWebActivity.class, toWeb).setup().get();
        // The web pay page URL carries the order detail id and customer id 1.
        assertEquals("http://www.shopapp.example/shop/orderdetailpay/trade/?id=" + orderDetailId + "&customerId=1",
                shadowOf((WebView) web.findViewById(R.id.webViewPay)).getLastLoadedUrl());
        web.onBackPressed();
        assertTrue(web.isFinishing());
        // Backing out of the web page returns a result the pay screen reports as a failed payment.
        shadowOf(pay).receiveResult(toWeb, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        pay.onBackPressed();
        // Backing out of the pay screen asks for confirmation; confirming closes it with a toast
        // pointing to the unpaid orders, and the state is still "2".
        dialog("您是否放弃付款").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShopTest.waitUntil(pay::isFinishing);
        assertEquals("请在待支付中继续支付", ShadowToast.getTextOfLatestToast());
        assertEquals("2", state());
    }

    @Test
    public void alipayPaidAtTheTestsCallMarksTheOrderPaid() throws Exception {
        PayOrderActivity pay = payScreen().get();
        // With status "9000" set, the next Alipay call reports success, and the server state
        // becomes "3".
        AliPay2.setNextResultStatus("9000");
        choose(pay, R.id.checkBoxPayClient);
        dialog("支付成功。").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShopTest.waitUntil(pay::isFinishing);
        assertEquals("支付成功请在我的订单中查看", ShadowToast.getTextOfLatestToast());
        assertEquals("3", state());
    }

    @Test
    public void olderPayScreensStartedDirectly() {
        // Single-order form: order id, count, activity id and discount price come straight from
        // the extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingPayActivity.class).putExtra("orderId", "1003")
                .putExtra("productName", "ONLY 纯棉印花T恤").putExtra("count", 1).putExtra("activityId", "1001").putExtra("discountPrice", "139");
        ShoppingPayActivity pay = Robolectric.buildActivity(ShoppingPayActivity.class, intent).setup().get();
        assertTrue(ShopTest.texts(pay).contains("ONLY 纯棉印花T恤\n1\n¥139\n商品数量：\n1\n商品金额：\n¥139.0"));
        pay.findViewById(R.id.buttonShoppingPaySubmit).performClick();
        assertEquals("请先选择支付方式！", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.checkBoxPayClient).performClick();
        pay.findViewById(R.id.buttonShoppingPaySubmit).performClick();
        // On this device the Alipay path fails with a no-Alipay message, and dismissing it keeps
        // the screen open.
        AlertDialog failed = dialog("支付失败:未付款：本机没有支付宝");
        failed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(pay.isFinishing());
        pay.findViewById(R.id.checkBoxPayWeb).performClick();
        pay.findViewById(R.id.buttonShoppingPaySubmit).performClick();
        Intent toWeb = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayWebActivity.class, shadowOf(toWeb).getIntentClass());
        // The web option opens PayWebActivity with the order id in strOrderIDExtras.
        assertEquals("1003", toWeb.getStringExtra("strOrderIDExtras"));

        ShoppingPayWebActivity web = Robolectric.buildActivity(ShoppingPayWebActivity.class,
                new Intent().putExtra("strOrderIDExtras", "1003").putExtra("strCustomerIDExtras", "1")).setup().get();
        assertEquals("http://www.shopapp.example/shop/orderdetailpay/trade/?id=1003&customerId=1",
                shadowOf((WebView) web.findViewById(R.id.webViewPay)).getLastLoadedUrl());
        web.findViewById(R.id.buttonShoppingPayWebBack).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void theOlderPayScreenSendsEveryChosenOrder() {
        // Two orders in the response extra, chosen by their activity ids.
        String orders = "[{\"orderId\":\"1003\",\"activityId\":\"1001\",\"count\":\"1\",\"discountPrice\":\"139\"},"
                + "{\"orderId\":\"1004\",\"activityId\":\"1002\",\"count\":\"2\",\"discountPrice\":\"50\"}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingPayActivity.class).putExtra("response", orders)
                .putStringArrayListExtra("chooseList", new ArrayList<String>(Arrays.asList("1001", "1002")));
        ShoppingPayActivity pay = Robolectric.buildActivity(ShoppingPayActivity.class, intent).setup().get();
        pay.findViewById(R.id.checkBoxPayWeb).performClick();
        pay.findViewById(R.id.buttonShoppingPaySubmit).performClick();
        // Both chosen orders' ids go to the web screen, joined by a comma in list order.
        assertEquals("1003,1004", shadowOf(pay).getNextStartedActivity().getStringExtra("strOrderIDExtras"));
    }
}
