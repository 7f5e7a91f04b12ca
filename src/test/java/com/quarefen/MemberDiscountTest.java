package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MemberDiscountTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopTest.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void explore() {
        ShopTest.login();
        MemberDiscountActivity list = Robolectric.buildActivity(MemberDiscountActivity.class, new Intent().putExtra("title", "会员专享")).setup().get();
        ShopTest.waitUntil(() -> list.discountInfos.size() > 0);
        System.out.println("LIST:\n" + ShopTest.texts(list));
        ListView lv = list.findViewById(R.id.listView);
        lv.performItemClick(null, 0, 0);
        System.out.println("birthday click -> " + shadowOf(list).peekNextStartedActivity());
        lv.performItemClick(null, 1, 1);
        Intent di = shadowOf(list).getNextStartedActivity();
        System.out.println("activity click -> " + di);
        MemberDiscountDetailActivity det = Robolectric.buildActivity(MemberDiscountDetailActivity.class, di).setup().get();
        ShopTest.waitUntil(() -> det.discountInfo != null);
        System.out.println("DETAIL:\n" + ShopTest.texts(det));
        det.doShare(null);
        System.out.println("SHARE " + ShadowAlertDialog.getLatestAlertDialog());
        det.findViewById(R.id.btn_use).performClick();
        Intent ui = shadowOf(det).getNextStartedActivity();
        System.out.println("use -> " + ui);
        MemberZheshangZheActivity use = Robolectric.buildActivity(MemberZheshangZheActivity.class, ui).setup().get();
        ListView shops = use.findViewById(R.id.listViewShop);
        ShopTest.waitUntil(() -> shops.getAdapter() != null);
        ShopTest.waitUntil(() -> shops.getChildCount() > 0);
        System.out.println("USE:\n" + ShopTest.texts(use));
        shops.performItemClick(shops.getChildAt(0), 0, 0);
        System.out.println("DLG " + (ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        System.out.println("USE2:\n" + ShopTest.texts(use));
    }
}
