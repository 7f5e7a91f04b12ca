/*
 * Exercises the catalogue screens inside the home tab group and the home's ad screens against a
 * test shop server restarted for each test, with the city preset in preferences. Screens embedded
 * in the group are read back through their parent group's current activity, because moving on
 * replaces the screen inside the group. Lists are waited on by adapter counts or by the texts
 * shown, since each fills only when its network reply is handled on the main looper. The promotion
 * test checks each sort button's two directions against the same three products.
 */
package com.quarefen.a1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quarefen.AbsSubActivity;
import com.quarefen.ProductActivity;
import com.quarefen.ProductDetailActivity;
import com.quarefen.R;
import com.quarefen.ShopTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Categories and search (a1 screens), the home's ad blocks: detail and promotion list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h526dp") // the rows read here all show above the tab bar
public class CategorySearchAdTest {

    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The city is stored in the app's "QuareFen" preferences before any screen is built, so
        // every screen starts with the same city.
        app.getSharedPreferences("QuareFen", Context.MODE_PRIVATE).edit().putString("city", "上海").commit();
    }

    private static String count(Activity a) {
        // Reads the result counter, shown as shown/total, for example "1/1".
        return ((TextView) a.findViewById(R.id.txt_count)).getText().toString();
    }

    @Test
    public void aCategoryShowsItsSubStylesAndASubStyleItsProducts() {
        Activity top = ShopTest.inHomeTab(new Intent(app, TopCategoryActivityNew.class));
        GridView subs = top.findViewById(R.id.gridView);
        // Three sub-styles means the first category's reply has arrived; the texts then list the
        // categories and, after them, those sub-styles in view-tree order.
        ShopTest.waitUntil(() -> subs.getAdapter().getCount() == 3);
        assertTrue(ShopTest.texts(top).contains("上装\n裤装\n裙装\n内衣\n鞋\n包\n配饰\n护肤\n彩妆\nT恤\n衬衫\n外套\n"));

        ((ListView) top.findViewById(R.id.listView)).performItemClick(null, 1, 0);
        // Clicking the second category swaps the sub-style grid, and the check waits for that
        // category's sub-styles at the end of the text.
        ShopTest.waitUntil(() -> ShopTest.texts(top).endsWith("牛仔裤\n休闲裤\n"));
        subs.performItemClick(null, 0, 0);
        // The product list replaces the category screen inside the group, so it is taken from the
        // group rather than from a started intent.
        Activity products = ((AbsSubActivity) top).parentActivity.getCurrentActivity();
        assertTrue(products instanceof ProductActivity);
        ShopTest.waitUntil(() -> count(products).length() > 0);
        assertEquals("1/1", count(products));
        assertTrue(ShopTest.texts(products).contains("牛仔裤\n"));
        assertTrue(ShopTest.texts(products).contains("Jack&Jones 修身牛仔裤\n"));
    }

    @Test
    public void searchWantsAWordKeepsItInTheHistoryAndClearsIt() {
        Activity search = ShopTest.inHomeTab(new Intent(app, SearchActivity1.class));
        GridView words = search.findViewById(R.id.gridView);
        ShopTest.waitUntil(() -> words.getAdapter().getCount() == 6);
        assertTrue(ShopTest.texts(search).contains("ONLY\nNike\n连衣裙\n牛仔裤\n面霜\n红酒\n"));
        // Position 1 is the second hot word, which becomes the keySearch extra of the product-list
        // intent.
        words.performItemClick(null, 1, 1);
        Intent hot = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals("Nike", hot.getStringExtra("keySearch"));

        ((SearchActivity1) search).doSearch(null);
        assertEquals("请输入品牌/名称/货号", ShadowToast.getTextOfLatestToast());
        // With no word typed, the search shows a toast and the group still shows the search
        // screen.
        assertSame(search, ((AbsSubActivity) search).parentActivity.getCurrentActivity());

        ((EditText) search.findViewById(R.id.et_search)).setText("连衣裙");
        ((SearchActivity1) search).doSearch(null);
        Activity products = ((AbsSubActivity) search).parentActivity.getCurrentActivity();
        ShopTest.waitUntil(() -> count(products).length() > 0);
        assertEquals("1/1", count(products));
        // Going back returns to the search screen, whose history now holds the word that was just
        // searched.
        products.findViewById(R.id.buttonProductBack).performClick();

        search.findViewById(R.id.radioButton2).performClick();
        ListView history = search.findViewById(R.id.listView);
        ShopTest.waitUntil(() -> history.getAdapter().getCount() == 1);
        assertTrue(ShopTest.texts(search).contains("连衣裙\n清除搜索记录\n"));

        search.findViewById(R.id.btn_clear).performClick();
        ShopTest.waitUntil(() -> history.getAdapter().getCount() == 0);
        // Once the history is cleared, the empty label takes the list's place and the clear button
        // is hidden.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.btn_clear).getVisibility());
    }

    @Test
    public void anAdBlockShowsItsProductAndBuysIt() {
        Activity ad = Robolectric.buildActivity(AdDetailActivity1.class, new Intent(app, AdDetailActivity1.class)
                .putExtra("homepagedisplayId", "31").putExtra("pictureIdOne", "41")).setup().get();
        TextView name = ad.findViewById(R.id.txtDetail);
        ShopTest.waitUntil(() -> name.getText().length() > 0);
        assertEquals("Nike 气垫跑鞋", name.getText().toString());

        ad.findViewById(R.id.btnBuy).performClick();
        Intent buy = shadowOf(ad).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("1005", buy.getStringExtra("strActivityIDExtras"));
        // The buy intent carries the product's activity id and category from the ad block's reply.
        assertEquals("2", buy.getStringExtra("categoryname"));
    }

    /** The product names of a promotion list, in its order. */
    private static List<String> names(Activity a) {
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.gridViewProduct)).getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item view is built fresh from the adapter, so every product is read even when
            // it is not laid out on screen.
            View item = grid.getAdapter().getView(i, null, grid);
            out.add(((TextView) item.findViewById(R.id.textViewProductName)).getText().toString());
        }
        return out;
    }

    private static void shows(Activity a, String... expected) {
        try {
            ShopTest.waitUntil(() -> names(a).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), names(a));
        }
    }

    @Test
    public void aPromotionSortsByPriceAndDiscountAndSaysWhenEmpty() {
        Activity list = Robolectric.buildActivity(AdActivity.class, new Intent(app, AdActivity.class)
                .putExtra("homepagedisplayId", "32").putExtra("pictureIdOne", "42")).setup().get();
        shows(list, "ONLY 纯棉印花T恤", "ONLY 雪纺连衣裙", "Nike 连帽外套");
        assertEquals("3/3", count(list));

        list.findViewById(R.id.btn_discount).performClick();
        // Each sort button orders one way on its first click and the reverse on its second;
        // ascending price happens to match the default order for these three products.
        shows(list, "ONLY 雪纺连衣裙", "ONLY 纯棉印花T恤", "Nike 连帽外套");
        list.findViewById(R.id.btn_discount).performClick();
        shows(list, "ONLY 纯棉印花T恤", "Nike 连帽外套", "ONLY 雪纺连衣裙");
        list.findViewById(R.id.btn_price).performClick();
        shows(list, "ONLY 纯棉印花T恤", "ONLY 雪纺连衣裙", "Nike 连帽外套");
        list.findViewById(R.id.btn_price).performClick();
        shows(list, "Nike 连帽外套", "ONLY 雪纺连衣裙", "ONLY 纯棉印花T恤");
        list.findViewById(R.id.btn_defult).performClick();
        shows(list, "ONLY 纯棉印花T恤", "ONLY 雪纺连衣裙", "Nike 连帽外套");

        ((PullToRefreshGridView) list.findViewById(R.id.gridViewProduct)).getRefreshableView().performItemClick(null, 2, 2);
        // Item position 2 is the third product in the default order, and its activity id goes into
        // the started intent.
        assertEquals("1006", shadowOf(list).getNextStartedActivity().getStringExtra("strActivityIDExtras"));

        // The first picture id the caller sent picks the promotion; one without products says so.
        Activity none = Robolectric.buildActivity(AdActivity.class, new Intent(app, AdActivity.class)
                .putExtra("homepagedisplayId", "32").putExtra("pictureIdTwo", "99")).setup().get();
        ShopTest.waitUntil(() -> count(none).length() > 0);
        // A promotion with no products shows 0/0 and an end-of-data toast instead of an empty grid
        // with no message.
        assertEquals("0/0", count(none));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        // Opened full screen, the hardware back key closes it.
        none.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full key press, down and then up, is sent so the back key is handled whichever of the
        // two events the screen reacts to.
        none.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(none.isFinishing());
    }
}
