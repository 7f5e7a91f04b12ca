/*
 * Tests ProductActivity in each way the app opens it. Some starts run inside the home tab through
 * ShopTest.inHomeTab and MainActivityGroup.launchNewActivity; others build it full screen. Each
 * test checks the products, title and the "shown/total" counter that the extras produce. names
 * builds every grid item from the adapter and reads its name from whichever of two text views the
 * item layout has. shows polls until that list matches and otherwise fails with both lists in the
 * message. setUp stores 上海 as the city in the app's preferences before each test, and the tests
 * run against the server the rule starts. The tests also cover the sex buttons, the price and
 * discount sorts, the filter menu, paging past the last page and an empty search.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The product list from each of its starts, its buttons, sorts, filter menu and paging. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();
    /**
     * The application context builds the intents and reads the title strings. Its shadow captures
     * the detail intent that the in-tab list starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // commit writes synchronously, so the city is stored before any activity reads it.
        app.getSharedPreferences("QuareFen", Context.MODE_PRIVATE).edit().putString("city", "上海").commit();
    }

    private Intent list() {
        return new Intent(app, ProductActivity.class);
    }

    private static GridView grid(Activity a) {
        // The pull-to-refresh view wraps the real GridView, which getRefreshableView returns; the
        // adapter and the selection live on that inner grid.
        return ((PullToRefreshGridView) a.findViewById(R.id.gridViewProduct)).getRefreshableView();
    }

    /** The product names of the list, in its order. */
    private static List<String> names(Activity a) {
        GridView grid = grid(a);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Passing a null convertView inflates a fresh view for every position, including rows
            // not on screen. The names therefore do not depend on what is laid out.
            View item = grid.getAdapter().getView(i, null, grid);
            TextView name = item.findViewById(R.id.textViewProductName);
            // Items use textViewProductName where the layout has it and fall back to
            // textViewItemTitle.
            out.add((name != null ? name : (TextView) item.findViewById(R.id.textViewItemTitle)).getText().toString());
        }
        return out;
    }

    /** Waits until the list shows these products. */
    private static void shows(Activity a, String... expected) {
        try {
            ShopTest.waitUntil(() -> names(a).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), names(a));
        }
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.textViewHomeTitle)).getText().toString();
    }

    private static String count(Activity a) {
        return ((TextView) a.findViewById(R.id.txt_count)).getText().toString();
    }

    @Test
    public void eachStartListsItsProducts() {
        // Home tiles open the list inside the home tab.
        Activity a = ShopTest.inHomeTab(list().putExtra("strTitleExtras", app.getString(R.string.newproduct))
                .putExtra("categoryname", "1").putExtra("hasAll", true));
        // parentActivity is the tab host. Later lists go through its launchNewActivity, and
        // getCurrentActivity returns the newest one.
        MainActivityGroup group = ((AbsSubActivity) a).parentActivity;
        shows(a, "ONLY 纯棉印花T恤", "ONLY 雪纺连衣裙", "Jack&Jones 商务衬衫", "Nike 连帽外套");
        assertEquals("新品上架", title(a));
        // The counter reads shown/total; all four products of the category are on the first page.
        assertEquals("4/4", count(a));

        group.launchNewActivity(list().putExtra("strTitleExtras", app.getString(R.string.wine))
                .putExtra("styleTypeName", "酒水").putExtra("categoryname", "14").putExtra("hasAll", true));
        a = group.getCurrentActivity();
        shows(a, "拉菲 传奇波尔多红葡萄酒", "拉菲 珍藏白葡萄酒礼盒");
        assertEquals("酒水", title(a));

        group.launchNewActivity(list().putExtra("strTitleExtras", app.getString(R.string.toiletries))
                .putExtra("categoryname", "3").putExtra("hasAll", true));
        a = group.getCurrentActivity();
        shows(a, "兰蔻 菁纯面霜", "兰蔻 小黑瓶精华", "兰蔻 菁纯口红");
        // Toiletries show the men and women choices as their option texts.
        assertTrue(ShopTest.texts(a).contains("男士\n女士"));

        // An ad's "see its products" opens the list inside the tab too; ads have no counter.
        group.launchNewActivity(list().putExtra("strPageExtras", "FlashSale")
                .putExtra("strTitleExtras", app.getString(R.string.advertisement)).putExtra("strAdvertismentIDExtras", "21"));
        a = group.getCurrentActivity();
        shows(a, "ONLY 纯棉印花T恤", "ONLY 雪纺连衣裙", "ONLY 羊毛围巾");
        // An ad's list hides its counter entirely with GONE rather than showing an empty one.
        assertEquals(View.GONE, a.findViewById(R.id.txt_count).getVisibility());

        // Hot brands, nearby malls, search words and the home's recommendations start it full screen.
        a = Robolectric.buildActivity(ProductActivity.class, list().putExtra("strBrandNameExtras", "ONLY")
                .putExtra("strBrandExtras", "1")).setup().get();
        shows(a, "ONLY 纯棉印花T恤", "ONLY 雪纺连衣裙", "ONLY 羊毛围巾");
        assertEquals("ONLY", title(a));
        // A brand start is already filtered by brand, so the filter button is INVISIBLE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.buttonProductFilter).getVisibility());

        a = Robolectric.buildActivity(ProductActivity.class, list().putExtra("hasAll", true)
                .putExtra("marketId", "12").putExtra("marketName", "正大广场")).setup().get();
        // Market 12 lists five products across two brands, and the counter agrees at 5/5.
        shows(a, "兰蔻 菁纯面霜", "兰蔻 小黑瓶精华", "兰蔻 菁纯口红", "拉菲 传奇波尔多红葡萄酒", "拉菲 珍藏白葡萄酒礼盒");
        assertEquals("正大广场", title(a));
        assertEquals("5/5", count(a));

        a = Robolectric.buildActivity(ProductActivity.class, list().putExtra("keySearch", "Nike")
                .putExtra("hasAll", true)).setup().get();
        shows(a, "Nike 气垫跑鞋", "Nike 连帽外套");
        assertEquals("Nike", title(a));

        // The product given as activityId comes first, followed by the other 上装 items. The title
        // is fixed, whatever the key.
        a = Robolectric.buildActivity(ProductActivity.class, list().putExtra("recommendationKey", "上装")
                .putExtra("activityId", "1006").putExtra("hasAll", true)).setup().get();
        shows(a, "Nike 连帽外套", "ONLY 纯棉印花T恤", "Jack&Jones 商务衬衫");
        assertEquals("每日推荐", title(a));
    }

    @Test
    public void buttonsAndSortsReorderTheListAndAnItemOpensItsDetail() {
        Activity a = ShopTest.inHomeTab(list().putExtra("strTitleExtras", app.getString(R.string.newproduct))
                .putExtra("categoryname", "1").putExtra("hasAll", true));
        shows(a, "ONLY 纯棉印花T恤", "ONLY 雪纺连衣裙", "Jack&Jones 商务衬衫", "Nike 连帽外套");

        // Each sex button filters the list and the counter together, as in 3/3 for women. The A
        // button brings back all four.
        a.findViewById(R.id.buttonSexF).performClick();
        shows(a, "ONLY 纯棉印花T恤", "ONLY 雪纺连衣裙", "Nike 连帽外套");
        assertEquals("3/3", count(a));
        a.findViewById(R.id.buttonSexM).performClick();
        shows(a, "Jack&Jones 商务衬衫");
        a.findViewById(R.id.buttonSexA).performClick();
        shows(a, "ONLY 纯棉印花T恤", "ONLY 雪纺连衣裙", "Jack&Jones 商务衬衫", "Nike 连帽外套");

        // Price: up first, then down; discount the same, each from its own first tap.
        a.findViewById(R.id.layoutPrice).performClick();
        shows(a, "ONLY 纯棉印花T恤", "Jack&Jones 商务衬衫", "ONLY 雪纺连衣裙", "Nike 连帽外套");
        a.findViewById(R.id.layoutPrice).performClick();
        shows(a, "Nike 连帽外套", "ONLY 雪纺连衣裙", "Jack&Jones 商务衬衫", "ONLY 纯棉印花T恤");
        a.findViewById(R.id.layoutDiscount).performClick();
        shows(a, "ONLY 雪纺连衣裙", "ONLY 纯棉印花T恤", "Jack&Jones 商务衬衫", "Nike 连帽外套");
        a.findViewById(R.id.layoutDiscount).performClick();
        shows(a, "ONLY 纯棉印花T恤", "Jack&Jones 商务衬衫", "Nike 连帽外套", "ONLY 雪纺连衣裙");

        // After the second discount tap, position 3 is 雪纺连衣裙, whose detail is product 1002. The
        // extras pass its category and style type on to the detail screen.
        grid(a).performItemClick(null, 3, 3);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("strActivityIDExtras"));
        assertEquals("1", detail.getStringExtra("categoryname"));
        assertEquals("裙装", detail.getStringExtra("styleTypeName"));

        // For wine the middle button is "new" (newest first); "hot" is hidden.
        MainActivityGroup group = ((AbsSubActivity) a).parentActivity;
        // Without hasAll, the wine list hides the F button. The M button then sorts newest first,
        // which reverses the two wines.
        group.launchNewActivity(list().putExtra("styleTypeName", "酒水").putExtra("categoryname", "14"));
        a = group.getCurrentActivity();
        shows(a, "拉菲 传奇波尔多红葡萄酒", "拉菲 珍藏白葡萄酒礼盒");
        assertEquals(View.GONE, a.findViewById(R.id.buttonSexF).getVisibility());
        a.findViewById(R.id.buttonSexM).performClick();
        shows(a, "拉菲 珍藏白葡萄酒礼盒", "拉菲 传奇波尔多红葡萄酒");
    }

    @Test
    public void theFilterMenuWantsAChoiceAndFiltersByIt() {
        Activity a = ShopTest.inHomeTab(list().putExtra("strTitleExtras", app.getString(R.string.newproduct))
                .putExtra("categoryname", "1").putExtra("hasAll", true));
        shows(a, "ONLY 纯棉印花T恤", "ONLY 雪纺连衣裙", "Jack&Jones 商务衬衫", "Nike 连帽外套");
        SlidingMenu menu = a.findViewById(R.id.slidingmenulayout);
        ExpandableListView filters = a.findViewById(R.id.expandableListViewBrowse);

        // The filter button opens and closes the sliding menu. The wait is for group 1, the
        // brands, whose entries load after the menu first opens.
        a.findViewById(R.id.buttonProductFilter).performClick();
        assertTrue(menu.isMenuShowing());
        ShopTest.waitUntil(() -> filters.getExpandableListAdapter().getChildrenCount(1) > 0);
        // The filter button closes the open menu again.
        a.findViewById(R.id.buttonProductFilter).performClick();
        assertFalse(menu.isMenuShowing());

        a.findViewById(R.id.buttonProductFilter).performClick();
        // Submitting with nothing chosen shows a dialog and keeps the menu open. Dismissing it
        // makes the final isShowing check prove that a new dialog appeared.
        a.findViewById(R.id.buttonFilterSubmit1).performClick();
        assertTrue(ShopTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("尊敬的用户，请先选择您要筛选的条件"));
        ShadowDialog.getLatestDialog().dismiss();

        // Brands are the second group: the flat list is market, brands, then ONLY.
        filters.expandGroup(1);
        filters.performItemClick(null, 2, 0);
        // Submitting with ONLY chosen closes the menu and lists only that brand, with its name as
        // the title and a counter of 2/2.
        a.findViewById(R.id.buttonFilterSubmit1).performClick();
        assertFalse(menu.isMenuShowing());
        shows(a, "ONLY 纯棉印花T恤", "ONLY 雪纺连衣裙");
        assertEquals("ONLY", title(a));
        assertEquals("2/2", count(a));

        // Reset empties the menu's choices, so a submit wants one again.
        a.findViewById(R.id.buttonProductFilter).performClick();
        // Reset clears the chosen brand, so the next submit shows the dialog again and the menu
        // stays open.
        a.findViewById(R.id.buttonFilterBack1).performClick();
        a.findViewById(R.id.buttonFilterSubmit1).performClick();
        assertTrue(menu.isMenuShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pagingPastTheEndKeepsTheListAndAnEmptyListSaysSo() {
        Activity a = Robolectric.buildActivity(ProductActivity.class, list().putExtra("hasAll", true)
                .putExtra("marketId", "12").putExtra("marketName", "正大广场")).setup().get();
        shows(a, "兰蔻 菁纯面霜", "兰蔻 小黑瓶精华", "兰蔻 菁纯口红", "拉菲 传奇波尔多红葡萄酒", "拉菲 珍藏白葡萄酒礼盒");

        // Scrolled to its end, a pull up asks for page 2, which has nothing more.
        PullToRefreshGridView pull = a.findViewById(R.id.gridViewProduct);
        // Selecting the last item (index 4) scrolls the grid to its end, where a pull up loads
        // more instead of refreshing from the top.
        grid(a).setSelection(4);
        ShopTest.waitUntil(() -> grid(a).getLastVisiblePosition() == 4);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=300, moves to y=100 and lifts, a 200-pixel upward drag at 10
        // ms steps, which the view takes as a pull from the bottom.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        // Refreshing starts at once on release and ends when page 2 returns. An empty page leaves
        // the five items and the 5/5 counter as they were.
        assertTrue(pull.isRefreshing());
        ShopTest.waitUntil(() -> !pull.isRefreshing());
        assertEquals(5, names(a).size());
        assertEquals("5/5", count(a));

        Activity none = Robolectric.buildActivity(ProductActivity.class, list().putExtra("keySearch", "没有的东西")
                .putExtra("hasAll", true)).setup().get();
        // The counter stays empty until the first response arrives, so the test waits on its
        // length. The result is 0/0 and a "no more data" toast.
        ShopTest.waitUntil(() -> count(none).length() > 0);
        assertEquals("0/0", count(none));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }
}
