/*
 * Feeds WeChat SDK responses straight into WXEntryActivity.onResp and checks what the app then
 * shows or broadcasts. The sign-in test first checks the toast the login screen's WeChat button
 * shows, then maps the refusal, cancel and failure codes to their toasts. The share test listens
 * for "SendMessageOK" on the local broadcast manager and expects it only after a successful share.
 */
package com.quarefen.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.quarefen.MyWowLoginActivity;
import com.quarefen.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat's answers to sign-in and share, played here as WeChat would hand them in. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static WXEntryActivity answer(BaseResp resp, int errCode) {
        // Built with an empty intent; the response is then handed in directly rather than through
        // the intent.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        // In the SDK's BaseResp codes, 0 is ok, -1 a common error, -2 a user cancel and -4 an auth
        // denial.
        resp.errCode = errCode;
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void signInIsRefusedByTheStandInAndRefusalAndCancelAreShown() {
        Activity login = Robolectric.buildActivity(MyWowLoginActivity.class).setup().get();
        login.findViewById(R.id.btnWeChat).performClick();
        assertEquals(login.getString(R.string.wechat_client_inavailable), ShadowToast.getTextOfLatestToast());

        // The entry screen finishes after it handles the answer.
        assertTrue(answer(new SendAuth.Resp(), -4).isFinishing());
        assertEquals("授权已被拒绝", ShadowToast.getTextOfLatestToast());
        answer(new SendAuth.Resp(), -2);
        assertEquals("授权已取消", ShadowToast.getTextOfLatestToast());
        answer(new SendAuth.Resp(), -1);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSharedMessageSendsSendMessageOk() {
        final List<Intent> got = new ArrayList<Intent>();
        Context app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("SendMessageOK"));
        answer(new SendMessageToWX.Resp(), -2);
        // LocalBroadcastManager delivers through a main-thread handler, so the main looper is
        // idled before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled share sends nothing.
        assertEquals(0, got.size());
        assertTrue(answer(new SendMessageToWX.Resp(), 0).isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // A successful share sends exactly one broadcast.
        assertEquals(1, got.size());
    }
}
