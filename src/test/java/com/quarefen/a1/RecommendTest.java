package com.quarefen.a1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quarefen.R;
import com.quarefen.ShopTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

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
        RecommendActivity rec = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        ShopTest.waitUntil(() -> rec.credits != null);
        System.out.println("REC:\n" + ShopTest.texts(rec));
        rec.findViewById(R.id.layout_share).performClick();
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("SHARE " + d + " " + (d == null ? "" : shadowOf(d).getItems().length));
        rec.findViewById(R.id.layout_saoyisao).performClick();
        System.out.println("SCAN " + shadowOf(rec).getNextStartedActivity());
        rec.findViewById(R.id.layout_jifen).performClick();
        Intent ri = shadowOf(rec).getNextStartedActivity();
        System.out.println("REB " + ri);
        PointsRebateActivity reb = Robolectric.buildActivity(PointsRebateActivity.class, ri).setup().get();
        ShopTest.waitUntil(() -> reb.creditsList != null);
        System.out.println("REBATE:\n" + ShopTest.texts(reb));
        reb.showNote(null);
        Intent ni = shadowOf(reb).getNextStartedActivity();
        Activity note = Robolectric.buildActivity(RebateNoteActivity.class, ni).setup().get();
        System.out.println("RNOTE:\n" + ShopTest.texts(note));
        rec.showNote(null);
        Intent n2 = shadowOf(rec).getNextStartedActivity();
        Activity note2 = Robolectric.buildActivity(NoteActivity.class, n2).setup().get();
        System.out.println("NOTE:\n" + ShopTest.texts(note2));
    }
}
