/*
 * Exercises the home tab that MainActivityGroup shows first, with its data coming from the shop
 * server that the ShopTest.Server rule provides. Most tests save a city in the "QuareFen"
 * preferences before building the group, and the tiles, recommendations and ads that appear differ
 * by city. One test saves an empty city instead and sets the location.city system property, so the
 * home has to locate. Loads happen asynchronously, so the tests wait through ShopTest.waitUntil,
 * and they advance the main looper's clock to fire timers such as the banner rotation. The app
 * manager's tab stacks, the customer id and the location property are reset around each test so
 * that no state leaks between them.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.quarefen.a1.AdActivity;
import com.quarefen.a1.AdDetailActivity1;
import com.quarefen.a1.NoCityActivity;
import com.quarefen.a1.TopCategoryActivityNew;
import com.stone.lib2.StoneConstants;

/** The home tab: its city, recommendations, paging, tiles, banner and ad blocks. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Provides the local shop server that the home's requests reach during each test.
     */
    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    @Before
    public void start() throws Exception {
        // Re-initialises the app manager and empties the home tab's stack, so the group built in
        // this test does not inherit activities pushed by an earlier test.
        AppManager.getAppManager().init();
        AppManager.homeActivityStack.clear();
        // Clears any login left by an earlier test so the home treats the user as a guest; the 折上折
        // check below relies on this to get a login dialog.
        StoneConstants.User_CustomerId = "";
    }

    /**
     * Uses commit, which writes synchronously, so the city is in place before the activity reads
     * it while it is being built.
     */
    private static void saveCity(String city) {
        RuntimeEnvironment.getApplication().getSharedPreferences("QuareFen", Context.MODE_PRIVATE).edit()
                .putString("city", city).commit();
    }

    /**
     * Returns "" when nothing is stored, which is how the locating test sees that the saved city
     * was cleared.
     */
    private static String city() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("QuareFen", Context.MODE_PRIVATE)
                .getString("city", "");
    }

    /**
     * The recommendation grid; a count above zero is the signal that the home has finished
     * loading.
     */
    private static GridView grid(Activity home) {
        return (GridView) home.findViewById(R.id.pullToRefreshGridView1);
    }

    @Test
    public void theSavedCitysHomeShowsItsTilesRecommendationsAndAdsAndPagesToTheEnd() {
        saveCity("上海");
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        LandingEventsActivity2New home = (LandingEventsActivity2New) group.getCurrentActivity();
        // Waits for the asynchronous load to put at least one recommendation in the grid before
        // any texts are read.
        ShopTest.waitUntil(() -> grid(home).getCount() > 0);
        String texts = ShopTest.texts(home);
        // ShopTest.texts joins the screen's texts with newlines, so the saved city must be the
        // very first of them.
        assertTrue(texts, texts.startsWith("上海\n"));
        // These are the eight tile labels for 上海, which must appear consecutively and in this
        // order.
        assertTrue(texts, texts.contains("新品\n闪购\n洗护\n酒水\n附近商场\n尖货品牌\n分类\n折上折\n"));
        // The first page holds six recommendations.
        assertEquals(6, grid(home).getCount());
        // The banner: one page and one indicator dot for each of the city's two ads.
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.raGrop_indicator)).getChildCount());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.adLayout)).getChildCount());

        // "换一批" shows the next page in place of the last until the pages run out.
        Object first = grid(home).getAdapter().getItem(0);
        // Resetting here lets the loop's end condition count only the toasts raised by these
        // clicks.
        ShadowToast.reset();
        // Clicks at most five times and stops as soon as a toast appears, because a toast is how
        // the home says that no further page exists.
        for (int i = 0; i < 5 && ShadowToast.shownToastCount() == 0; i++) {
            // Captured before each click so the wait can tell a new page by identity: a different
            // object at position 0.
            Object before = grid(home).getAdapter().getItem(0);
            home.findViewById(R.id.btn_change).performClick();
            // Waits on either outcome, so the final click, which only raises the toast, does not
            // hang the wait.
            ShopTest.waitUntil(() -> ShadowToast.shownToastCount() > 0 || grid(home).getAdapter().getItem(0) != before);
        }
        // The click after the last page reports 没有更多了.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        // Running out of pages does not empty the grid, and the page still shown differs from the
        // first one.
        assertTrue(grid(home).getCount() > 0);
        assertFalse(first == grid(home).getAdapter().getItem(0));
    }

    @Test
    public void eachTileBannerAdBlockAndRecommendationOpensItsScreen() {
        saveCity("上海");
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        LandingEventsActivity2New home = (LandingEventsActivity2New) group.getCurrentActivity();
        ShopTest.waitUntil(() -> grid(home).getCount() > 0);
        // Runs 100 ms of pending main-looper work after the load, so that views posted later are
        // in place before the clicks.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // The seed's tiles in order: 1, 2, 3, 14 product lists, 4 malls, 5 brands, 6 categories.
        int[] tiles = { R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout6, R.id.layout7 };
        // Parallel to tiles, so screens[i] is the activity that tile i must open.
        Class<?>[] screens = { ProductActivity.class, ProductActivity.class, ProductActivity.class, ProductActivity.class,
                NearbyMallActivity.class, ProductBrandActivity.class, TopCategoryActivityNew.class };
        // Only the first four tiles are checked for a categoryname extra; the loop compares it
        // only while i < 4.
        String[] categories = { "1", "2", "3", "14" };
        for (int i = 0; i < tiles.length; i++) {
            // Tiles open inside the tab, so the result is the group's current activity and not a
            // started intent.
            home.findViewById(tiles[i]).performClick();
            Activity screen = group.getCurrentActivity();
            assertEquals(screens[i], screen.getClass());
            if (i < categories.length) {
                assertEquals(categories[i], screen.getIntent().getStringExtra("categoryname"));
            }
            // Going back must return the very same home instance, so every tile in the loop is
            // clicked on that home.
            screen.onBackPressed();
            assertSame(home, group.getCurrentActivity());
        }
        // 折上折 (13) needs a login.
        home.findViewById(R.id.layout8).performClick();
        // A guest's click shows a dialog with a login button; cancelling it dismisses the dialog
        // before the banner click.
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertTrue(login.findViewById(R.id.buttonLogin) != null);
        login.findViewById(R.id.buttonCancel).performClick();

        // The banner's picture opens its ad in the tab.
        ((ViewPager) home.findViewById(R.id.viewPager)).getChildAt(0).performClick();
        // The banner's ad also opens inside the tab, and its data travels in the adInfo extra.
        Activity ad = group.getCurrentActivity();
        assertEquals(AdDetailActivity.class, ad.getClass());
        assertTrue(ad.getIntent().hasExtra("adInfo"));
        ad.onBackPressed();

        // The ad blocks: the first (a product ad) opens its detail, the second its activity list.
        ViewGroup blocks = (ViewGroup) home.findViewById(R.id.adLayout);
        // The ad blocks start their screens with ordinary intents outside the tab group, so they
        // are read from the started-activity queue. The values 31 and 41 come from the server's
        // seed.
        blocks.getChildAt(0).findViewById(R.id.adImg00).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(AdDetailActivity1.class.getName(), detail.getComponent().getClassName());
        assertEquals("31", detail.getStringExtra("homepagedisplayId"));
        assertEquals("41", detail.getStringExtra("pictureIdOne"));
        // The second block's image opens the activity list rather than a detail, carrying
        // pictureIdTwo 43.
        blocks.getChildAt(1).findViewById(R.id.adImg11).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("43", list.getStringExtra("pictureIdTwo"));

        // A recommendation opens its product list.
        grid(home).getAdapter().getView(0, null, grid(home)).performClick();
        // getView builds a fresh row for position 0, and clicking it starts ProductActivity with a
        // non-empty activityId.
        Intent products = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), products.getComponent().getClassName());
        assertFalse(products.getStringExtra("activityId").isEmpty());
    }

    /**
     * Clears the location fix set by the locating test, so later tests without a saved city do not
     * locate to it.
     */
    @After
    public void noFix() {
        System.clearProperty("location.city");
    }

    @Test
    public void xiansTilesOpenCouponsBrandWallTopicsAndPickup() {
        ShopTest.login();
        saveCity("西安");
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        LandingEventsActivity2New home = (LandingEventsActivity2New) group.getCurrentActivity();
        // Waits until layout8 carries a tag, which this test takes as the sign that this city's
        // tiles are filled in; the grid count is not used here.
        ShopTest.waitUntil(() -> home.findViewById(R.id.layout8).getTag() != null);
        // 西安 has different tile labels from 上海, so the same layout ids open different screens in
        // this test.
        assertTrue(ShopTest.texts(home).contains("会员专享\n积分商城\n优惠券\n看时尚\n品牌墙\n专柜取货\n新品\n分类\n"));
        home.findViewById(R.id.layout3).performClick();
        // The coupon tile starts MyWowCouponActivity with an ordinary intent, while brand wall,
        // topics and pickup open inside the tab.
        assertEquals(MyWowCouponActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.layout5).performClick();
        assertEquals(BrandActivity.class, group.getCurrentActivity().getClass());
        group.getCurrentActivity().onBackPressed();
        home.findViewById(R.id.layout4).performClick();
        assertEquals(SeeActivity.class, group.getCurrentActivity().getClass());
        // No back press follows SeeActivity, so this click reaches the home's tile while another
        // screen is current in the tab.
        home.findViewById(R.id.layout6).performClick();
        assertEquals(OrderActivity.class, group.getCurrentActivity().getClass());
    }

    @Test
    public void aLocatedCityIsMappedToAServedOneOrElseTheHomeGivesWayToNoCity() {
        // An empty saved city makes the home locate, and location.city supplies the place that the
        // locating finds.
        saveCity("");
        System.setProperty("location.city", "苏州");
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        LandingEventsActivity2New home = (LandingEventsActivity2New) group.getCurrentActivity();

        // A city served through another: its data, and the other city saved.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ShopTest.waitUntil(() -> grid(home).getCount() > 0);
        // 苏州 is served through 上海: the home saves 上海 in its place and says so in a toast.
        assertEquals("上海", city());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("请到上海逛逛吧"));

        // Locating again from the city button, to a city not served.
        System.setProperty("location.city", "广州");
        // Changing the property and clicking the city button makes the home locate again.
        home.findViewById(R.id.buttonProductCity).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // A city that is not served finishes the home, clears the saved city and starts
        // NoCityActivity.
        ShopTest.waitUntil(home::isFinishing);
        assertEquals("", city());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("广州尚未开通"));
        assertEquals(NoCityActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHomeOpenedOfflineLoadsWhenTheNetworkComesBack() {
        saveCity("上海");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is how this test makes the device appear offline; the original
        // info is kept so it can be restored later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        LandingEventsActivity2New home = (LandingEventsActivity2New) group.getCurrentActivity();
        // The home reports the missing network as soon as it is created.
        assertEquals(home.getString(R.string.net_call_no_network), ShadowToast.getTextOfLatestToast());
        // A connectivity broadcast while still offline gives a different message and loads
        // nothing.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("网络连接失败!请检查手机网络是否开启!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid(home).getCount());

        // Restoring the network and broadcasting again makes the home load its data.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShopTest.waitUntil(() -> grid(home).getCount() > 0);

        // The banner, filled after it was laid out, shows a picture at its page, and the next after the timer.
        ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager);
        View first = shownPage(banner);
        assertTrue(first != null);
        // Three seconds of clock time let the banner's timer advance to another page.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View next = shownPage(banner);
        assertTrue(next != null && next != first);
    }

    /** The banner picture laid out where the pager's current page stands. */
    private static View shownPage(ViewPager banner) {
        // Lets pending layout run first. The shown page is found by its left edge, because page n
        // sits at n × pager width; for example, with a width of 480 and current item 1, the child
        // whose left edge is 480 is returned.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getCurrentItem() * banner.getWidth()) {
                return banner.getChildAt(i);
            }
        }
        // Returns null when no laid-out child sits at that offset.
        return null;
    }
}
