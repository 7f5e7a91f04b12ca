/*
 * Checks the account's record screens, logging in before each test. It covers the coupon list with
 * its current and history tabs and detail, the order history for picked-up and invalid orders with
 * the receipt, and the browsing history. Orders and product views are created by posting straight
 * to the server through call and settledOrder, so each screen has data before it opens. list waits
 * for an adapter to fill and then populates the ListView, so getChildAt returns real rows.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.stone.lib2.StoneConstants;

/** Coupons (current, history, detail, share); order history, receipt, browsing history. */
@RunWith(RobolectricTestRunner.class)
public class MyWowRecordsTest {

    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    @Before
    public void setUp() throws Exception {
        ShopTest.login();
    }

    /** The seed's user acting in another client: one call to the server stand-in; the value of the reply's first key. */
    private static String call(String route, String key, Object... fields) {
        // Finds the quoted key in the reply's JSON text and captures up to the next quote, comma
        // or brace, so quoted and bare values both come out as text. {"orderId":"55","x":1} gives
        // 55, and a reply without the key gives null.
        Matcher m = Pattern.compile("\"" + key + "\":\"?([^\",}]*)").matcher(ShopTest.post(route, fields).toString());
        return m.find() ? m.group(1) : null;
    }

    /** Buys the first seed product for pickup in store and settles it; returns the settlement's id. */
    private static String settledOrder() {
        // buy returns an orderId, and settle takes it as a one-element array with shop 101 and
        // offline pickup. Settle's orderdetailid is the id the pickup routes act on.
        String orderId = call("cart/buy", "orderId", "activityId", new JSONArray().put("1001"), "skuId", "9001", "shopId", "101");
        return call("cart/settle", "orderdetailid", "orderId", new JSONArray().put(orderId), "shopId", "101",
                "isOfflinePickup", "1");
    }

    private static ListView list(Activity a, int id) {
        ListView list = a.findViewById(id);
        // An adapter can be set before its data arrives, so the wait is on the count.
        // populateItems then creates the child views the test clicks.
        ShopTest.waitUntil(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void couponsCurrentAndHistoryOpenTheDetailAndShare() {
        Activity coupons = Robolectric.buildActivity(MyWowCouponActivity.class).setup().get();
        ListView list = list(coupons, R.id.lvProductList);
        // The current tab holds one coupon, valid to 2030-12-31. The share icon is clicked before
        // the detail opens.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(ShopTest.texts(list).contains("2030-12-31"));
        list.getChildAt(0).findViewById(R.id.imageViewShare).performClick();

        // On a current coupon, the use-state text opens its detail, built here from the started
        // intent.
        list.getChildAt(0).findViewById(R.id.textViewItemUseState).performClick();
        Intent detail = shadowOf(coupons).getNextStartedActivity();
        Activity d = Robolectric.buildActivity(MyWowCouponDetailActivity.class, detail).setup().get();
        ShopTest.waitUntil(() -> ShopTest.texts(d).contains("环球港全部专柜"));
        assertTrue(ShopTest.texts(d).contains("满200元可用，每单限用一张"));
        assertTrue(ShopTest.texts(d).contains("20"));

        ((RadioButton) coupons.findViewById(R.id.rbLiShi)).setChecked(true);
        // The list is repopulated on each poll because the child views still hold the first tab's
        // rows until the history load lands.
        ShopTest.waitUntil(() -> {
            shadowOf(list).populateItems();
            return ShopTest.texts(list).contains("2014-01-31");
        });
        assertEquals(1, list.getAdapter().getCount());
        // On a history coupon, the use-state text starts nothing.
        list.getChildAt(0).findViewById(R.id.textViewItemUseState).performClick();
        assertEquals(null, shadowOf(coupons).getNextStartedActivity());
    }

    @Test
    public void orderHistoryShowsPickedUpAndInvalidOrdersAndTheReceipt() {
        // Two separate settled orders: the first is confirmed as picked up and the second
        // cancelled with type 2, giving each history list one row.
        ShopTest.post("shoppePickup/suretakegoods", "orderDetailId", settledOrder());
        ShopTest.post("shoppePickup/cancel", "orderDetailId", settledOrder(), "type", "2");

        // Opened logged out: the prompt's login comes back to the list, which then shows the orders.
        StoneConstants.User_CustomerId = "";
        // payType 1 opens the picked-up list. With no customer id, the screen shows its login
        // dialog.
        Activity taken = Robolectric.buildActivity(MyWowMyOrderActivity.class, new Intent().putExtra("payType", "1")).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonLogin).performClick();
        Intent toLogin = shadowOf(taken).getNextStartedActivity();
        ShopTest.login();
        // The test logs in by itself and hands the screen RESULT_OK for the login intent, after
        // which the screen loads the orders.
        shadowOf(taken).receiveResult(toLogin, Activity.RESULT_OK, null);
        ListView rows = list(taken, R.id.lvProductList);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(ShopTest.texts(taken).contains("已取货"));
        assertTrue(ShopTest.texts(rows).contains("ONLY 纯棉印花T恤"));
        // The row's bill button opens the receipt, which shows the shop, the product and a
        // quantity of 1, and offers a share dialog.
        rows.getChildAt(0).findViewById(R.id.buttonShoppingBill).performClick();
        Intent bill = shadowOf(taken).getNextStartedActivity();
        Activity receipt = Robolectric.buildActivity(MyWowShoppingBillActivity.class, bill).setup().get();
        ShopTest.waitUntil(() -> ShopTest.texts(receipt).contains("ONLY 环球港店"));
        assertTrue(ShopTest.texts(receipt).contains("ONLY 纯棉印花T恤"));
        assertTrue(ShopTest.texts(receipt).contains("购买数量\n1\n"));
        receipt.findViewById(R.id.imageViewShare).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(share.isShowing());

        // payType 2 lists invalid orders, where the cancelled one shows.
        Activity invalid = Robolectric.buildActivity(MyWowMyOrderActivity.class, new Intent().putExtra("payType", "2")).setup().get();
        ListView gone = list(invalid, R.id.lvProductList);
        assertEquals(1, gone.getAdapter().getCount());
        assertTrue(ShopTest.texts(invalid).contains("无效订单"));
    }

    @Test
    public void browsingHistoryListsTheViewedProducts() {
        // Viewing a product's detail on the server records it for the browsing history.
        ShopTest.post("product/detail", "activityId", "1001");
        Activity history = Robolectric.buildActivity(MyWowHistoryRecordsActivity.class).setup().get();
        GridView grid = history.findViewById(R.id.gridViewProduct);
        ShopTest.waitUntil(() -> grid.getAdapter().getCount() > 0);
        shadowOf(grid).populateItems();
        assertTrue(ShopTest.texts(grid).contains("ONLY 纯棉印花T恤"));
        // A click on the grid opens ProductDetailActivity with the product's activity id 1001 in
        // strActivityIDExtras.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class, shadowOf(detail).getIntentClass());
        assertEquals("1001", detail.getStringExtra("strActivityIDExtras"));
    }
}
