/*
 * Loads pages into a StoneWebView and calls its JavaScript bridge directly. The bridge object
 * registered as "lk" is fetched from the shadow web view, and its changepage, login and go_back
 * methods are invoked as a page script would. Without a listener the view loads addresses itself;
 * with an OnPageChangeListener the raw JSON goes to the listener and no page is loaded.
 */
package com.stone.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.quarefen.ShopTest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** The web page view: the return address put into the page address, and the page's script calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoneWebViewTest {

    @Test
    public void loadsPagesAndAnswersThePageScript() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        StoneWebView web = new StoneWebView(screen);
        ShadowWebView shadow = shadowOf(web);
        // The view registers "lk" asynchronously, so the test waits for it before loading.
        ShopTest.waitUntil(() -> shadow.getJavascriptInterface("lk") != null);

        web.loadNewURL("http://h/index?rt=&a=1", "http://h/back?x=1");
        String index = "http://h/index?rt=" + URLEncoder.encode("http://h/back?x=1") + "&a=1";
        assertEquals(index, shadow.getLastLoadedUrl());

        // without a listener the page's changepage opens the address it names
        StoneWebView.StoneJavaScriptRun page = (StoneWebView.StoneJavaScriptRun) shadow.getJavascriptInterface("lk");
        page.changepage("{\"url\":\"http%3A%2F%2Fh%2Fp2\"}");
        assertEquals("http://h/p2", shadow.getLastLoadedUrl());
        page.login("{}");
        // login loads the start address again, return address included.
        assertEquals(index, shadow.getLastLoadedUrl());

        final List<String> pages = new ArrayList<String>();
        web.setOnPageChangeListener(new StoneWebView.OnPageChangeListener() {
            @Override
            public void onChangePage(String json) {
                pages.add("change " + json);
            }

            @Override
            public void onExitPage(String json) {
                pages.add("exit " + json);
            }
        });
        page.changepage("{\"url\":\"x\"}");
        page.go_back("{}");
        // The listener gets each call's JSON text unchanged, prefixed here with the method it came
        // from.
        assertEquals("[change {\"url\":\"x\"}, exit {}]", pages.toString());
        // With a listener set, neither call loads a page, so the last address is still the start
        // page.
        assertEquals(index, shadow.getLastLoadedUrl());
    }
}
