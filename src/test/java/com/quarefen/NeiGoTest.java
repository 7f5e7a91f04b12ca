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
public class NeiGoTest {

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
        Intent hi = new Intent().putExtra("discount", "9.5").putExtra("content", "逛商场享折上折");
        hi.setClass(org.robolectric.RuntimeEnvironment.getApplication(), NeiGoHomeActivity.class);
        Activity home = Robolectric.buildActivity(NeiGoHomeActivity.class, hi).setup().get();
        System.out.println("HOME:\n" + ShopTest.texts(home));
        ((NeiGoHomeActivity) home).startNeiGo(null);
        Intent ni = shadowOf(home).getNextStartedActivity();
        NeiGoActivity neigo = Robolectric.buildActivity(NeiGoActivity.class, ni).setup().get();
        ListView malls = neigo.findViewById(R.id.listViewMall);
        ShopTest.waitUntil(() -> malls.getAdapter().getCount() > 0);
        System.out.println("NEIGO:\n" + ShopTest.texts(neigo));
        malls.performItemClick(malls.getAdapter().getView(0, null, malls), 0, 0);
        ListView shops = neigo.findViewById(R.id.listViewShop);
        System.out.println("SHOPS:\n" + ShopTest.texts(neigo));
        shops.performItemClick(shops.getAdapter().getView(0, null, shops), 0, 0);
        neigo.findViewById(R.id.btn_pay_now).performClick();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        ((EditText) neigo.findViewById(R.id.et_pay)).setText("120");
        neigo.findViewById(R.id.btn_pay_now).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("DLG " + shadowOf(d).getMessage());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShopTest.waitUntil(() -> shadowOf(neigo).peekNextStartedActivity() != null);
        Intent pi = shadowOf(neigo).getNextStartedActivity();
        System.out.println("PAY " + pi + " " + pi.getExtras());
        PayZheActivity pay = Robolectric.buildActivity(PayZheActivity.class, pi).setup().get();
        System.out.println("PAYZHE:\n" + ShopTest.texts(pay));
        pay.findViewById(R.id.btn_conf).performClick();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.payContent).performClick();
        System.out.println("YUE:\n" + ShopTest.texts(pay));
        pay.findViewById(R.id.payContent).performClick();
        ((android.widget.CheckBox) pay.findViewById(R.id.checkBoxPayClient)).setChecked(true);
        pay.findViewById(R.id.btn_conf).performClick();
        ShopTest.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
        AlertDialog d2 = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("ALI " + shadowOf(d2).getMessage() + " " + d2.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        d2.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ((android.widget.CheckBox) pay.findViewById(R.id.checkBoxPayWechat)).setChecked(true);
        System.out.println("checked " + ((android.widget.CheckBox) pay.findViewById(R.id.checkBoxPayClient)).isChecked());
        pay.findViewById(R.id.btn_conf).performClick();
        ShopTest.waitUntil(() -> "请下载最新版本的微信".equals(ShadowToast.getTextOfLatestToast()));
        org.robolectric.android.controller.ActivityController<PayZheActivity> c = org.robolectric.Robolectric.buildActivity(PayZheActivity.class, pi);
        pay.onResume();
        System.out.println("PD " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        ShopTest.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != d2);
        AlertDialog d3 = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("POLL " + shadowOf(d3).getMessage());
        pay.onBackPressed();
        AlertDialog d4 = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("BACK " + shadowOf(d4).getMessage());
        d4.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        System.out.println("fin " + pay.isFinishing());
    }
}
