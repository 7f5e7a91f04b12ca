/*
 * Robolectric tests of how tab screens start, go back and pass on results. One test runs a search
 * inside the main activity group and steps back. Another checks a full-screen screen finishing
 * with a result, and the product list's reload prompt when there is no network. The last presses
 * Menu in quick succession to open the secret menu.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import org.rs.framework.RsConst;

import com.quarefen.a1.ReLoadingActivity;
import com.quarefen.a1.SearchActivity1;
import com.quarefen.util.SecretMenuActivity;
import com.stone.lib2.StoneConstants;

/** The tab screens' launching, back and result routing, inside the tab group and full screen. */
@RunWith(RobolectricTestRunner.class)
public class AbsSubActivityTest {

    @Before
    public void freshTabStacks() {
        // Tab stacks are kept in AppManager's shared state, so each test resets them before it
        // counts screens per tab.
        AppManager.getAppManager().init();
        AppManager.homeActivityStack.clear();
    }

    @Test
    public void insideTheGroupBackShowsTheScreenBelowWithTheResult() {
        MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
        ((LandingEventsActivity2New) group.getCurrentActivity()).startSearch(null);
        SearchActivity1 search = (SearchActivity1) group.getCurrentActivity();
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("T恤");
        // A typed search opens the product list for result 9990, inside the home tab.
        search.doSearch(null);
        ProductActivity products = (ProductActivity) group.getCurrentActivity();
        assertSame(group, products.parentActivity);
        // The home tab now holds three screens: landing, search and the product list.
        assertEquals(3, AppManager.getAppManager().getCount(StoneConstants.TAB_ONE).intValue());

        products.findViewById(R.id.buttonProductBack).performClick();
        assertSame(search, group.getCurrentActivity());
        // Back pops the product list, leaving two screens on the tab and the search screen shown
        // again.
        assertEquals(2, AppManager.getAppManager().getCount(StoneConstants.TAB_ONE).intValue());
        // onActivityResult(9990) clears the box.
        assertEquals("", box.getText().toString());
        assertFalse(group.isFinishing());
    }

    @Test
    public void fullScreenBackFinishesAndTheResultGoesToTheCaller() {
        MyWowSettingActivity settings = Robolectric.buildActivity(MyWowSettingActivity.class).setup().get();
        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(2, shadowOf(settings).getResultCode());

        // Without a network the product list asks for a reload (998); refused, it leaves.
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the product list finds no connection as it starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class,
                new Intent(app, ProductActivity.class).putExtra("categoryname", "1")).setup().get();
        ShadowActivity.IntentForResult reload = shadowOf(products).getNextStartedActivityForResult();
        assertEquals(ReLoadingActivity.class.getName(), reload.intent.getComponent().getClassName());
        assertEquals(998, reload.requestCode);
        // Answering the reload request with RESULT_CANCELED makes the product list finish.
        shadowOf(products).receiveResult(reload.intent, Activity.RESULT_CANCELED, null);
        assertTrue(products.isFinishing());
    }

    @Test
    public void menuPressedInQuickSuccessionOpensTheSecretMenu() throws Exception {
        MyWowCommonProblemActivity screen = Robolectric.buildActivity(MyWowCommonProblemActivity.class)
                .setup().get();
        Thread.sleep(600);
        // SECRET_KEYS.length - 1 presses 150 ms apart start nothing. Only the final press
        // completes the sequence and starts SecretMenuActivity.
        for (int i = 0; i < RsConst.SECRET_KEYS.length - 1; i++) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            Thread.sleep(150);
        }
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(SecretMenuActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
