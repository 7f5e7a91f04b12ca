package com.quarefen;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarefen.a1.NoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pages that only show a text and close: note and reserve failed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StaticPagesTest {

    /** The first button of the page whose text is the given one. */
    private static View button(View view, String text) {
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
        return null;
    }

    private static boolean closesBy(Class<? extends Activity> type, String text) {
        Activity a = Robolectric.buildActivity(type).setup().get();
        button(a.getWindow().getDecorView(), text).performClick();
        return a.isFinishing();
    }

    @Test
    public void eachPageClosesByItsButtons() {
        assertTrue(closesBy(NoteActivity.class, "返回"));
        assertTrue(closesBy(ReserveFailedActivity.class, "重新预约"));
        assertTrue(closesBy(ReserveFailedActivity.class, "确定"));
    }
}
