/*
 * Covers start-up: the application picking its server address, the landing screen's picture cache,
 * version check, guide and invitation code, the offline launch, the tab group's tabs, badges and
 * quit dialog, and the home locating when no city is saved. Tests that need data start a
 * ShopServer through ShopTest.startServer, and stopServer stops it afterwards. The "QuareFen"
 * preferences hold the seen version and the city, while "prefMain" holds the server address and
 * the cached home picture URL. nextStarted advances the clock in 200 ms steps until the landing
 * hands over to another screen.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.quarefen.a1.TopCategoryActivityNew;
import com.stone.lib2.StoneConstants;

/** The launch: the saved server, the landing screen, the five tabs and the home's location. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Stays null in tests that start no server, which is why stopServer checks it.
     */
    private ShopServer server;

    @Before
    public void freshTabStacks() {
        // Resets the app manager and the home stack so that each group starts without activities
        // left from earlier tests.
        AppManager.getAppManager().init();
        AppManager.homeActivityStack.clear();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** This version has been started before, so the landing shows no guide. */
    private static void versionSeen() {
        // Writes 1.0 under viersion_name, the value the guide test shows the landing storing after
        // a first run, so the landing skips the guide.
        RuntimeEnvironment.getApplication().getSharedPreferences("QuareFen", Context.MODE_PRIVATE).edit()
                .putString("viersion_name", "1.0").commit();
    }

    /** Runs the main looper on, clock included, until the activity starts another. */
    private static Intent nextStarted(Activity activity) {
        ShopTest.waitUntil(() -> {
            // Every poll advances 200 ms of clock so delayed posts can run. peek leaves the intent
            // queued for the getNextStartedActivity call below.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theLandingCachesTheHomePictureAndWithoutANewerVersionOpensTheTabs() throws Exception {
        server = ShopTest.startServer();
        versionSeen();
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        Intent next = nextStarted(landing);
        assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());
        assertTrue(landing.isFinishing());
        // The landing saves the server's home picture URL in prefMain under HOME_PIC_URL.
        String pic = landing.getSharedPreferences("prefMain", Context.MODE_PRIVATE).getString(Config.HOME_PIC_URL, "");
        assertTrue(pic, pic.startsWith(server.baseUrl()) && pic.endsWith("/home.png"));

        // The next launch shows the cached picture at once.
        ImageView welcome = (ImageView) Robolectric.buildActivity(LandingActivity.class).setup().get()
                .findViewById(R.id.imgWelcome);
        // The second landing shows the cached picture without being told the URL again.
        ShopTest.waitUntil(() -> welcome.getDrawable() != null);

        // A server version that is not a number opens the tabs too (the seed is the stand-in's, package-private).
        Field seed = ShopServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        ((Map<String, Object>) ((Map<String, Object>) seed.get(server)).get("version")).put("versionCode", "1.1");
        LandingActivity again = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertEquals(MainActivityGroup.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void aHigherServerVersionAsksToUpdateAndDownloadsForTheInstaller() throws Exception {
        server = ShopTest.startServer();
        versionSeen();
        Application app = RuntimeEnvironment.getApplication();
        // The seed's server version is 1: this build is older.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Version 0 is below the seed's server version of 1, so the landing offers an update.
        info.versionCode = 0;
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        ShopTest.waitUntil(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否立即下载？", shadowOf(dialog).getMessage().toString());
        // Nothing is started while the dialog waits for an answer.
        assertEquals(null, shadowOf(landing).peekNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(landing).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), install.getComponent().getClassName());
        // The download target directory ends in QuareFen/apk/.
        assertTrue(install.getStringExtra("dir").endsWith("QuareFen/apk/"));

        // The download screen fetches the package from the server and hands it to the installer.
        InstallActivity download = Robolectric.buildActivity(InstallActivity.class, install).setup().get();
        ShopTest.waitUntil(download::isFinishing);
        // The downloaded package is saved under APK_NAME in that directory and is not empty.
        File apk = new File(install.getStringExtra("dir"), Config.APK_NAME);
        assertTrue(apk.length() > 0);
        // Hands the file to the installer through an ACTION_VIEW intent with the package-archive
        // type.
        Intent view = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals(apk.getPath(), view.getData().getPath());
    }

    @Test
    public void aNewVersionShowsTheGuideWhoseLastPagesStartOrCheckTheInvitationCode() throws Exception {
        server = ShopTest.startServer();
        // No version is stored, so this landing shows the guide.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AdapterView<?> guide = (AdapterView<?>) landing.findViewById(R.id.galleryAdShow);
        View start = landing.findViewById(R.id.buttonStart);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The guide has four pages, the landing stores 1.0 at once, and nothing is started while
        // the guide is shown.
        assertEquals(4, guide.getCount());
        assertEquals("1.0", landing.getSharedPreferences("QuareFen", Context.MODE_PRIVATE).getString("viersion_name", ""));
        assertEquals(null, shadowOf(landing).peekNextStartedActivity());

        // The third picture shows the start button, which opens the tabs.
        guide.setSelection(2);
        // Selecting the third page (index 2) and letting the looper run makes the start button
        // visible.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(MainActivityGroup.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());

        // The last page takes an invitation code.
        landing.getSharedPreferences("QuareFen", Context.MODE_PRIVATE).edit().clear().commit();
        // Clearing the preferences makes the next landing show the guide again.
        landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        guide = (AdapterView<?>) landing.findViewById(R.id.galleryAdShow);
        guide.setSelection(3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The start button is hidden on the last page; text2 reveals the invitation-code input
        // instead.
        assertEquals(View.INVISIBLE, landing.findViewById(R.id.buttonStart).getVisibility());
        landing.findViewById(R.id.text2).performClick();
        assertEquals(View.VISIBLE, landing.findViewById(R.id.body_input).getVisibility());
        EditText code = (EditText) landing.findViewById(R.id.edit);
        View ok = landing.findViewById(R.id.queding);

        // An empty code is rejected with a toast and no request is made.
        ok.performClick();
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());

        code.setText("NOSUCHCODE");
        ok.performClick();
        // A wrong code is checked by the server and, when rejected, clears the field. That is why
        // the test waits on the field's length.
        ShopTest.waitUntil(() -> code.getText().length() == 0);
        assertEquals("邀请码错误，请输入有效邀请码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(landing).peekNextStartedActivity());

        code.setText("WOWBJ");
        ok.performClick();
        LandingActivity right = landing;
        ShopTest.waitUntil(right::isFinishing);
        assertEquals(MainActivityGroup.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        // A valid code opens the tabs and saves the code's city, here 北京.
        assertEquals("北京", landing.getSharedPreferences("QuareFen", Context.MODE_PRIVATE).getString("city", ""));
    }

    @Test
    public void theTabsSwitchScreensTheBadgesFollowTheCountsAndBackOnARootTabAsksToQuit() throws Exception {
        server = ShopTest.startServer();
        RuntimeEnvironment.getApplication().getSharedPreferences("QuareFen", Context.MODE_PRIVATE).edit()
                .putString("city", "上海").commit();
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        // tabs and screens are parallel arrays, and the home comes last so the loop ends back on
        // it.
        int[] tabs = { R.id.home_see, R.id.home_shopping, R.id.home_pickup, R.id.home_wow, R.id.home_home };
        Class<?>[] screens = { SeeActivity.class, CartActivity.class, OrderActivity.class, MyWowActivity.class,
                LandingEventsActivity2New.class };
        for (int i = 0; i < tabs.length; i++) {
            group.findViewById(tabs[i]).performClick();
            assertEquals(screens[i], group.getCurrentActivity().getClass());
            // The group's checked radio button follows each click.
            assertEquals(tabs[i], group.getCheckedRadioButtonId());
        }
        // The tab bar covers no part of the shown screen.
        ShadowLooper.idleMainLooper();
        // After layout, the content frame's bottom edge must meet the bar's top edge.
        int barTop = group.findViewById(R.id.bottom).getTop();
        assertTrue(barTop > 0 && group.findViewById(R.id.frameLayout).getBottom() == barTop);

        TextView cart = (TextView) group.findViewById(R.id.home_shopping_count);
        TextView pickup = (TextView) group.findViewById(R.id.home_pickup_count);
        // With isServerData false, the badges read these static counts: 2 shows the cart badge
        // with "2", and 0 hides the pickup badge as INVISIBLE.
        com.stone.lib2.StoneConstants.User_ShoppingCount = 2;
        com.stone.lib2.StoneConstants.User_ShoppeCount = 0;
        group.sendOrderedBroadcast(new Intent("RefreshShoppingCountBroadcast").putExtra("isServerData", false), null);
        group.sendOrderedBroadcast(new Intent("RefreshShoppeCountBroadcast").putExtra("isServerData", false), null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, cart.getVisibility());
        assertEquals("2", cart.getText().toString());
        assertEquals(View.INVISIBLE, pickup.getVisibility());
        // Counts from the server's replies set the badges directly; their broadcast leaves them.
        MainActivityGroup.setOrderCount(3);
        // setOrderCount sets the pickup badge to 3 directly. The server-data broadcast that
        // follows, sent with a cart count of 0, leaves the cart badge as it was.
        com.stone.lib2.StoneConstants.User_ShoppingCount = 0;
        group.sendOrderedBroadcast(new Intent("RefreshShoppingCountBroadcast").putExtra("isServerData", true), null);
        ShadowLooper.idleMainLooper();
        assertEquals("3", pickup.getText().toString());
        assertEquals(View.VISIBLE, cart.getVisibility());

        // Back on a root tab asks for confirmation, and the group keeps running until the positive
        // button is clicked.
        group.getCurrentActivity().onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要退出程序吗？", shadowOf(quit).getTitle().toString());
        assertFalse(group.isFinishing());
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(group.isFinishing());
    }

    @Test
    public void theStartTakesTheSavedServerAddressOrElseTheFirstPreset() {
        // onCreate is called again after each change so that the address is read anew from
        // prefMain.
        ApplicationQuareFen app = (ApplicationQuareFen) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("prefMain", Context.MODE_PRIVATE).edit()
                .putString("keyServerAddr", "http://127.0.0.1:9/api/").commit();
        app.onCreate();
        assertEquals("http://127.0.0.1:9/api/", StoneConstants.SERVER_BASE_URL_API3);
        // The framework's server screen saves its address without the final "/".
        app.getSharedPreferences("prefMain", Context.MODE_PRIVATE).edit()
                .putString("keyServerAddr", "http://127.0.0.1:9/api").commit();
        // A saved address without the final "/" gets one appended, so both forms give the same
        // base URL.
        app.onCreate();
        assertEquals("http://127.0.0.1:9/api/", StoneConstants.SERVER_BASE_URL_API3);

        app.getSharedPreferences("prefMain", Context.MODE_PRIVATE).edit().clear().commit();
        app.onCreate();
        // With nothing saved, the first preset's address, servers[0][1], is used.
        assertEquals(ApplicationQuareFen.servers[0][1], StoneConstants.SERVER_BASE_URL_API3);
    }

    @Test
    public void withoutNetworkTheLandingOpensTheFiveTabsOnTheHomePage() {
        Application app = RuntimeEnvironment.getApplication();
        // This version has been started before, so no guide.
        app.getSharedPreferences("QuareFen", Context.MODE_PRIVATE).edit()
                .putString("viersion_name", "1.0").commit();
        // A null active network makes the device appear offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // One second of clock lets the landing move on without any server.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());
        assertTrue(landing.isFinishing());

        // Empties the stack again before the group is built from the landing's intent, so its home
        // can be checked as the current activity of TAB_ONE.
        AppManager.homeActivityStack.clear();
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, next).setup().get();
        int[] tabs = { R.id.home_home, R.id.home_see, R.id.home_shopping, R.id.home_pickup, R.id.home_wow };
        for (int tab : tabs) {
            assertTrue(group.findViewById(tab) instanceof ImageView);
        }
        assertTrue(group.getCurrentActivity() instanceof LandingEventsActivity2New);
        // The home's parentActivity refers back to the group that holds it.
        assertSame(group, ((AbsSubActivity) group.getCurrentActivity()).parentActivity);
        assertSame(group.getCurrentActivity(), AppManager.getAppManager().currentActivity(StoneConstants.TAB_ONE));
    }

    @Test
    public void withoutACityAndWithoutAFixTheHomeKeepsLocating() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty city with location.city unset leaves the home with nothing to locate.
        app.getSharedPreferences("QuareFen", Context.MODE_PRIVATE).edit().putString("city", "").commit();
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        assertTrue(group.getCurrentActivity() instanceof LandingEventsActivity2New);

        // After four seconds the home reports that it cannot locate and is trying again.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("无法定位，正在重新定位", ShadowToast.getTextOfLatestToast());

        // With no recommend request started, the category entry still opens its screen.
        ViewGroup bar = (ViewGroup) group.getCurrentActivity().findViewById(R.id.buttonProductCity).getParent();
        // The category entry is the third child of the city button's parent bar, and it opens in
        // the tab even though no recommend request has started.
        assertEquals("类目", ((TextView) bar.getChildAt(2)).getText().toString());
        bar.getChildAt(2).performClick();
        assertEquals(TopCategoryActivityNew.class, group.getCurrentActivity().getClass());
    }
}
