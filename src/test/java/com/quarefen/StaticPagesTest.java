/*
 * Opens each page that only shows a text and checks that the named button closes it. The
 * introduction is reached through the about screen, and its started intent is reused to build the
 * page.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarefen.a1.NoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pages that only show a text and close: introduction, note and reserve failed. */
@RunWith(RobolectricTestRunner.class)
public class StaticPagesTest {

    /** The first button of the page whose text is the given one. */
    private static View button(View view, String text) {
        // Depth-first search in child order: the first Button whose text equals the given text is
        // returned. contentEquals compares against the CharSequence from getText.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no button in the tree has that text.
        return null;
    }

    private static boolean closesBy(Class<? extends Activity> type, Intent intent, String text) {
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        button(a.getWindow().getDecorView(), text).performClick();
        // Closing is detected by isFinishing right after the click, before any lifecycle step
        // runs.
        return a.isFinishing();
    }

    @Test
    public void eachPageClosesByItsButtons() {
        MyWowAboutActivity about = Robolectric.buildActivity(MyWowAboutActivity.class).setup().get();
        // Called directly without a view; the only effect checked is the intent it starts.
        about.goIntroduction(null);
        Intent intro = shadowOf(about).getNextStartedActivity();
        assertEquals(MyWowIntroductionActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(closesBy(MyWowIntroductionActivity.class, intro, "返回"));

        assertTrue(closesBy(NoteActivity.class, new Intent(), "返回"));
        // The reserve-failed page is built twice because the first click finishes it, and each of
        // its two buttons is checked on a fresh page.
        assertTrue(closesBy(ReserveFailedActivity.class, new Intent(), "重新预约"));
        assertTrue(closesBy(ReserveFailedActivity.class, new Intent(), "确定"));
    }
}
