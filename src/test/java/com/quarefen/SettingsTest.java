/*
 * Drives the settings screens the way a user would, after logging the seed user in against a test
 * shop server started for each test. The first test checks where each settings row navigates, the
 * phone number box's checks and save, and the refused weibo binding. The second test works out the
 * BMI from three spinners, submits it, clears the local size store, and checks that a reopened
 * screen gets the values back from the server, even when the screen is destroyed before the reply
 * arrives. The third test selects one brand or all brands, saves, and reopens the screen to check
 * that the choices were stored.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.stone.lib2.StoneConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Settings' weibo binding, my size (BMI, save, reload), brand preference (select, all, save). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    @Before
    public void setUp() throws Exception {
        // Every screen here acts for a logged-in user, so each test starts from a fresh login
        // through the login screen.
        ShopTest.login();
    }

    @Test
    public void settingsRowsOpenTheirScreensAndWeiboBindingShowsTheServiceRefusal() {
        Activity settings = Robolectric.buildActivity(MyWowSettingActivity.class).setup().get();
        settings.findViewById(R.id.trMyAdress).performClick();
        // getNextStartedActivity removes the intent it returns, so each following row click is
        // checked against its own intent rather than an earlier one.
        assertEquals(AddressListActivity.class, shadowOf(shadowOf(settings).getNextStartedActivity()).getIntentClass());
        settings.findViewById(R.id.trMySize).performClick();
        assertEquals(MyWowMySizeActivity.class, shadowOf(shadowOf(settings).getNextStartedActivity()).getIntentClass());
        settings.findViewById(R.id.trMyBrand).performClick();
        assertEquals(MyWowMyBrandActivity.class, shadowOf(shadowOf(settings).getNextStartedActivity()).getIntentClass());

        settings.findViewById(R.id.trMyTell).performClick();
        // The phone row opens a popup window, not an activity, so the box is taken from the
        // application's most recent popup.
        View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) box.findViewById(R.id.etTel)).setText("");
        box.findViewById(R.id.btnOK).performClick();
        // An empty number is refused locally with a toast, and the popup stays open for the next
        // try.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) box.findViewById(R.id.etTel)).setText("139");
        box.findViewById(R.id.btnOK).performClick();
        // A three-digit number passes the empty check but is refused as malformed.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) box.findViewById(R.id.etTel)).setText("13700000000");
        box.findViewById(R.id.btnOK).performClick();
        // With a valid 11-digit number the popup closes only once the server's reply has been
        // handled, and the saved number then shows in the static user phone.
        ShopTest.waitUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("13700000000", StoneConstants.User_Phone);

        TextView sina = settings.findViewById(R.id.tvSinaState);
        sina.performClick();
        // Idling the main looper delivers the binding outcome before its toast and the state label
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SinaWeibo绑定失败", ShadowToast.getTextOfLatestToast());
        assertEquals("未授权", sina.getText().toString());
    }

    /**
     * Selects the item whose text equals value. The loop does not stop at a match, so with
     * duplicate texts the last match wins, and with no match the selection is left as it was.
     */
    private static Spinner spinner(Activity a, int id, String value) {
        Spinner s = a.findViewById(id);
        for (int i = 0; i < s.getCount(); i++) {
            if (value.equals(s.getItemAtPosition(i).toString())) {
                s.setSelection(i);
            }
        }
        return s;
    }

    @Test
    public void mySizeWorksOutTheBmiSavesAndReloads() {
        Activity size = Robolectric.buildActivity(MyWowMySizeActivity.class).setup().get();
        // The condition already holds, so this only runs the main looper once, letting work posted
        // during setup finish before the spinners are set.
        ShopTest.waitUntil(() -> true);
        spinner(size, R.id.spnShenGao, "170");
        spinner(size, R.id.spnTiZhong, "65");
        spinner(size, R.id.spnXingBie, "女");
        Button bmi = size.findViewById(R.id.btnTiZhongZhiShu);
        bmi.performClick();
        // BMI is weight over height squared: 65 / (1.70 × 1.70) = 65 / 2.89 ≈ 22.49, shown as
        // 22.5.
        assertEquals("22.5", bmi.getText().toString());
        size.findViewById(R.id.btnOk).performClick();
        ShopTest.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the local size store means the values seen after reopening can only come from
        // the server's copy.
        size.getSharedPreferences("QuareFen_Size_Info", Context.MODE_PRIVATE).edit().clear().commit();
        ActivityController<MyWowMySizeActivity> reopened = Robolectric.buildActivity(MyWowMySizeActivity.class).setup();
        Activity again = reopened.get();
        ShopTest.waitUntil(() -> "22.5".contentEquals(((Button) again.findViewById(R.id.btnTiZhongZhiShu)).getText()));
        assertEquals("170", ((Spinner) again.findViewById(R.id.spnShenGao)).getSelectedItem().toString());
        assertEquals("65", ((Spinner) again.findViewById(R.id.spnTiZhong)).getSelectedItem().toString());
        assertEquals("女", ((Spinner) again.findViewById(R.id.spnXingBie)).getSelectedItem().toString());

        // Leaving the screen before the reply arrives: the reply still saves the size.
        again.getSharedPreferences("QuareFen_Size_Info", Context.MODE_PRIVATE).edit().clear().commit();
        again.findViewById(R.id.btnOk).performClick();
        // The screen is torn down while the submit reply may still be pending; the wait below
        // passes only if handling the reply still writes the BMI into the local store.
        reopened.pause().stop().destroy();
        ShopTest.waitUntil(() -> "22.5".equals(again.getSharedPreferences("QuareFen_Size_Info", Context.MODE_PRIVATE).getString("BMI", "")));
    }

    private static Activity brands() {
        Activity a = Robolectric.buildActivity(MyWowMyBrandActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listViewBrand);
        // The list is filled only when the brand reply arrives, and populateItems then lays out
        // rows so that getChildAt(0) returns a view.
        ShopTest.waitUntil(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).populateItems();
        return a;
    }

    private static boolean selected(Activity a, int slot) {
        ImageView mark = ((ListView) a.findViewById(R.id.listViewBrand)).getChildAt(0).findViewById(slot);
        // A slot counts as selected when its mark image was created from the selected drawable
        // resource.
        return shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.guanzhupinpai_xuanzhong;
    }

    private static void save(Activity a) {
        a.findViewById(R.id.btnDone).performClick();
        // Waiting for the screen to finish makes sure the save has completed before the next
        // screen reads the stored choice.
        ShopTest.waitUntil(a::isFinishing);
    }

    @Test
    public void brandPreferenceSelectsOneOrAllAndSaves() {
        Activity a = brands();
        assertTrue(!selected(a, R.id.imageViewItemSelected1));
        View first = ((ListView) a.findViewById(R.id.listViewBrand)).getChildAt(0).findViewById(R.id.imageViewItemIcon1);
        first.performClick();
        assertTrue(selected(a, R.id.imageViewItemSelected1));
        save(a);
        Activity b = brands();
        assertTrue(selected(b, R.id.imageViewItemSelected1));
        assertTrue(!selected(b, R.id.imageViewItemSelected2));
        CheckBox all = b.findViewById(R.id.cbSelectAll);
        all.performClick();
        // Select all changes the adapter's data, so the rows are laid out again before the marks
        // are read; otherwise the old row views would still show.
        shadowOf(((ListView) b.findViewById(R.id.listViewBrand))).populateItems();
        assertTrue(selected(b, R.id.imageViewItemSelected2));
        save(b);
        Activity c = brands();
        assertTrue(selected(c, R.id.imageViewItemSelected2));
        // After select all is saved, both slots of the first row come back selected.
        assertTrue(selected(c, R.id.imageViewItemSelected1));
    }
}
