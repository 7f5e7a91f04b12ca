/*
 * Walks the older browsing screens against the test shop server, with the city preference set to
 * 上海 and no customer logged in. Covered are the category tree and the word cloud leading to
 * product lists, hot brands and the brand wall, brand detail with follow, map and phone, nearby
 * malls sorted by distance, a topic opening a web page that shares it, the banner ad detail and
 * the product photo viewer. Most checks read the extras of the next activity started through the
 * application's shadow, or the text that ShopTest.texts gathers from a screen.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarefen.model.AdvertisementInfo;
import com.quarefen.model.TopCategoryInfo;
import com.stone.lib2.StoneConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older category and word-cloud search screens, brands, nearby malls, topics, the banner ad,
 * the photo viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * The ShopTest server rule that the screens here load from; its base URL is read in the topic
     * test.
     */
    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Every test starts in 上海; the brand test later switches to 北京 to reach a brand that has
        // no shop in that city.
        city("上海");
        // Cleared before and after each test, so a login made in one test cannot reach another
        // through this static field.
        StoneConstants.User_CustomerId = "";
    }

    @After
    public void tearDown() {
        StoneConstants.User_CustomerId = "";
    }

    private void city(String city) {
        // commit writes at once, so the screen built next already reads the new city.
        app.getSharedPreferences("QuareFen", Context.MODE_PRIVATE).edit().putString("city", city).commit();
    }

    private Intent started() {
        // Each call takes the next started intent off the queue, and it returns null once nothing
        // else was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The view in the tree that shows this text. */
    private static View withText(View view, String text) {
        // contentEquals compares the character content, so styled text matches too; the search is
        // depth-first and returns the first match in child order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop condition checks for a ViewGroup on every pass, so a leaf view runs zero
        // iterations and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void olderCategoriesAndWordCloudOpenTheirProducts() {
        Activity top = Robolectric.buildActivity(TopCategoryActivity.class).setup().get();
        // The category tree arrives asynchronously; the adapter is set only once it has.
        ShopTest.waitUntil(() -> ((ExpandableListView) top.findViewById(R.id.expandableListView)).getExpandableListAdapter() != null);
        ((ExpandableListView) top.findViewById(R.id.expandableListView)).expandGroup(0);
        ShopTest.waitUntil(() -> withText(top.getWindow().getDecorView(), "T恤") != null);
        assertTrue(ShopTest.texts(top).contains("上装\nALL\nT恤\n衬衫\n外套\n裤装\n"));
        // the list parcelled, as when it is handed to the screen in its extras
        Parcel parcel = Parcel.obtain();
        ((TopCategoryActivity) top).topCategoryInfo.writeToParcel(parcel, 0);
        // Rewound so the reader starts at the first byte that was written.
        parcel.setDataPosition(0);
        // A second screen given the parcelled copy must show the same tree, which checks that the
        // Parcelable round trip keeps it whole.
        Activity handed = Robolectric.buildActivity(TopCategoryActivity.class,
                new Intent().putExtra("topCategoryInfo", TopCategoryInfo.CREATOR.createFromParcel(parcel))).setup().get();
        ((ExpandableListView) handed.findViewById(R.id.expandableListView)).expandGroup(0);
        ShopTest.waitUntil(() -> withText(handed.getWindow().getDecorView(), "T恤") != null);
        assertTrue(ShopTest.texts(handed).contains("上装\nALL\nT恤\n衬衫\n外套\n裤装\n"));
        // Tapping a child row opens the product list, passing the child's name as styleTypeName
        // and the group's name as type.
        withText(top.getWindow().getDecorView(), "T恤").performClick();
        Intent tshirts = started();
        assertEquals("T恤", tshirts.getStringExtra("styleTypeName"));
        assertEquals("上装", tshirts.getStringExtra("type"));
        Activity products = Robolectric.buildActivity(ProductActivity.class, tshirts).setup().get();
        TextView count = products.findViewById(R.id.txt_count);
        // The count text is filled only after the products load, so the test waits for it before
        // comparing.
        ShopTest.waitUntil(() -> count.getText().length() > 0);
        assertEquals("1/1", count.getText().toString());
        assertTrue(ShopTest.texts(products).contains("ONLY 纯棉印花T恤\n"));

        Activity cloud = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The word cloud's words are views inside frameLayout1; tapping one opens the product list
        // with that word as keySearch.
        ShopTest.waitUntil(() -> withText(cloud.findViewById(R.id.frameLayout1), "面霜") != null);
        withText(cloud.findViewById(R.id.frameLayout1), "面霜").performClick();
        Intent word = started();
        assertEquals(ProductActivity.class.getName(), word.getComponent().getClassName());
        assertEquals("面霜", word.getStringExtra("keySearch"));
    }

    @Test
    public void hotBrandsAndTheBrandWallOpenABrand() {
        // inHomeTab opens the screen as a sub-activity of the home tab, which is why its
        // parentActivity can be used below.
        Activity hot = ShopTest.inHomeTab(new Intent(app, ProductBrandActivity.class).putExtra("strTitleExtras", "热门品牌"));
        GridView brands = hot.findViewById(R.id.gridViewProduct);
        ShopTest.waitUntil(() -> brands.getAdapter().getCount() == 5);
        // Taps position 1 of the five brands, whose id is "2" and whose name is Jack&Jones.
        brands.performItemClick(null, 1, 1);
        Intent brand = started();
        assertEquals(ProductActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("2", brand.getStringExtra("strBrandExtras"));
        assertEquals("Jack&Jones", brand.getStringExtra("strBrandNameExtras"));

        MainActivityGroup group = ((AbsSubActivity) hot).parentActivity;
        // Launched through the same group, so the group's current activity becomes the brand wall.
        group.launchNewActivity(new Intent(app, BrandActivity.class));
        ListView rows = group.getCurrentActivity().findViewById(R.id.listViewBrand);
        ShopTest.waitUntil(() -> rows.getChildCount() == 2);
        // The wall's second row, second icon, opens the detail screen of brand 5.
        rows.getChildAt(1).findViewById(R.id.imageViewItemIcon2).performClick();
        Intent detail = started();
        assertEquals(BrandDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("brandId"));
    }

    private Activity brandDetail(String brandId) {
        Activity detail = Robolectric.buildActivity(BrandDetailActivity.class,
                new Intent(app, BrandDetailActivity.class).putExtra("brandId", brandId)).setup().get();
        TextView about = detail.findViewById(R.id.txt_brand_detail);
        // The brand's description is filled last, so non-empty text marks a loaded detail screen.
        ShopTest.waitUntil(() -> about.getText().length() > 0);
        return detail;
    }

    @Test
    public void aBrandIsFollowedOnlyLoggedInAndShowsItsShop() {
        Activity detail = brandDetail("2");
        assertTrue(ShopTest.texts(detail).contains("上海市普陀区中山北路3300号环球港3楼\n"));
        assertTrue(ShopTest.texts(detail).contains("Jack&Jones 环球港店\n"));
        CheckBox follow = detail.findViewById(R.id.box_favorite);

        // Logged out, a tap leaves the box unchecked and opens a dialog asking the user to log in
        // or register.
        follow.performClick();
        assertFalse(follow.isChecked());
        assertTrue(ShopTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先登录或注册"));

        ShopTest.login();
        follow.performClick();
        ShopTest.waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh detail screen shows the followed state as the server now reports it.
        Activity again = brandDetail("2");
        CheckBox followed = again.findViewById(R.id.box_favorite);
        assertTrue(followed.isChecked());
        followed.performClick();
        // The unfollow toast is read without waiting; the screen opened next shows the box
        // unchecked.
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) brandDetail("2").findViewById(R.id.box_favorite)).isChecked());
        // A follow the server refuses (wrong password) is taken back.
        StoneConstants.User_Password = "wrong";
        followed.performClick();
        ShopTest.waitUntil(() -> "关注失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(followed.isChecked());
        // Restored so the steps below run with the right password.
        StoneConstants.User_Password = ShopTest.PASSWORD;

        ((BrandDetailActivity) again).showMap(null);
        Intent map = started();
        assertEquals(ProductShopMapActivity.class.getName(), map.getComponent().getClassName());
        // The shop's coordinates are passed as strings.
        assertEquals("31.2332", map.getStringExtra("latitude"));
        assertEquals("121.4132", map.getStringExtra("longitude"));

        ((BrandDetailActivity) again).callPhone(null);
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ShopTest.texts(call.getWindow().getDecorView()).contains("是否拨打电话？\n021-60000102\n"));
        // Confirming the dialog starts ACTION_CALL with a tel: URI of the shop's number.
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShopTest.waitUntil(() -> true);
        Intent dial = started();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:021-60000102", dial.getDataString());

        // A brand without a shop in the city has no map to show.
        city("北京");
        Activity noShop = brandDetail("2");
        ((BrandDetailActivity) noShop).showMap(null);
        // With no shop in the city, showMap shows this toast and starts nothing, so started()
        // returns null.
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void nearbyMallsAreNearestFirstAndOpenTheirProducts() {
        // The static location is saved, set to a fixed point so distances are predictable, and
        // restored in finally so other tests see the old values.
        double lat = StoneConstants.dblLatitude;
        double lon = StoneConstants.dblLongitude;
        StoneConstants.dblLatitude = 31.234;
        StoneConstants.dblLongitude = 121.414;
        try {
            Activity malls = ShopTest.inHomeTab(new Intent(app, NearbyMallActivity.class).putExtra("hasAll", true));
            GridView grid = malls.findViewById(R.id.gridView);
            ShopTest.waitUntil(() -> grid.getChildCount() == 2);
            // Malls are listed nearest first: 0.1 km before 8.2 km.
            assertTrue(ShopTest.texts(malls).contains("环球港\n距离0.1公里\n正大广场\n距离8.2公里\n"));
            grid.getChildAt(1).performClick();
            Intent mall = started();
            assertEquals(ProductActivity.class.getName(), mall.getComponent().getClassName());
            assertEquals("12", mall.getStringExtra("marketId"));
            assertEquals("正大广场", mall.getStringExtra("marketName"));
            // The hasAll extra given to the mall screen is passed on to the product list.
            assertTrue(mall.getBooleanExtra("hasAll", false));
        } finally {
            StoneConstants.dblLatitude = lat;
            StoneConstants.dblLongitude = lon;
        }
    }

    @Test
    public void aTopicOpensItsPageWhichSharesIt() {
        AppManager.getAppManager().init();
        // The see tab's stack is cleared so the tab host starts that tab afresh.
        AppManager.seeActivityStack.clear();
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        group.switchSubs(group.home_see);
        Activity see = group.getCurrentActivity();
        ListView topics = see.findViewById(R.id.listView);
        ShopTest.waitUntil(() -> topics.getChildCount() == 2);
        assertTrue(ShopTest.texts(see).contains("夏日清凉穿搭\n护肤小课堂\n"));

        topics.getChildAt(0).performClick();
        Intent topic = started();
        assertEquals(WebActivity.class.getName(), topic.getComponent().getClassName());
        // The topic's page URL is the server base URL followed by topic/61, and the web screen
        // loads exactly that URL.
        assertEquals(shop.server.baseUrl() + "topic/61", topic.getStringExtra("detailurl"));
        Activity web = Robolectric.buildActivity(WebActivity.class, topic).setup().get();
        assertEquals(shop.server.baseUrl() + "topic/61",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        ((WebActivity) web).shareClick(null);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(share.isShowing());
        assertTrue(ShopTest.texts(share.getWindow().getDecorView()).startsWith(app.getString(R.string.app_name)));
    }

    @Test
    public void aBannerAdShowsItsProductsOnlyForProductAds() {
        AdvertisementInfo info = new AdvertisementInfo();
        info.advertisementId = "21";
        // Type "0" is a product ad, so its products button is visible and opens a product list in
        // the same tab group.
        info.advertisementType = "0";
        Activity ad = ShopTest.inHomeTab(new Intent(app, AdDetailActivity.class).putExtra("adInfo", info));
        View products = ad.findViewById(R.id.buttonEventsShow);
        assertEquals(View.VISIBLE, products.getVisibility());
        products.performClick();
        Activity list = ((AbsSubActivity) ad).parentActivity.getCurrentActivity();
        assertTrue(list instanceof ProductActivity);
        ShopTest.waitUntil(() -> ShopTest.texts(list).contains("ONLY 羊毛围巾"));
        // The product list opened from the ad shows this label.
        assertTrue(ShopTest.texts(list).contains("广告\n"));

        // The same info object is reused; type "1" hides the button as INVISIBLE rather than GONE.
        info.advertisementId = "22";
        info.advertisementType = "1";
        Activity other = ShopTest.inHomeTab(new Intent(app, AdDetailActivity.class).putExtra("adInfo", info));
        assertEquals(View.INVISIBLE, other.findViewById(R.id.buttonEventsShow).getVisibility());
    }

    @Test
    public void aTapOnADetailPictureOpensTheViewerWithItsPicturesOrItSaysItHasNone() {
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, new Intent(app,
                ProductDetailActivity.class).putExtra("strActivityIDExtras", "1001").putExtra("categoryname", "1")).setup().get();
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // The detail's pictures arrive asynchronously; this product has two.
        ShopTest.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Tapping a picture starts the photo viewer, which is then built from that intent.
        pager.getChildAt(0).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        Activity photos = Robolectric.buildActivity(ProductPhotoShowActivity.class, viewer).setup().get();
        Gallery gallery = photos.findViewById(R.id.galleryPhotoShow);
        assertEquals(2, gallery.getAdapter().getCount());
        ImageView large = photos.findViewById(R.id.imageViewPhotoShow);
        // The large image loads asynchronously, so the first drawable is kept to compare against
        // by identity once the gallery selects the second picture.
        ShopTest.waitUntil(() -> large.getDrawable() != null);
        android.graphics.drawable.Drawable first = large.getDrawable();
        gallery.setSelection(1);
        ShopTest.waitUntil(() -> large.getDrawable() != first);

        // An empty JSON array of picture URLs makes the viewer show the request-failure toast.
        Robolectric.buildActivity(ProductPhotoShowActivity.class,
                new Intent(app, ProductPhotoShowActivity.class).putExtra("strPicUrlsExtras", "[]")).setup();
        assertEquals(app.getString(R.string.failure_requestdata), ShadowToast.getTextOfLatestToast());
    }
}
