/*
 * Checks that the app manager keeps a separate activity stack for each tab key. Activities pushed
 * under one tab are counted, peeked, finished from the top, finished by class and cleared, and
 * none of this touches another tab's stack. Robolectric builds real activities, so isFinishing
 * shows which ones the manager finished.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.stone.lib2.StoneConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The per-tab stacks that the tab host's back and redirect paths read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppManagerTest {

    /**
     * A second activity type, so finishing by class has a class to match that differs from plain
     * Activity.
     */
    private static class Other extends Activity {
    }

    @Test
    public void eachTabKeepsItsOwnStack() {
        AppManager manager = AppManager.getAppManager();
        // Reset first: the counts below expect tab stacks that start empty.
        manager.init();
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Other.class).create().get();
        Activity wow = Robolectric.buildActivity(Activity.class).create().get();
        manager.addActivity(StoneConstants.TAB_ONE, first);
        manager.addActivity(StoneConstants.TAB_ONE, second);
        manager.addActivity(StoneConstants.TAB_FIVE, wow);

        assertEquals(Integer.valueOf(2), manager.getCount(StoneConstants.TAB_ONE));
        assertSame(second, manager.currentActivity(StoneConstants.TAB_ONE));
        // A tab key that was never pushed reports 0, not null.
        assertEquals(Integer.valueOf(0), manager.getCount(7));

        // With no class given, only the top of the stack (second) is finished and popped, which
        // leaves first current.
        manager.finishActivity(StoneConstants.TAB_ONE);
        assertTrue(second.isFinishing());
        assertSame(first, manager.currentActivity(StoneConstants.TAB_ONE));

        // Only first, a plain Activity, is left in TAB_ONE now, so nothing of class Other matches
        // and first stays alive.
        manager.finishActivity(StoneConstants.TAB_ONE, Other.class);
        assertFalse(first.isFinishing());
        // Clearing TAB_ONE finishes first and empties that tab, while TAB_FIVE still has wow on
        // top.
        manager.finishAllActivity(StoneConstants.TAB_ONE);
        assertTrue(first.isFinishing());
        assertEquals(Integer.valueOf(0), manager.getCount(StoneConstants.TAB_ONE));
        assertSame(wow, manager.currentActivity(StoneConstants.TAB_FIVE));
    }
}
