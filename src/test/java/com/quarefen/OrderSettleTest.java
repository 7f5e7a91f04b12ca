/*
 * These Robolectric tests drive the order settle screen from a buy-now through to the pay screen,
 * checking its totals, the choice checks and the address and coupon round trips. buyNow posts
 * cart/buy to the test server and opens OrderSettleActivity with that reply, a ShopList whose
 * flags allow every delivery way but offline mail, and an optional share price. Results from the
 * coupon, address and address-list screens reach the settle screen only through
 * shadowOf(s).receiveResult, so each test builds the child screen from the recorded intent and
 * then hands its result back. submit presses the confirm button and returns the next screen the
 * settle screen opens.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quarefen.model.ShopList;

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
import org.robolectric.shadows.ShadowToast;

/** The settle screen between a buy and the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderSettleTest {

    /**
     * A fresh shop server for each test, so carts, orders and addresses never carry over between
     * tests.
     */
    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    @Before
    public void setUp() throws Exception {
        // Every settle call needs a logged-in customer, so this runs before each test.
        ShopTest.login();
    }

    /** The settle screen as the detail's buy-now opens it, for the T-shirt from ONLY 环球港店. */
    private static ActivityController<OrderSettleActivity> buyNow(boolean withPhone) throws Exception {
        // Same as the two-argument form with no share price, so no share discount line is
        // expected.
        return buyNow(withPhone, null);
    }

    /** The same after a share, which passes the share discount. */
    private static ActivityController<OrderSettleActivity> buyNow(boolean withPhone, String sharePrice) throws Exception {
        // The cart/buy reply body becomes the "response" extra, the same data the settle screen
        // gets from the detail screen's buy-now.
        JSONObject body = ShopTest.post("cart/buy", "activityId", new JSONArray().put(1001), "skuId", "9001", "shopId", "101",
                "platform", "0").getJSONObject("body");
        // Clearing the phone in the reply makes the screen treat the customer as having no number,
        // which the choice-check test needs to reach its phone toast.
        if (!withPhone) {
            body.getJSONObject("customerDetail").put("phone", "");
        }
        // Online pickup, online mail and offline pickup are set to "1" and offline mail to "0", so
        // every delivery button the tests press is offered.
        ShopList shop = new ShopList();
        shop.shopId = "101";
        shop.shopName = "ONLY 环球港店";
        shop.isOnlinePickup = "1";
        shop.isOnlineMail = "1";
        shop.isOfflinePickup = "1";
        shop.isOfflineMail = "0";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSettleActivity.class)
                .putExtra("response", body.toString()).putExtra("shopList", shop).putExtra("isShowToast", true).putExtra("sharePrice", sharePrice);
        // setup() runs the screen through create, start and resume, so its views are filled before
        // the test reads them.
        return Robolectric.buildActivity(OrderSettleActivity.class, intent).setup();
    }

    /**
     * Calls the confirm handler directly with a null view, then waits until a started activity is
     * queued; peek leaves it queued and getNextStartedActivity then takes it off.
     */
    private static Intent submit(OrderSettleActivity s) {
        s.btn_ok(null);
        ShopTest.waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
        return shadowOf(s).getNextStartedActivity();
    }

    @Test
    public void onlinePickupWithShareAndCouponGoesToPay() throws Exception {
        OrderSettleActivity s = buyNow(true, "5").get();
        // The summary joins phone, shop, product, the SKU line and the ¥139 price, in that order.
        assertTrue(ShopTest.texts(s).contains("13800000000\nONLY 环球港店\nONLY 纯棉印花T恤\n白色 / S / 7折\n¥139"));

        s.findViewById(R.id.txt_coupon).performClick();
        Intent toCoupon = shadowOf(s).getNextStartedActivity();
        Activity coupon = Robolectric.buildActivity(CouponActivity.class, toCoupon).setup().get();
        assertTrue(ShopTest.texts(coupon).contains("用1000积分抵用10元"));
        ListView coupons = coupon.findViewById(R.id.listView);
        // Picks the first coupon row; the right header button then sends the choice back.
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        coupon.findViewById(R.id.right).performClick();
        // Robolectric does not pass the coupon screen's result back by itself, so it is handed to
        // the settle screen by hand.
        shadowOf(s).receiveResult(toCoupon, Activity.RESULT_OK, shadowOf(coupon).getResultIntent());
        assertTrue(ShopTest.texts(s).contains("使用20元优惠券\n分享立减5元"));
        // 139 minus the 20 coupon minus the 5 share discount gives the 114 total.
        assertTrue(ShopTest.texts(s).contains("合计：114元"));

        // Payment is chosen before pickup, since choosing pickup first only shows a toast, as the
        // choice-check test shows.
        s.findViewById(R.id.pay_online).performClick();
        s.findViewById(R.id.ziti).performClick();
        Intent pay = submit(s);
        assertEquals(PayOrderActivity.class, shadowOf(pay).getIntentClass());
        assertEquals("114", pay.getStringExtra("needpay"));
        assertEquals("ONLY 纯棉印花T恤", pay.getStringExtra("productName"));
        // After it opens the pay screen, the settle screen closes itself.
        assertTrue(s.isFinishing());
    }

    @Test
    public void urgentMailNeedsAnAddressFromTheAddressScreen() throws Exception {
        ActivityController<OrderSettleActivity> c = buyNow(true);
        OrderSettleActivity s = c.get();
        s.findViewById(R.id.pay_online).performClick();
        s.findViewById(R.id.mail).performClick();
        // Mail adds 10 postage to the 139 price, so the total is 149.
        assertTrue(ShopTest.texts(s).contains("邮费：10元\n合计：149元"));
        // With no saved address yet, confirming stops at the add-an-address toast.
        s.btn_ok(null);
        assertEquals("请添加邮寄地址", ShadowToast.getTextOfLatestToast());

        // With no saved address, the add button opens the address entry screen and not the address
        // list.
        s.findViewById(R.id.add_add).performClick();
        Intent toAddress = shadowOf(s).getNextStartedActivity();
        assertEquals(AdressActivity.class, shadowOf(toAddress).getIntentClass());
        // Pausing the settle screen while the address screen is in front and resuming it after the
        // result copies what Android does, and the address only appears after the resume.
        c.pause();
        AdressActivity address = Robolectric.buildActivity(AdressActivity.class, toAddress).setup().get();
        ((EditText) address.findViewById(R.id.et_name)).setText("张三");
        ((EditText) address.findViewById(R.id.et_phone)).setText("13900000000");
        ((EditText) address.findViewById(R.id.et_postcode)).setText("200000");
        ((EditText) address.findViewById(R.id.et_city)).setText("上海");
        ((EditText) address.findViewById(R.id.et_adress)).setText("中山北路1号");
        // Saves the new address, and the screen then finishes with its result.
        address.onStore(null);
        ShopTest.waitUntil(address::isFinishing);
        shadowOf(s).receiveResult(toAddress, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        c.resume();
        ShopTest.waitUntil(() -> ShopTest.texts(s).contains("张三  13900000000"));

        // Urgent mail adds 20 more, so 149 becomes 169, and that total is what goes to the pay
        // screen.
        s.findViewById(R.id.urgentBtn).performClick();
        assertTrue(ShopTest.texts(s).contains("合计：169元"));
        assertEquals("169", submit(s).getStringExtra("needpay"));
    }

    @Test
    public void checksTheChoicesAndPhoneAndTakesInStoreOrders() throws Exception {
        // The order of the checks is asserted here: payment way, then delivery way, then phone.
        OrderSettleActivity noPhone = buyNow(false).get();
        noPhone.findViewById(R.id.ziti).performClick();
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
        noPhone.btn_ok(null);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        noPhone.findViewById(R.id.pay_offline).performClick();
        noPhone.btn_ok(null);
        assertEquals("请选择取货方式", ShadowToast.getTextOfLatestToast());
        noPhone.findViewById(R.id.ziti).performClick();
        noPhone.btn_ok(null);
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        noPhone.findViewById(R.id.txt_phoneNum).performClick();
        assertEquals(PhoneActivity.class, shadowOf(shadowOf(noPhone).getNextStartedActivity()).getIntentClass());
        // Leaving the settle screen keeps the order in the cart, as the toast says.
        noPhone.onBackPressed();
        assertEquals("订单已至购物车，请查看", ShadowToast.getTextOfLatestToast());

        OrderSettleActivity s = buyNow(true).get();
        // Offline payment with pickup opens no pay screen: the screen finishes with a
        // created-order toast.
        s.findViewById(R.id.pay_offline).performClick();
        s.findViewById(R.id.ziti).performClick();
        s.btn_ok(null);
        ShopTest.waitUntil(s::isFinishing);
        assertEquals("订单已生成，请到我的订单查看！", ShadowToast.getTextOfLatestToast());
        // The new in-store order is the first entry of the server's pickup list for order type 3,
        // and its State must read "4".
        assertEquals("4", ShopTest.post("shoppePickup/list", "orderType", "3").getJSONObject("body").getJSONArray("listA")
                .getJSONObject(0).getString("State"));

        // The address is deleted elsewhere before the order goes in: the server refuses it.
        String address = ShopTest.post("customer/takegoodsAddSet", "name", "张三", "phone", "13900000000", "postCode", "200000",
                "cityName", "上海", "address", "中山北路1号").getString("id");
        // The address was saved before the screen opened, so choosing mail picks it up without the
        // address screen.
        OrderSettleActivity mail = buyNow(true).get();
        mail.findViewById(R.id.pay_online).performClick();
        mail.findViewById(R.id.mail).performClick();
        // Updating the address to state "2" on the server after mail is chosen makes the submitted
        // order refer to an address the server no longer accepts.
        ShopTest.post("customer/update", "id", address, "state", "2");
        mail.btn_ok(null);
        ShopTest.waitUntil(mail::isFinishing);
        assertEquals("邮寄地址出错，请重新下单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mailToAnAddressFromTheListWithPointsAndBalance() throws Exception {
        // Two saved addresses; the screen shows the first one by default, as the next assert
        // checks.
        for (String name : new String[] {"张三", "李四"}) {
            ShopTest.post("customer/takegoodsAddSet", "name", name, "phone", "13900000000", "postCode", "200000", "cityName", "上海",
                    "address", name + "的家");
        }
        ActivityController<OrderSettleActivity> c = buyNow(true);
        OrderSettleActivity s = c.get();
        s.findViewById(R.id.pay_online).performClick();
        s.findViewById(R.id.mail).performClick();
        assertTrue(ShopTest.texts(s).contains("张三  13900000000\n上海\n张三的家"));

        // With saved addresses, the add button opens the address list instead of the entry screen.
        s.findViewById(R.id.add_add).performClick();
        Intent toList = shadowOf(s).getNextStartedActivity();
        c.pause();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, toList).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        // Both rows must be laid out before the second row's set button can be clicked.
        ShopTest.waitUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.address_set).performClick();
        ShopTest.waitUntil(list::isFinishing);
        shadowOf(s).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        c.resume();
        ShopTest.waitUntil(() -> ShopTest.texts(s).contains("李四的家"));

        s.findViewById(R.id.txt_coupon).performClick();
        Intent toCoupon = shadowOf(s).getNextStartedActivity();
        Activity coupon = Robolectric.buildActivity(CouponActivity.class, toCoupon).setup().get();
        // This is the points option, not a coupon row: 1000 points take 10 off the 149 mail total,
        // giving 139.
        coupon.findViewById(R.id.couponLayout).performClick();
        coupon.findViewById(R.id.right).performClick();
        shadowOf(s).receiveResult(toCoupon, Activity.RESULT_OK, shadowOf(coupon).getResultIntent());
        assertTrue(ShopTest.texts(s).contains("用1000积分抵用10元"));
        assertTrue(ShopTest.texts(s).contains("合计：139元"));
        // The balance button takes a further 50 off, so 139 becomes 89, and the pay screen is told
        // the 50.0 that was used.
        s.findViewById(R.id.btn_yue).performClick();
        assertTrue(ShopTest.texts(s).contains("合计：89元"));

        Intent pay = submit(s);
        assertEquals("89", pay.getStringExtra("needpay"));
        assertEquals("余额已抵用50.0元", pay.getStringExtra("accountContent"));
    }
}
