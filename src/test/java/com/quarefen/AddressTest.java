/*
 * Robolectric tests of the address screens against the shop test server, with a user logged in
 * before each test. The helpers build the address form, fill its five fields and submit, save a
 * valid address and wait for the form to finish with RESULT_OK, and wait until the list shows a
 * given number of rows. The tests cover field checks, saving, editing, a failed save with the
 * server down, deleting and choosing an address in the list, and the phone screen's checks.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.stone.lib2.StoneConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The address list, the address form and the phone screen. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Gives each test a running shop server. shop.server is stopped partway through one test to
     * force a failed save.
     */
    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    @Before
    public void setUp() throws Exception {
        ShopTest.login();
    }

    private static AdressActivity form(Intent intent) {
        return Robolectric.buildActivity(AdressActivity.class, intent).setup().get();
    }

    private static void fill(AdressActivity form, String name, String phone, String postCode, String city, String address) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_postcode)).setText(postCode);
        ((EditText) form.findViewById(R.id.et_city)).setText(city);
        ((EditText) form.findViewById(R.id.et_adress)).setText(address);
        // Submits by calling onStore directly with a null View.
        form.onStore(null);
    }

    private static void save(String name) {
        AdressActivity form = form(null);
        fill(form, name, "13911112222", "200000", "上海", "南京路1号");
        // Waits for the form to finish rather than checking at once, since the save's outcome
        // arrives later.
        ShopTest.waitUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    private static ListView rows(ActivityController<AddressListActivity> list, int count) {
        ListView rows = list.get().findViewById(R.id.listView);
        // Waits until the adapter reports count rows, then populateItems lays them out so
        // getChildAt can reach them.
        ShopTest.waitUntil(() -> rows.getAdapter().getCount() == count);
        shadowOf(rows).populateItems();
        return rows;
    }

    @Test
    public void addressFormChecksItsFieldsAndSavesAndEdits() {
        AdressActivity form = form(null);
        // An empty postcode gives the incomplete-form toast. The 7-digit phone in the next fill
        // gives the phone-number toast, and neither attempt finishes the form.
        fill(form, "张三", "13911112222", "", "上海", "南京路1号");
        assertEquals("请您把相关信息填写完整", ShadowToast.getTextOfLatestToast());
        fill(form, "张三", "1391111", "200000", "上海", "南京路1号");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        save("张三");

        ActivityController<AddressListActivity> list = Robolectric.buildActivity(AddressListActivity.class).setup();
        rows(list, 1).getChildAt(0).findViewById(R.id.address_edit).performClick();
        // The edit button starts the form with an Intent, and the form built from it opens filled
        // with the saved address.
        Intent edit = shadowOf(list.get()).getNextStartedActivity();
        AdressActivity editing = form(edit);
        assertEquals("南京路1号", ((EditText) editing.findViewById(R.id.et_adress)).getText().toString());
        ((EditText) editing.findViewById(R.id.et_name)).setText("李四");
        editing.onStore(null);
        ShopTest.waitUntil(editing::isFinishing);
        // Pausing and resuming the list brings the changed name. Each poll repopulates the rows
        // until 李四 shows.
        list.pause().resume();
        ListView rows = list.get().findViewById(R.id.listView);
        ShopTest.waitUntil(() -> {
            shadowOf(rows).populateItems();
            return ShopTest.texts(rows).contains("李四");
        });
        // Still one row, so the edit changed the address instead of adding a second one.
        assertEquals(1, rows.getAdapter().getCount());

        // With the server stopped, the form still finishes, but it shows the save-failure toast.
        shop.server.stop();
        AdressActivity failing = form(null);
        fill(failing, "王五", "13911112222", "200000", "上海", "南京路2号");
        ShopTest.waitUntil(failing::isFinishing);
        assertEquals("地址保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressListSetsTheDefaultDeletesAndRefusesBackWithoutOne() {
        // With no address saved, back is refused with a toast asking to choose a delivery address.
        ActivityController<AddressListActivity> empty = Robolectric.buildActivity(AddressListActivity.class).setup();
        empty.get().onBackPressed();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.get().isFinishing());

        save("张三");
        save("李四");
        ActivityController<AddressListActivity> list = Robolectric.buildActivity(AddressListActivity.class).setup();
        ListView rows = rows(list, 2);
        assertTrue(ShopTest.texts(rows).contains("李四"));
        // Deletes the first of the two rows. Back is still refused afterwards.
        rows.getChildAt(0).findViewById(R.id.address_delete).performClick();
        ShopTest.waitUntil(() -> true);
        list.get().onBackPressed();
        assertFalse(list.get().isFinishing());
        shadowOf(rows).populateItems();
        // Choosing the remaining row as the address finishes the list with RESULT_OK.
        rows.getChildAt(0).findViewById(R.id.address_set).performClick();
        ShopTest.waitUntil(list.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list.get()).getResultCode());

        // A new list shows the single remaining address, and this time back finishes it.
        ActivityController<AddressListActivity> again = Robolectric.buildActivity(AddressListActivity.class).setup();
        assertTrue(ShopTest.texts(rows(again, 1)).contains("李四"));
        again.get().onBackPressed();
        assertTrue(again.get().isFinishing());
    }

    @Test
    public void phoneIsCheckedAndSaved() {
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        EditText edit = phone.findViewById(R.id.phone_edit);
        // An empty number and then a 3-digit number each give their own toast and keep the screen
        // open. An 11-digit number starting with 1 finishes the screen, with the number both in
        // the result Intent and in StoneConstants.User_Phone.
        edit.setText("");
        phone.doCompelete(null);
        assertTrue(ShadowToast.showedToast("请输入手机号码"));
        edit.setText("139");
        phone.doCompelete(null);
        assertTrue(ShadowToast.showedToast("请输入正确的手机号码"));
        assertFalse(phone.isFinishing());
        edit.setText("13922223333");
        phone.doCompelete(null);
        ShopTest.waitUntil(phone::isFinishing);
        assertEquals("13922223333", shadowOf(phone).getResultIntent().getStringExtra("phone"));
        assertEquals("13922223333", StoneConstants.User_Phone);
    }
}
