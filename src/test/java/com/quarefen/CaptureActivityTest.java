/*
 * Feeds hand-made camera preview frames to the scan screen and checks how it handles what they
 * decode to. A blank frame leaves the screen open. A QR code holding a score code closes it with a
 * points toast and returns the code as its result. Under the referrer title, a link the server
 * refuses is shown as a toast and the screen stays open. Camera permission is granted before each
 * test, and the surface callbacks are invoked by hand before any frame is sent.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quarefen.scan.CaptureActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** The scan screen with the titles its callers give it; the test plays the camera. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * The ShopTest server rule that the scan screen's requests go to.
     */
    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    @Before
    public void setUp() throws Exception {
        ShopTest.login();
        ShadowToast.reset();
        // The scan screen gets camera permission up front, so no permission prompt gets in the
        // way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** A preview frame (NV21) of the camera's preview size, showing the code, or blank. */
    private static byte[] frame(Camera.Size size, String code) throws Exception {
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter size, so it
        // needs width*height*3/2 bytes; a 640x480 preview, for example, takes 460800 bytes.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 255, so the luma plane reads as white. Only luma bytes are darkened
        // below to draw the code's dark modules.
        Arrays.fill(data, (byte) 255);
        if (code != null) {
            // The code fills three quarters of the shorter side; with a 480-pixel height that is a
            // 360-pixel square.
            int side = Math.min(size.width, size.height) * 3 / 4;
            BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (m.get(x, y)) {
                        // The square is centred in the luma plane. Row y lands at y + (height -
                        // side) / 2 and column x at x + (width - side) / 2, so for 640x480 with
                        // side 360 its top-left corner is at column 140, row 60.
                        data[(y + (size.height - side) / 2) * size.width + x + (size.width - side) / 2] = 0;
                    }
                }
            }
        }
        return data;
    }

    /** Opens the scan screen with a caller's title and plays the surface coming up. */
    private static CaptureActivity open(String title) {
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class, new Intent().putExtra("title", title)).setup().get();
        // The caller's title extra is what the title view shows.
        assertEquals(title, ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        // Robolectric's fake holder never creates a surface on its own, so each registered
        // callback is given surfaceCreated here.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return a;
    }

    @Test
    public void aScannedScoreCodeEarnsPoints() throws Exception {
        CaptureActivity a = open("扫一扫");
        // Robolectric's shadow camera; its preview size sets the dimensions of every frame built
        // below.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();

        a.onPreviewFrame(frame(size, null), camera);
        // A blank frame gives no event to wait for, so the test waits a fixed half second and then
        // checks that the screen is still open.
        long end = System.currentTimeMillis() + 500;
        ShopTest.waitUntil(() -> System.currentTimeMillis() > end);
        assertFalse(a.isFinishing());

        a.onPreviewFrame(frame(size, "SCORE50"), camera);
        ShopTest.waitUntil(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals("获得50积分", ShadowToast.getTextOfLatestToast());
        // On success the screen returns RESULT_OK with the decoded text under the "QRCode" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("SCORE50", shadowOf(a).getResultIntent().getStringExtra("QRCode"));
    }

    @Test
    public void aRefusedReferrerCodeIsShownAndTheScreenStays() throws Exception {
        CaptureActivity a = open("我的推荐人");
        Camera camera = Camera.open();

        // A referrer share link whose code the server refuses. The screen only shows the refusal
        // toast.
        a.onPreviewFrame(frame(camera.getParameters().getPreviewSize(), "http://127.0.0.1/share?referee=1"), camera);
        ShopTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("无效的推荐码", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
