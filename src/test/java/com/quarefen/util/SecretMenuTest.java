/*
 * Exercises the app's and the framework's secret menus through their list screens. The helpers
 * build each row the way the list's adapter does and tap rows with performItemClick, returning the
 * class of the screen that was started. The app's city screen saves its choice in the "QuareFen"
 * preferences. Its server screen and the framework's server picker save to "prefMain" and update
 * the live server address fields in StoneConstants and RsConst. The tests seed the preferences
 * before building a screen, because each screen reads them as it starts.
 */
package com.quarefen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.quarefen.ApplicationQuareFen;
import com.quarefen.LandingActivity;
import com.quarefen.MainActivityGroup;
import com.quarefen.R;
import com.stone.lib2.StoneConstants;

import org.rs.framework.RsConst;
import org.rs.framework.secret.EntryActivity;

/** The secret menu: the app's city and server screens, and the framework's secret screens. */
@RunWith(RobolectricTestRunner.class)
public class SecretMenuTest {

    private static SharedPreferences prefs(String name) {
        // Opens the named preference store in private mode, so the test reads and writes the same
        // stores the screens use.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listMain);
    }

    /** A row's view as the list's adapter makes it. */
    private static View row(Activity activity, int position) {
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    private static List<String> labels(Activity activity) {
        List<String> labels = new ArrayList<>();
        ListAdapter adapter = list(activity).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = row(activity, i);
            View text = row.findViewById(android.R.id.text1);
            // A row without a text1 view gives an empty label, so each index in the result still
            // matches its row position.
            labels.add(text == null ? "" : ((TextView) text).getText().toString());
        }
        return labels;
    }

    /** Taps a row and returns the class the screen starts. */
    private static String tap(Activity activity, int position) {
        // The built row is passed as the clicked view, so a handler that reads the view receives
        // one.
        list(activity).performItemClick(row(activity, position), position, position);
        // Only the next started intent is read, so a tap that starts nothing fails here with a
        // null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theMenuOpensTheCityScreenWhichSavesTheChosenOrTypedCity() {
        Activity menu = Robolectric.buildActivity(SecretMenuActivity.class).setup().get();
        assertEquals(List.of("切换城市", "切换Server"), labels(menu));
        // Each tap uses up its started intent, so the second check sees only the city screen's.
        assertEquals(ServerActivity.class.getName(), tap(menu, 1));
        assertEquals(CityActivity.class.getName(), tap(menu, 0));

        // Saved before the screen is built, so the screen checks the matching radio button.
        prefs("QuareFen").edit().putString("city", "石家庄").commit();
        Activity city = Robolectric.buildActivity(CityActivity.class).setup().get();
        assertTrue(((android.widget.RadioButton) city.findViewById(R.id.radioShijiazhuang)).isChecked());
        // Nothing changed: the saved city stays.
        city.findViewById(R.id.btnYes).performClick();
        assertTrue(city.isFinishing());
        assertEquals("石家庄", prefs("QuareFen").getString("city", ""));

        city = Robolectric.buildActivity(CityActivity.class).setup().get();
        city.findViewById(R.id.radioXiaan).performClick();
        city.findViewById(R.id.btnYes).performClick();
        assertEquals("西安", prefs("QuareFen").getString("city", ""));

        // A typed city wins over the one picked.
        city = Robolectric.buildActivity(CityActivity.class).setup().get();
        city.findViewById(R.id.radioShijiazhuang).performClick();
        ((EditText) city.findViewById(R.id.et_city)).setText("上海");
        city.findViewById(R.id.btnYes).performClick();
        assertEquals("上海", prefs("QuareFen").getString("city", ""));
    }

    @Test
    public void theServerScreenSavesAPresetOrTheCustomAddress() {
        String preset = ApplicationQuareFen.servers[0][1];
        // Seeds the current address that the custom row should show.
        prefs("prefMain").edit().putString("keyServerAddr", "http://127.0.0.1:9/api/").commit();
        Activity servers = Robolectric.buildActivity(ServerActivity.class).setup().get();
        // There is one row for each preset plus a final custom row; with n presets the custom row
        // sits at position n.
        assertEquals(ApplicationQuareFen.servers.length + 1, list(servers).getAdapter().getCount());
        // A preset's label is its name, then its address in parentheses on a second line.
        assertEquals(ApplicationQuareFen.servers[0][0] + "\n(" + preset + ")", labels(servers).get(0));
        // The custom row starts with the current address.
        int custom = ApplicationQuareFen.servers.length;
        View customRow = row(servers, custom);
        EditText address = (EditText) customRow.findViewById(R.id.editCustom);
        assertEquals("http://127.0.0.1:9/api/", address.getText().toString());

        // Tapping the custom row itself changes nothing; a preset is taken at once.
        list(servers).performItemClick(customRow, custom, custom);
        // The screen stays open; the custom address is taken only through its submit button.
        assertFalse(servers.isFinishing());
        list(servers).performItemClick(row(servers, 0), 0, 0);
        assertTrue(servers.isFinishing());
        assertEquals(preset, prefs("prefMain").getString("keyServerAddr", ""));
        // The pick updates both the saved preference and the live StoneConstants field.
        assertEquals(preset, StoneConstants.SERVER_BASE_URL_API3);

        // A typed address is taken and kept for the custom row next time.
        servers = Robolectric.buildActivity(ServerActivity.class).setup().get();
        customRow = row(servers, custom);
        ((EditText) customRow.findViewById(R.id.editCustom)).setText("http://127.0.0.1:8/shop/");
        customRow.findViewById(R.id.btnSubmit).performClick();
        assertTrue(servers.isFinishing());
        assertEquals("http://127.0.0.1:8/shop/", StoneConstants.SERVER_BASE_URL_API3);
        assertEquals("http://127.0.0.1:8/shop/", prefs("prefMain").getString("keyServerAddr", ""));
        servers = Robolectric.buildActivity(ServerActivity.class).setup().get();
        // The submitted address was saved, so a fresh screen shows it in the custom row.
        assertEquals("http://127.0.0.1:8/shop/",
                ((EditText) row(servers, custom).findViewById(R.id.editCustom)).getText().toString());
    }

    @Test
    public void theFrameworksSecretMenuListsItsScreensAndTheEntriesComeFromThePreset() {
        Activity menu = Robolectric.buildActivity(org.rs.framework.secret.SecretMenuActivity.class).setup().get();
        List<String> rows = labels(menu);
        // Exactly three rows; they are checked by label rather than by position.
        assertEquals(3, rows.size());
        assertTrue(rows.toString(), rows.containsAll(List.of("入口菜单", "机密菜单", "选择服务器")));
        // The row is found by its label, because the test does not fix the order of rows.
        assertEquals(org.rs.framework.secret.ServerActivity.class.getName(), tap(menu, rows.indexOf("选择服务器")));

        Activity entries = Robolectric.buildActivity(EntryActivity.class).setup().get();
        rows = labels(entries);
        // The two entry rows lead to the landing screen and the main screen.
        assertEquals(2, rows.size());
        assertEquals(LandingActivity.class.getName(), tap(entries, rows.indexOf("启动页")));
        assertEquals(MainActivityGroup.class.getName(), tap(entries, rows.indexOf("首页")));
    }

    @Test
    public void theFrameworksServerPickerChecksTheCustomAddress() {
        Activity servers = Robolectric.buildActivity(org.rs.framework.secret.ServerActivity.class).setup().get();
        // The custom row is last, so its position equals the number of presets.
        int custom = list(servers).getAdapter().getCount() - 1;
        assertEquals(ApplicationQuareFen.servers.length, custom);
        View customRow = row(servers, custom);
        EditText address = (EditText) customRow.findViewById(R.id.editCustom);

        for (String wrong : new String[] { "www.shop.example", "http://127.0.0.1:8/shop/" }) {
            address.setText(wrong);
            customRow.findViewById(R.id.btnSubmit).performClick();
            // Idling the main looper runs any posted work before the toast is read.
            ShadowLooper.idleMainLooper();
            assertEquals("Server address must start with \"http://\", and could not end with \"/\"",
                    ShadowToast.getTextOfLatestToast());
            assertFalse(servers.isFinishing());
        }
        // Neither refused address was stored under the custom key.
        assertFalse(prefs("prefMain").contains("keyServerAddrCustom"));

        // The same address without its trailing slash passes the check, and the picker saves it
        // and sets RsConst.serverAddr.
        address.setText("http://127.0.0.1:8/shop");
        customRow.findViewById(R.id.btnSubmit).performClick();
        assertTrue(servers.isFinishing());
        assertEquals("http://127.0.0.1:8/shop", RsConst.serverAddr);
        assertEquals("http://127.0.0.1:8/shop", prefs("prefMain").getString("keyServerAddrCustom", ""));

        // A preset row is taken as it is.
        servers = Robolectric.buildActivity(org.rs.framework.secret.ServerActivity.class).setup().get();
        list(servers).performItemClick(row(servers, 0), 0, 0);
        assertEquals(ApplicationQuareFen.servers[0][1], RsConst.serverAddr);
    }
}
