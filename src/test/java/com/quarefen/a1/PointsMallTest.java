/*
 * Drives the points mall, a points item and its exchange popup through Robolectric, with the
 * ShopTest.Server rule applied to each test. Each helper opens a screen and waits until its
 * background request has filled the field the test reads next, because the requests answer
 * asynchronously. The exchange helper compares against the popup that was latest before the click,
 * so it returns only the popup that click opened. The tests walk an exchange and its cancellation,
 * the deletion of an expired order, sorting and paging, and the refusals for no login, an offline
 * item, a bad quantity and too few points. Within a test, login and server data carry forward from
 * step to step, so the order of steps matters.
 */
package com.quarefen.a1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarefen.ProductShopMapActivity;
import com.quarefen.R;
import com.quarefen.ShopTest;
import com.stone.lib2.StoneConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Points mall, points item and its exchange popup. */
@RunWith(RobolectricTestRunner.class)
public class PointsMallTest {

    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    private static PointsMallActivity openMall() {
        PointsMallActivity mall = Robolectric.buildActivity(PointsMallActivity.class,
                ShopTest.homeTile(R.id.layout2, PointsMallActivity.class)).setup().get();
        // The mall loads its list in the background, so returning before pointsInfos has entries
        // would let a test read an empty list.
        ShopTest.waitUntil(() -> mall.pointsInfos.size() > 0);
        return mall;
    }

    private static PointsProductDetail openItem(Intent intent) {
        PointsProductDetail item = Robolectric.buildActivity(PointsProductDetail.class, intent).setup().get();
        // pointsInfo stays null until the item's detail request answers, so callers read the
        // screen's texts only after this point.
        ShopTest.waitUntil(() -> item.pointsInfo != null);
        return item;
    }

    private static PopupWindow exchange(PointsProductDetail item) {
        // The popup that was latest before the click is captured so the wait below can tell a
        // newly shown popup from one left by an earlier call in the same test.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        item.findViewById(R.id.btn_exchange).performClick();
        ShopTest.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View orderRow(PointsMallActivity mall, int position) {
        ListView orders = mall.findViewById(R.id.listViewOrder);
        // Asks the adapter for a fresh row view at the position, so the row exists whether or not
        // the list has laid it out, and the clicks on it reach the adapter's own listeners.
        return orders.getAdapter().getView(position, null, orders);
    }

    /**
     * The message is checked before the positive button is pressed, so pressing confirm on an
     * unexpected dialog fails the test instead of confirming it.
     */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void exchangeAnItemThenCancelTheOrder() {
        ShopTest.login();
        PointsMallActivity mall = openMall();
        assertTrue(ShopTest.texts(mall).contains("电影票一张\n环球港5楼\n800积分\n¥80"));

        PullToRefreshListView list = mall.findViewById(R.id.listViewMall);
        list.getRefreshableView().performItemClick(null, 2, 2);
        // The click only records the intent; the detail screen is built from it by hand, and the
        // same intent is used again later to deliver the result and to reopen the item.
        Intent open = shadowOf(mall).getNextStartedActivity();
        PointsProductDetail item = openItem(open);
        assertTrue(ShopTest.texts(item).contains("环球港影城\n电影票一张\n800积分\n¥80\n立即兑换"));

        PopupWindow popup = exchange(item);
        assertTrue(ShopTest.texts(popup.getContentView()).contains("800积分\n兑换数量：\n－\n1\n＋\n您的积分：\n1000\n合计积分：\n800"));
        popup.getContentView().findViewById(R.id.btn_ok).performClick();
        // The detail screen finishes once the exchange answers, so the toast and the result code
        // are read only after it is finishing.
        ShopTest.waitUntil(item::isFinishing);
        assertEquals("兑换成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(item).getResultCode());

        // back in the mall the order tab opens with the new order beside the expired one
        shadowOf(mall).receiveResult(open, Activity.RESULT_OK, null);
        ShopTest.waitUntil(() -> mall.orderInfos.size() == 2);
        // Row 1 is the new order; row 0 holds the expired one that the server already had.
        String row = ShopTest.texts(orderRow(mall, 1));
        assertTrue(row, row.contains("X1\n电影票一张\n地址：环球港5楼\n取货码："));
        assertTrue(row, row.endsWith("有效期至：2030-12-31\n800\n取消\n"));

        orderRow(mall, 1).findViewById(R.id.points_address).performClick();
        Intent map = shadowOf(mall).getNextStartedActivity();
        // Tapping the address opens the map screen, titled with the shop name shown on the detail
        // screen.
        assertEquals(ProductShopMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("环球港影城", map.getStringExtra("strTitleExtras"));

        orderRow(mall, 1).findViewById(R.id.points_delete).performClick();
        // This message is the one for cancelling a live order; the expired order is confirmed with
        // a different message.
        confirm("取消订单，积分将退回账户");
        ShopTest.waitUntil(() -> mall.orderInfos.size() == 1);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());

        // the points came back: the full 1000 show again in the popup
        assertTrue(ShopTest.texts(exchange(openItem(open)).getContentView()).contains("您的积分：\n1000"));
    }

    @Test
    public void expiredOrderIsDeleted() {
        ShopTest.login();
        PointsMallActivity mall = openMall();
        // The tab is opened directly here, so it shows only the order the server already holds.
        mall.findViewById(R.id.layoutPointOrder).performClick();
        ShopTest.waitUntil(() -> mall.orderInfos.size() == 1);
        assertEquals("您的ID:1", ((android.widget.TextView) mall.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(ShopTest.texts(orderRow(mall, 0)).contains("下线的洗车券"));

        orderRow(mall, 0).findViewById(R.id.points_delete).performClick();
        confirm("订单过期， 积分已退回账户");
        ShopTest.waitUntil(() -> mall.orderInfos.isEmpty());
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // With no orders left, the empty layout is shown in place of the list.
        assertEquals(View.VISIBLE, mall.findViewById(R.id.emptyLayout).getVisibility());
    }

    @Test
    public void sortAndPages() {
        PointsMallActivity mall = openMall();
        mall.findViewById(R.id.btn_paixu).performClick();
        // Each press of the sort button flips the order: the first puts the 300-point item first,
        // and the second puts the 800-point item first.
        ShopTest.waitUntil(() -> "300".equals(mall.pointsInfos.get(0).creditsexchange));
        mall.findViewById(R.id.btn_paixu).performClick();
        ShopTest.waitUntil(() -> "800".equals(mall.pointsInfos.get(0).creditsexchange));
        assertEquals("300", mall.pointsInfos.get(1).creditsexchange);

        // pulling from the end asks for page 2, which adds to the list instead of replacing it
        PullToRefreshListView list = mall.findViewById(R.id.listViewMall);
        // All three events share one down time and are 50 ms apart; the move goes from y 200 to y
        // 100, an upward drag of 100 pixels, which the list takes as a pull from its end.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
        // Checked right after the up event, to prove the gesture started a load; the wait then
        // lets page 2 finish.
        assertTrue(list.isRefreshing());
        ShopTest.waitUntil(() -> !list.isRefreshing());
        // Two items after page 2 show it was appended to page 1, and the first item still holds
        // 800 from the descending sort.
        assertEquals(2, mall.pointsInfos.size());
        assertEquals("800", mall.pointsInfos.get(0).creditsexchange);
    }

    @Test
    public void refusals() {
        // not logged in: the order tab and the exchange ask for a login and stay where they are
        StoneConstants.User_CustomerId = "";
        PointsMallActivity mall = openMall();
        mall.findViewById(R.id.layoutPointOrder).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.buttonLogin));
        // The order list stays invisible because the switch to the order tab is refused.
        assertEquals(View.INVISIBLE, mall.findViewById(R.id.listViewOrder).getVisibility());

        // an offline item cannot be exchanged
        Intent offline = new Intent(mall, PointsProductDetail.class).putExtra("creditsexchangeproductId", "83");
        Button button = openItem(offline).findViewById(R.id.btn_exchange);
        assertEquals("已下线", button.getText().toString());
        assertFalse(button.isEnabled());

        // a quantity below 1, or more than the points cover
        ShopTest.login();
        PopupWindow popup = exchange(openItem(new Intent(offline).putExtra("creditsexchangeproductId", "82")));
        // The quantity starts at 1, so minus is refused with a toast and the count stays 1.
        popup.getContentView().findViewById(R.id.txt_minus).performClick();
        assertEquals("数量至少为1", ShadowToast.getTextOfLatestToast());
        // 1000 points cover one 800-point item but not two, so plus is refused and the total stays
        // at 800.
        popup.getContentView().findViewById(R.id.txt_plus).performClick();
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertTrue(ShopTest.texts(popup.getContentView()).contains("＋\n您的积分：\n1000\n合计积分：\n800"));

        // a user without enough points for one
        ShopTest.login(ShopTest.OTHER_PHONE);
        // This user has fewer points than one item costs, so the popup disables its ok button and
        // relabels it; this putExtra changes offline itself, whereas the earlier step changed a
        // copy.
        button = exchange(openItem(offline.putExtra("creditsexchangeproductId", "81"))).getContentView().findViewById(R.id.btn_ok);
        assertEquals("积分不足", button.getText().toString());
        assertFalse(button.isEnabled());
    }
}
