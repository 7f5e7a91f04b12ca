/*
 * Tests the cart tab inside the tab host against the test shop server. Logged out, the list is
 * hidden and a login dialog appears. Logged in, items added through OrderSteps are grouped under
 * shop header rows. Ticking a header or a row changes the selected count and total, and paying
 * sends only the selected items to the settle screen. Paying with nothing selected, or with a
 * sold-out item selected, is refused with a toast, and deleting asks for confirmation first.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.quarefen.model.ShopList;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart tab, its selection, delete and pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h526dp") // the rows read here all show above the tab bar
public class CartTest {

    /**
     * The ShopTest server rule that the cart's requests go to.
     */
    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();
    /**
     * Set by openCart and read by row and click, so openCart must run before either of them.
     */
    private CartActivity cart;
    private ExpandableListView list;

    /** The cart tab of the tab host, once its list has arrived. */
    private void openCart() {
        MainActivityGroup tabs = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        // Switching to the shopping tab makes the cart screen the tab host's current child
        // activity.
        tabs.switchSubs(tabs.home_shopping);
        cart = (CartActivity) tabs.getCurrentActivity();
        list = cart.findViewById(R.id.expandableListView);
        // Logged out the list is GONE, so waiting for it to become visible with rows also waits
        // for the cart data to arrive.
        ShopTest.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
    }

    private String row(int i) {
        // getChildAt counts the list's laid-out children, so i indexes rows as shown from the top,
        // headers included.
        return ShopTest.texts(list.getChildAt(i));
    }

    private void click(int row, int view) {
        list.getChildAt(row).findViewById(view).performClick();
        // Waits on a condition that is already true, only to give work queued by the click a pass
        // before rows are read again.
        ShopTest.waitUntil(() -> true);
    }

    @Test
    public void loggedOutAsksForLogin() {
        MainActivityGroup tabs = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        tabs.switchSubs(tabs.home_shopping);
        // Logged out, the cart hides its list and a dialog with a login button is on screen.
        assertEquals(View.GONE, tabs.getCurrentActivity().findViewById(R.id.expandableListView).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.buttonLogin).isShown());
    }

    @Test
    public void listsByShopAndPaysTheSelection() {
        ShopTest.login();
        // Two products from shop 101 and one from shop 105, so the list gets two shop groups.
        OrderSteps.addToCart("1001", "9001", "101");
        OrderSteps.addToCart("1002", "9004", "101");
        OrderSteps.addToCart("1005", "9010", "105");
        openCart();
        // Row 0 is the first shop's header, rows 1 and 2 are its items and row 3 starts the next
        // shop.
        assertTrue(row(0).startsWith("ONLY 环球港店"));
        assertTrue(row(1).startsWith("ONLY 纯棉印花T恤\n白色 / S / 7折\n¥139"));
        assertTrue(row(2).startsWith("ONLY 雪纺连衣裙\n红色 / S / 6折\n¥359"));
        assertTrue(row(3).startsWith("Nike 环球港店"));

        click(2, R.id.btn_buy);
        // Paying with nothing selected shows this toast and starts nothing.
        assertEquals("未选中任何产品", ShadowToast.getTextOfLatestToast());
        // Tapping the shop header selects its whole group: 2 items, 139 + 359 = 498, summed on the
        // group's last row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShopTest.waitUntil(() -> true);
        assertTrue(row(2).contains("已选\n2\n合计：\n¥498"));
        click(2, R.id.checkedLayout);
        // Unticking the second item leaves 1 selected at 139.
        assertTrue(row(2).contains("已选\n1\n合计：\n¥139"));
        click(2, R.id.btn_buy);
        // Paying goes through the server first, so the test waits for the started activity to
        // appear.
        ShopTest.waitUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent settle = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderSettleActivity.class, shadowOf(settle).getIntentClass());
        // The settle screen gets the shop and a response that holds only the selected item.
        assertEquals("ONLY 环球港店", ((ShopList) settle.getParcelableExtra("shopList")).shopName);
        assertTrue(settle.getStringExtra("response").contains("ONLY 纯棉印花T恤"));
        assertTrue(!settle.getStringExtra("response").contains("ONLY 雪纺连衣裙"));
    }

    @Test
    public void deletesTheSelectionAfterConfirming() {
        ShopTest.login();
        OrderSteps.addToCart("1001", "9001", "101");
        OrderSteps.addToCart("1005", "9010", "105");
        openCart();
        cart.findViewById(R.id.btn_delete).performClick();
        // Deleting with nothing selected shows its own toast, with wording that differs from the
        // pay refusal.
        assertEquals("未选中任何商品", ShadowToast.getTextOfLatestToast());
        click(1, R.id.checkedLayout);
        cart.findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除所选吗？", shadowOf(confirm).getMessage().toString());
        // After confirming, wait for both the success toast and a list whose first row is the
        // other shop's header, since the only item of shop 101 is gone.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShopTest.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && row(0).startsWith("Nike 环球港店"));
        // Only the remaining shop's header and its single item are left.
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void soldOutInTheSelectionCannotBePaid() throws Exception {
        ShopTest.login();
        OrderSteps.addToCart("1011", "9017", "104");
        // The other five of the product sell.
        JSONArray sold = new JSONArray();
        // Each buy call returns a new order; all five order ids are collected for one settle call.
        for (int i = 0; i < 5; i++) {
            sold.put(ShopTest.post("cart/buy", "activityId", new JSONArray().put("1011"), "skuId", "9017", "shopId", "104")
                    .getJSONObject("body").getJSONArray("orderList").getJSONObject(0).getString("orderId"));
        }
        // Settling those five orders with offline pickup leaves the product sold out, so the one
        // in the cart is too.
        ShopTest.post("cart/settle", "orderId", sold, "shopId", "104", "isOfflinePickup", "1");
        openCart();
        // The sold-out item is still listed, carrying a sold-out marker.
        assertTrue(row(1).contains("已售罄"));
        click(1, R.id.checkedLayout);
        click(1, R.id.btn_buy);
        // A selection containing a sold-out item is refused at pay time with this toast.
        assertEquals("选中包含过期或售罄的产品，无法支付", ShadowToast.getTextOfLatestToast());
    }
}
