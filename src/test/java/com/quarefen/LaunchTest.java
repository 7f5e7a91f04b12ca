package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.stone.lib2.StoneConstants;

/** The launch: the saved server, the landing screen, the five tabs and the home's location. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void theStartTakesTheSavedServerAddressOrElseTheFirstPreset() {
        ApplicationQuareFen app = (ApplicationQuareFen) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("prefMain", Context.MODE_PRIVATE).edit()
                .putString("keyServerAddr", "http://127.0.0.1:9/api/").commit();
        app.onCreate();
        assertEquals("http://127.0.0.1:9/api/", StoneConstants.SERVER_BASE_URL_API3);

        app.getSharedPreferences("prefMain", Context.MODE_PRIVATE).edit().clear().commit();
        app.onCreate();
        assertEquals(ApplicationQuareFen.servers[0][1], StoneConstants.SERVER_BASE_URL_API3);
    }

    @Test
    public void withoutNetworkTheLandingOpensTheFiveTabsOnTheHomePage() {
        Application app = RuntimeEnvironment.getApplication();
        // This version has been started before, so no guide.
        app.getSharedPreferences("QuareFen", Context.MODE_PRIVATE).edit()
                .putString("viersion_name", "1.0").commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());
        assertTrue(landing.isFinishing());

        AppManager.homeActivityStack.clear();
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, next).setup().get();
        int[] tabs = { R.id.home_home, R.id.home_see, R.id.home_shopping, R.id.home_pickup, R.id.home_wow };
        for (int tab : tabs) {
            assertTrue(group.findViewById(tab) instanceof ImageView);
        }
        assertTrue(group.getCurrentActivity() instanceof LandingEventsActivity2New);
        assertSame(group, ((AbsSubActivity) group.getCurrentActivity()).parentActivity);
        assertSame(group.getCurrentActivity(), AppManager.getAppManager().currentActivity(1));
    }

    @Test
    public void withoutACityAndWithoutAFixTheHomeKeepsLocating() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("QuareFen", Context.MODE_PRIVATE).edit().putString("city", "").commit();
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        assertTrue(group.getCurrentActivity() instanceof LandingEventsActivity2New);

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("无法定位，正在重新定位", ShadowToast.getTextOfLatestToast());
    }
}
