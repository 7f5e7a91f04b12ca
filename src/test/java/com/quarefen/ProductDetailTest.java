/*
 * Drives the product detail screen against the shop server, covering its display, the checks on
 * cart and buy, stock limits and the share discount. open builds the activity with the extras the
 * product lists pass and waits until the product name has rendered, because the detail arrives
 * asynchronously. Tests then pick a pickup shop and press add-to-cart, buy-now or share, and check
 * toasts, the tab host's cart badge and the intent sent to OrderSettleActivity. The share discount
 * belongs to the open screen: it takes 139 to 134 after the share broadcast, and a pause and
 * resume brings the price back to 139.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarefen.model.ShopList;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The product detail screen, its cart and buy buttons and its share. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    /** The detail screen as the product lists open it, once its detail has arrived. */
    private static ActivityController<ProductDetailActivity> open(String activityId, String name) {
        // categoryname "1" is the value the clothing lists send, and the settle intent later
        // echoes these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("strActivityIDExtras", activityId).putExtra("categoryname", "1");
        ActivityController<ProductDetailActivity> c = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        // Until the name shows, the views still hold their empty layout, and taps on the buttons
        // would meet a screen with no sizes or shops loaded.
        ShopTest.waitUntil(() -> ShopTest.texts(c.get()).contains(name));
        return c;
    }

    private static void pickShop(ProductDetailActivity a, int position) {
        ListView shops = a.findViewById(R.id.listViewShopListSize);
        // The row view must already be laid out, which setup ensures. The position doubles as the
        // item id.
        shops.performItemClick(shops.getChildAt(position), position, position);
    }

    private static String price(ProductDetailActivity a) {
        return ((TextView) a.findViewById(R.id.textViewItemPriceNew1)).getText().toString();
    }

    @Test
    public void showsTheProductAndPutsItInTheCartWithTheBadge() {
        ShopTest.login();
        // The tab host is built before the detail screen because the cart badge checked below
        // lives in the tab host, not in the detail screen.
        MainActivityGroup tabs = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        ProductDetailActivity a = open("1001", "ONLY 纯棉印花T恤").get();
        String texts = ShopTest.texts(a);
        // Each expected string is also the assertion message, so a failure names the missing text.
        // "S\nM\nL" checks the size buttons in order, and the two shop names check the pickup
        // list.
        for (String shown : new String[] {"¥139", "¥199", "活动将于2030年12月31日结束", "分享给好友立减5元", "S\nM\nL", "ONLY 环球港店", "ONLY 西单大悦城店"}) {
            assertTrue(shown, texts.contains(shown));
        }
        // The pager holds one page per product image, and this product has two.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());

        pickShop(a, 0);
        a.findViewById(R.id.buttonItemAddCart).performClick();
        ShopTest.waitUntil(() -> "加入购物车成功！".equals(ShadowToast.getTextOfLatestToast()));
        TextView badge = tabs.findViewById(R.id.home_shopping_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the cart count, which is 1 after this first add.
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void addToCartAsksForSizeShopAndLogin() {
        // 9999 matches no product, so no size exists and add-to-cart stops at the first check. The
        // wait lets the loading dialog close before the tap.
        ProductDetailActivity gone = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("strActivityIDExtras", "9999")).setup().get();
        ShopTest.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        gone.findViewById(R.id.buttonItemAddCart).performClick();
        assertEquals("请选择尺码信息！", ShadowToast.getTextOfLatestToast());

        ProductDetailActivity a = open("1001", "ONLY 纯棉印花T恤").get();
        // This test does not log in. For 1001 the size check passes without a tap, so the shop is
        // asked for next, and after a shop is picked a login dialog appears.
        a.findViewById(R.id.buttonItemAddCart).performClick();
        assertEquals("请选择取货店铺信息！", ShadowToast.getTextOfLatestToast());
        pickShop(a, 0);
        a.findViewById(R.id.buttonItemAddCart).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonLogin).performClick();
        // The login button in that dialog starts MyWowLoginActivity from the detail screen.
        assertEquals(MyWowLoginActivity.class, shadowOf(shadowOf(a).getNextStartedActivity()).getIntentClass());
    }

    @Test
    public void soldOutProductsAndSizesCannotBeAddedOrBought() throws Exception {
        ShopTest.login();
        ProductDetailActivity soldOut = open("1009", "兰蔻 菁纯口红").get();
        assertTrue(ShopTest.texts(soldOut).contains("已售罄"));
        assertFalse(soldOut.findViewById(R.id.buttonItemAddCart).isEnabled());
        // Its one size has no stock left: it cannot be picked, nor is it picked for the user.
        RadioGroup sizes = soldOut.findViewById(R.id.radioGroupSalesSelect);
        // The size button is disabled, and -1 from RadioGroup means no button is checked.
        assertFalse(sizes.getChildAt(0).isEnabled());
        assertEquals(-1, sizes.getCheckedRadioButtonId());

        // The last one of the size in the first shop sells while the screen is open.
        ProductDetailActivity a = open("1006", "Nike 连帽外套").get();
        pickShop(a, 0);
        // Buys and settles the last unit of sku 9012 at shop 105 directly through the server.
        // Stock thus drops behind the open screen, and the orderId of the first orderList entry is
        // what settle expects.
        JSONArray bought = ShopTest.post("cart/buy", "activityId", new JSONArray().put("1006"), "skuId", "9012", "shopId", "105")
                .getJSONObject("body").getJSONArray("orderList");
        ShopTest.post("cart/settle", "orderId", new JSONArray().put(bought.getJSONObject(0).getString("orderId")),
                "shopId", "105", "isOfflinePickup", "1");
        // Both buttons now hear "out of stock" from the server, and buy-now starts no screen.
        a.findViewById(R.id.buttonItemAddCart).performClick();
        ShopTest.waitUntil(() -> "添加失败：单品库存不足！".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.buttonItemBuyNow).performClick();
        ShopTest.waitUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void buyNowSettlesWithTheShareDiscountOnlyAfterAShare() {
        ShopTest.login();
        ActivityController<ProductDetailActivity> c = open("1001", "ONLY 纯棉印花T恤");
        ProductDetailActivity a = c.get();
        pickShop(a, 0);

        // The share stand-in reaches no platform and reports an error: no discount.
        a.findViewById(R.id.imageViewItemShare1).performClick();
        // Chooses the first target in the share list; that share fails, so the price stays 139.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("¥139", price(a));
        a.findViewById(R.id.buttonItemBuyNow).performClick();
        ShopTest.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent settle = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderSettleActivity.class, shadowOf(settle).getIntentClass());
        // The settle intent carries the server's raw response containing orderList, the first shop
        // (101) and isShowToast set to true. sharePrice is absent because no share succeeded.
        assertTrue(settle.getStringExtra("response").contains("\"orderList\""));
        assertEquals("101", ((ShopList) settle.getParcelableExtra("shopList")).shopId);
        assertTrue(settle.getBooleanExtra("isShowToast", false));
        assertNull(settle.getStringExtra("sharePrice"));
        // Simulates coming back from the settle screen before the share broadcast arrives.
        c.pause().resume();

        // WeChat's callback reports a share that went out.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("SendMessageOK"));
        // Idling the main looper delivers the local broadcast, and the 5 off brings 139 to 134.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("¥134", price(a));
        a.findViewById(R.id.buttonItemBuyNow).performClick();
        ShopTest.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The discount reaches the settle screen as the string "5".
        assertEquals("5", shadowOf(a).getNextStartedActivity().getStringExtra("sharePrice"));
        c.pause().resume();
        // Returning from settle clears the discount, so one share only earns it for one buy-now.
        assertEquals("¥139", price(a));
    }
}
