/*
 * Checks the points rules, the about screen with each page it opens, and feedback, all against the
 * shop server. Robolectric only records the intents that an activity starts, so the pages reached
 * from about are built here from the class of the last recorded intent.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Points rules, about and the pages it opens (FAQ, introduction, QR page, feedback); feedback. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /**
     * Provides the shop server that the rules text and the feedback submission reach.
     */
    @Rule
    public final ShopTest.Server shop = new ShopTest.Server();

    @Test
    public void pointsRulesShowTheServerText() {
        Activity rules = Robolectric.buildActivity(MyWowIntegralRuleActivity.class).setup().get();
        // The rules text comes from the server, so the test waits for it to appear instead of
        // asserting right away.
        ShopTest.waitUntil(() -> ShopTest.texts(rules).contains("每消费1元积1分"));
    }

    /**
     * Builds a new activity of the class that `from` last started. Only the class is used: the
     * recorded intent's extras are not passed on.
     */
    private static Activity opened(Activity from) {
        Class<? extends Activity> type = shadowOf(shadowOf(from).getNextStartedActivity()).getIntentClass().asSubclass(Activity.class);
        return Robolectric.buildActivity(type).setup().get();
    }

    @Test
    public void aboutShowsTheVersionAndOpensEachPage() {
        MyWowAboutActivity about = Robolectric.buildActivity(MyWowAboutActivity.class).setup().get();
        assertTrue(ShopTest.texts(about).contains("购引   v"));
        // Each go handler is called directly with a null view and records the intent for its page.
        about.goProblem(null);
        assertTrue(ShopTest.texts(opened(about)).contains("如何购买商品"));
        about.goIntroduction(null);
        assertTrue(ShopTest.texts(opened(about)).contains("购引是一款商场购物应用"));
        about.goDimensionsCode(null);
        assertTrue(ShopTest.texts(opened(about)).contains("扫描二维码，下载购引客户端"));
        about.goRule(null);
        assertTrue(opened(about) instanceof MyWowIntegralRuleActivity);
        about.goFeedback(null);
        assertTrue(opened(about) instanceof FeedbackActivity);
    }

    @Test
    public void feedbackNeedsContentAndPhoneAndIsSent() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = feedback.findViewById(R.id.et_feedback);
        EditText phone = feedback.findViewById(R.id.et_phone);
        phone.setText(ShopTest.PHONE);
        // Content empty with the phone filled gives the content message, and the next step
        // reverses this, so each empty field is shown to have its own message.
        feedback.onCommit(null);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        content.setText("希望多些品牌");
        phone.setText("");
        feedback.onCommit(null);
        assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText(ShopTest.PHONE);
        feedback.onCommit(null);
        // A successful send is reported by a toast and sets RESULT_OK for the caller.
        ShopTest.waitUntil(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
    }
}
