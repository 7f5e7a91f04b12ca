/*
 * Tests the referrer screen, its scan into the capture screen, the points rebate list and the two
 * note screens. The helpers open a screen and wait for the server reply that fills its data,
 * because loading is asynchronous. The scan test logs in as the referrer to read the share code,
 * switches to a second user, and feeds the code to the capture screen as one camera preview frame
 * encoded as a QR code; it then logs in as the referrer again to see the rebate credited.
 */
package com.quarefen.a1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quarefen.R;
import com.quarefen.ShopTest;
import com.quarefen.scan.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The referrer screen, its scan, the points rebate list and the notes. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    private static RecommendActivity openReferrer() {
        RecommendActivity referrer = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        // credits stays null until the referrer data arrives, and its shareurl is the code a
        // friend scans.
        ShopTest.waitUntil(() -> referrer.credits != null);
        return referrer;
    }

    private static PointsRebateActivity openRebate(Activity from) {
        // The click only records the rebate screen's intent; the screen is built from that intent
        // by hand.
        from.findViewById(R.id.layout_jifen).performClick();
        PointsRebateActivity rebate = Robolectric.buildActivity(PointsRebateActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ShopTest.waitUntil(() -> rebate.creditsList != null);
        return rebate;
    }

    @Test
    public void referrerScreen() {
        ShopTest.login();
        RecommendActivity referrer = openReferrer();
        assertTrue(ShopTest.texts(referrer).contains("推荐好友，双方各得100积分\nID:1\n好友扫描二维码即可成为您的推荐人"));
        // The count layout stays hidden while the user has no referrer.
        assertEquals(View.INVISIBLE, referrer.findViewById(R.id.layoutCount).getVisibility());

        referrer.findViewById(R.id.layout_share).performClick();
        AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(platforms).getItems().length > 0);

        referrer.findViewById(R.id.layout_saoyisao).performClick();
        Intent scan = shadowOf(referrer).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("我的推荐人", scan.getStringExtra("title"));

        PointsRebateActivity rebate = openRebate(referrer);
        assertTrue(ShopTest.texts(rebate).contains("推荐人数 0\n获得积分\n可用积分 1000\n返利说明"));
        // Calls the note handler directly rather than through a view click.
        rebate.showNote(null);
        Activity rebateNote = Robolectric.buildActivity(RebateNoteActivity.class,
                shadowOf(rebate).getNextStartedActivity()).setup().get();
        assertTrue(ShopTest.texts(rebateNote).contains("每成功推荐一位好友得100积分"));

        referrer.showNote(null);
        Activity note = Robolectric.buildActivity(NoteActivity.class, shadowOf(referrer).getNextStartedActivity()).setup().get();
        assertTrue(ShopTest.texts(note).contains("活动说明"));
    }

    @Test
    public void aFriendScansTheReferrersCode() throws Exception {
        ShopTest.login();
        String code = openReferrer().credits.shareurl;

        ShopTest.login(ShopTest.OTHER_PHONE);
        RecommendActivity friend = openReferrer();
        friend.findViewById(R.id.layout_saoyisao).performClick();
        // The capture screen is built after the grant, so the permission is already in place when
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(friend).getNextStartedActivity()).setup().get();
        scan(capture, code);
        ShopTest.waitUntil(capture::isFinishing);
        assertEquals("扫描成功", ShadowToast.getTextOfLatestToast());
        // the reply's referee flag reaches the open referrer screen
        assertEquals(View.VISIBLE, friend.findViewById(R.id.layoutCount).getVisibility());
        assertEquals("100", ((TextView) friend.findViewById(R.id.tv_count)).getText().toString());

        // a second referrer is refused
        capture = Robolectric.buildActivity(CaptureActivity.class, capture.getIntent()).setup().get();
        scan(capture, code);
        ShopTest.waitUntil(() -> "您已经有推荐人了".equals(ShadowToast.getTextOfLatestToast()));

        ShopTest.login();
        PointsRebateActivity rebate = openRebate(openReferrer());
        // One referral adds 100 to the 1000 points, giving 1100.
        assertTrue(ShopTest.texts(rebate).contains("推荐人数 1\n获得积分\n可用积分 1100"));
        ListView entries = rebate.findViewById(R.id.listView);
        assertTrue(ShopTest.texts(entries.getAdapter().getView(0, null, entries)).endsWith("\n推荐好友另一位用户\n"));
    }

    /** Hands the scan screen one preview frame that shows the code as a QR code. */
    private static void scan(CaptureActivity capture, String code) throws Exception {
        // Opens the Robolectric camera only to read the preview size, which sets the size of both
        // the QR matrix and the frame.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 frame holds width*height luminance bytes followed by half as many chroma
        // bytes; for 640x480 that is 307200 + 153600 = 460800. Only the luminance plane is filled,
        // and the chroma bytes stay zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become 0 and light ones 255, stored row by row at y*width+x.
                frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        camera.release();
        // Delivers the frame the way the camera's preview callback would.
        capture.onPreviewFrame(frame, camera);
    }
}
