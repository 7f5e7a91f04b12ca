package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The per-tab stacks that the tab host's back and redirect paths read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppManagerTest {

    private static class Other extends Activity {
    }

    @Test
    public void eachTabKeepsItsOwnStack() {
        AppManager manager = AppManager.getAppManager();
        manager.init();
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Other.class).create().get();
        Activity wow = Robolectric.buildActivity(Activity.class).create().get();
        manager.addActivity(1, first);
        manager.addActivity(1, second);
        manager.addActivity(5, wow);

        assertEquals(Integer.valueOf(2), manager.getCount(1));
        assertSame(second, manager.currentActivity(1));
        assertEquals(Integer.valueOf(0), manager.getCount(7));

        manager.finishActivity(1);
        assertTrue(second.isFinishing());
        assertSame(first, manager.currentActivity(1));

        manager.finishActivity(1, Other.class);
        assertFalse(first.isFinishing());
        manager.finishAllActivity(1);
        assertTrue(first.isFinishing());
        assertEquals(Integer.valueOf(0), manager.getCount(1));
        assertSame(wow, manager.currentActivity(5));
    }
}
