/*
 * These Robolectric tests cover the pickup tab's order lists and the screens opened from their
 * rows: the order state screen, the shop screen and its map. Each test first uses order() to
 * settle orders straight through the test server, some marked paid, then opens the tab host on the
 * pickup tab with openTab. The list rows are read and clicked by index through row and click, with
 * group header rows and order rows taking turns, so the indices depend on the order and number of
 * orders placed. Order states are read back from the server with state().
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pickup tab's orders by type, and the order state screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderTest {

    /**
     * A fresh shop server for each test, so orders placed in one test never appear in another.
     */
    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();
    /**
     * Saved address id; order() sends it with every settlement, pickup ones included.
     */
    private String addressId;
    /**
     * These three are set by openTab and read by the row helpers, so openTab must run before them.
     */
    private MainActivityGroup tabs;
    private OrderActivity orders;
    private ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        ShopTest.login();
        // Saves one address up front, so mail orders settle without going through the address
        // screens.
        addressId = ShopTest.post("customer/takegoodsAddSet", "name", "张三", "phone", "13900000000", "postCode", "200000",
                "cityName", "上海", "address", "中山北路1号").getString("id");
    }

    /** Settles one product size from a shop the given way; paid when the test pays for it. */
    private String order(String activityId, String skuId, String shopId, String way, boolean paid) throws Exception {
        // The cart line just added is settled with the chosen way flag set to "1", and the reply
        // gives the order detail id that the state checks and the pay intent use.
        String id = OrderSteps.addToCart(activityId, skuId, shopId);
        String detail = ShopTest.post("cart/suresettle", "orderId", new JSONArray().put(id), "shopId", shopId, way, "1", "id", addressId)
                .getJSONObject("body").getString("orderdetailid");
        // Unpaid orders are left as settled; paid ones are reported as a successful payment.
        if (paid) {
            ShopTest.post("cart/updateOrderList", "orderdetailid", detail, "isSuccess", "1");
        }
        return detail;
    }

    private String state(String detail) throws Exception {
        return ShopTest.post("cart/querystate", "orderDetailId", detail).getJSONObject("body").getString("state");
    }

    /** The pickup tab of the tab host, on its first type (pickup). */
    private void openTab() {
        tabs = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        // The tab host starts elsewhere, so it is switched to the pickup tab, whose current
        // activity is the order list.
        tabs.switchSubs(tabs.home_pickup);
        orders = (OrderActivity) tabs.getCurrentActivity();
        list = orders.findViewById(R.id.listView);
    }

    private void waitForRows() {
        // Rows count only once the list is visible and has children, so an empty or hidden list
        // keeps waiting.
        ShopTest.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
    }

    /**
     * Hiding the list before the wait makes waitForRows hold until the new type's rows come in,
     * and not pass on the old rows still shown.
     */
    private void showType(int tab) {
        orders.findViewById(tab).performClick();
        list.setVisibility(View.GONE);
        waitForRows();
    }

    /**
     * Reads all text of the row at this index; with the tall screen the tests' row indices are all
     * laid out.
     */
    private String row(int i) {
        return ShopTest.texts(list.getChildAt(i));
    }

    private void click(int row, int view) {
        list.getChildAt(row).findViewById(view).performClick();
        ShopTest.waitUntil(() -> true);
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

    @Test
    public void loggedOutAsksForLogin() {
        // With the cached login data cleared, the list stays hidden and the login dialog's button
        // is shown.
        ApplicationQuareFen.mStoneServerData.clearCacheData();
        openTab();
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.buttonLogin).isShown());
    }

    @Test
    public void showsOrdersByTypeWithTheirCodesAndPays() throws Exception {
        // Five orders: one unpaid online pickup, one in-store pickup, one paid online pickup, then
        // a paid online mail order and an unpaid cash-on-delivery mail order from shop 102.
        String unpaid = order("1001", "9001", "101", "isOnlinePickup", false);
        order("1002", "9004", "101", "isOfflinePickup", false);
        order("1012", "9018", "101", "isOnlinePickup", true);
        order("1003", "9006", "102", "isOnlineMail", true);
        order("1004", "9008", "102", "isOfflineMail", false);
        openTab();
        waitForRows();
        // Tab counts: 1 unpaid, 2 to pick up (in-store and paid online), 2 by mail.
        assertTrue(ShopTest.texts(orders).contains("未付款\n1\n待取货\n2\n邮寄\n2\n取货ID：1"));
        assertTrue(row(0).startsWith("需到店支付 请于"));
        // Order rows follow their group's header row, so row 1 is the in-store order with its
        // six-digit pickup code.
        assertTrue(row(1).matches("(?s)ONLY 雪纺连衣裙\n.*\n取货码：\n\\d{6}\n需到店支付：  \n¥359\n我要退货\n"));
        assertTrue(row(2).startsWith("已在线支付 "));
        assertTrue(row(3).contains("已支付: \n¥79\n申请退款\n我要退货"));
        String pickupCode = ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tv_pickup_code)).getText().toString();
        // The pickup button turns the row into a return code with a pickup button, and the old
        // pickup code is gone.
        click(1, R.id.btn_pickup);
        assertTrue(row(1).matches("(?s).*\n退货码：\n\\d{6}\n.*\n我要取货\n"));
        assertTrue(!row(1).contains(pickupCode));
        // Leaving the tab and coming back reloads the list, and the row shows the same pickup code
        // again.
        tabs.switchSubs(tabs.home_see);
        tabs.switchSubs(tabs.home_pickup);
        ShopTest.waitUntil(() -> row(1).contains(pickupCode));
        assertTrue(row(1).matches("(?s).*\n取货码：\n" + pickupCode + "\n.*\n我要退货\n"));

        showType(R.id.youji);
        assertEquals("已在线支付\n", row(0));
        assertTrue(row(1).startsWith("Jack&Jones 修身牛仔裤") && row(1).endsWith("待发货\n"));
        assertEquals("货到付款\n", row(2));

        // The unpaid type lists only the unpaid online pickup order, at 139, and its pay button
        // opens the pay screen with that order's id and amount.
        showType(R.id.weifukuan);
        assertEquals("专柜自提\n", row(0));
        assertTrue(row(1).contains("¥139\n共 \n1\n 件  合计：\n¥139\n去付款"));
        click(1, R.id.btn_buy);
        ShopTest.waitUntil(() -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(PayOrderActivity.class, shadowOf(pay).getIntentClass());
        assertEquals(unpaid, pay.getStringExtra("orderdetailid"));
        assertEquals("139", pay.getStringExtra("needpay"));
    }

    @Test
    public void deletesUnpaidOrdersAndAsksForRefunds() throws Exception {
        String unpaid = order("1001", "9001", "101", "isOnlinePickup", false);
        String inStore = order("1002", "9004", "101", "isOfflinePickup", false);
        String paid = order("1012", "9018", "101", "isOnlinePickup", true);
        openTab();
        waitForRows();
        // Turns on delete mode, which changes the button label to cancel.
        orders.findViewById(R.id.btn_delete).performClick();
        assertEquals("取消", ((android.widget.TextView) orders.findViewById(R.id.btn_delete)).getText().toString());
        // Deleting from the first header row removes the in-store group, so the paid group moves
        // to the top and the server reports state "6" for that order.
        click(0, R.id.iamge_act);
        dialog("确定要删除吗？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShopTest.waitUntil(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()) && row(0).startsWith("已在线支付"));
        assertEquals("6", state(inStore));

        // A refund request on the paid order empties the pickup type and sets its state to "7".
        click(1, R.id.btn_reimburse);
        dialog("退款申请已经提交，请您于3日内联系客服000-00000000进行退款。").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShopTest.waitUntil(() -> orders.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
        assertEquals("7", state(paid));

        showType(R.id.weifukuan);
        click(0, R.id.iamge_act);
        // The earlier delete left the same success toast, so it is cleared first or the wait would
        // pass at once.
        ShadowToast.reset();
        dialog("确定要删除吗？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShopTest.waitUntil(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6", state(unpaid));
    }

    /** The state screen the given mail row opens. */
    private OrderStateActivity stateScreen(int row) {
        // The mail row's state button opens OrderStateActivity; it is built from the queued
        // intent.
        click(row, R.id.tv_mail);
        ShopTest.waitUntil(() -> shadowOf(orders).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(OrderStateActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
    }

    /**
     * Checks the action button's label, presses it, waits for the screen to close and returns the
     * toast it left.
     */
    private static String act(OrderStateActivity s, String label) {
        assertEquals(label, ((android.widget.Button) s.findViewById(R.id.btn_reimburse)).getText().toString());
        s.findViewById(R.id.btn_reimburse).performClick();
        ShopTest.waitUntil(s::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void orderStateTakesGoodsCancelsAndRefunds() throws Exception {
        // Orders placed in this order take mail rows 1, 3, 5 and 7, each under its own header row.
        String shipped = order("1003", "9006", "102", "isOnlineMail", true);
        shop.server.ship(shipped);
        String cashOnDelivery = order("1004", "9008", "102", "isOfflineMail", false);
        String online = order("1003", "9007", "102", "isOnlineMail", true);
        String late = order("1005", "9010", "105", "isOnlineMail", true);
        openTab();
        showType(R.id.youji);

        OrderStateActivity s = stateScreen(1);
        assertTrue(ShopTest.texts(s).contains("已发货"));
        assertTrue(ShopTest.texts(s).contains("店铺：Jack&Jones 环球港店\n电话：021-60000102"));
        // A shipped order offers confirm receipt, which sets state "17"; cash on delivery offers
        // cancel (state "6"); paid online offers a refund (state "7").
        assertEquals("成功", act(s, "确认收货"));
        assertEquals("17", state(shipped));
        assertEquals("订单已取消", act(stateScreen(3), "取消订单"));
        assertEquals("6", state(cashOnDelivery));
        assertEquals("已经申请退款", act(stateScreen(5), "申请退款"));
        assertEquals("7", state(online));

        // The shop sends the last one while its state screen is open: no refund any more.
        OrderStateActivity open = stateScreen(7);
        // Shipping the order after its state screen opened makes the refund fail and leaves state
        // "16".
        shop.server.ship(late);
        assertEquals("失败，请重试", act(open, "申请退款"));
        assertEquals("16", state(late));
    }

    /** The map screen with the coordinates as given, and the point its bubble sits on. */
    private static GeoPoint mapPoint(Intent toMap, String latitude, String longitude) {
        // Overwrites the coordinate extras, so the same map intent can be tried with other values.
        toMap.putExtra("latitude", latitude).putExtra("longitude", longitude);
        ProductShopMapActivity map = Robolectric.buildActivity(ProductShopMapActivity.class, toMap).setup().get();
        MapView view = map.findViewById(R.id.mapViewShop);
        assertEquals(toMap.getStringExtra("strTitleExtras"), ShopTest.texts(view).trim());
        // The bubble is the map view's first child, and its layout params hold the point it is
        // pinned to.
        return ((MapView.LayoutParams) view.getChildAt(0).getLayoutParams()).point;
    }

    @Test
    public void shopOfAnOrderWithItsPhoneAndMap() throws Exception {
        order("1002", "9004", "101", "isOfflinePickup", false);
        openTab();
        waitForRows();
        // The in-store order row's address opens the shop screen inside the tab host.
        click(1, R.id.order_address);
        ProductShopInfoActivity shop = (ProductShopInfoActivity) tabs.getCurrentActivity();
        ShopTest.waitUntil(() -> ShopTest.texts(shop).contains("上海市普陀区中山北路3300号环球港2楼\n查看地图\n021-60000101\n拨打电话"));

        shop.findViewById(R.id.textViewShopPhoneCall).performClick();
        // Calling asks first; only the confirm button starts the ACTION_CALL intent to the shop's
        // number.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShopTest.waitUntil(() -> true);
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-60000101", call.getDataString());

        shop.findViewById(R.id.textViewShopLocation).performClick();
        Intent toMap = shadowOf(shop).getNextStartedActivity();
        assertEquals("上海市普陀区中山北路3300号环球港2楼", toMap.getStringExtra("strTitleExtras"));
        // A copy of the intent is used each time, so the original extras stay for the second try.
        GeoPoint point = mapPoint(new Intent(toMap), toMap.getStringExtra("latitude"), toMap.getStringExtra("longitude"));
        assertEquals(31.2331, point.getLatitudeE6() / 1e6, 1e-5);
        assertEquals(121.4131, point.getLongitudeE6() / 1e6, 1e-5);
        // With latitude and longitude swapped in the extras, the bubble must still sit at 31.2331,
        // 121.4131.
        GeoPoint swapped = mapPoint(new Intent(toMap), "121.4131", "31.2331");
        assertEquals(31.2331, swapped.getLatitudeE6() / 1e6, 1e-5);
        assertEquals(121.4131, swapped.getLongitudeE6() / 1e6, 1e-5);

        // The shop screen's back button returns the tab host to the order list.
        shop.findViewById(R.id.buttonShopInfoBack).performClick();
        assertTrue(tabs.getCurrentActivity() instanceof OrderActivity);
    }
}
