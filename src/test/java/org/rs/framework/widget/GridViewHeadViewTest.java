/*
 * Builds a GridViewHeadView around a two-column grid of 60 items and drives it with touches sent
 * straight to the grid. A long drag down from the top must show the release tips, call the refresh
 * listener on release and reset the tips after onRefreshComplete. A short drag up after selecting
 * the last item must call the more listener.
 */
package org.rs.framework.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.rs.framework.R;

/** The grid with pull-to-refresh at its top and "more" at its end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridViewHeadViewTest {

    private static void touch(GridView grid, int action, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 50, y, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
        // Runs what the views posted to the main looper before the next event or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullDownRefreshesAndDraggingAtTheEndAsksForMore() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // as a layout declares it: the view with one GridView inside
        GridViewHeadView view = new GridViewHeadView(screen);
        GridView grid = new GridView(screen);
        grid.setNumColumns(2);
        // Height 0 with weight 1 gives the grid the height the LinearLayout has left over.
        view.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The view is built in code, not inflated, so the call the inflater would make after
        // adding the child is made by hand.
        view.onFinishInflate();
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            items.add("item " + i);
        }
        grid.setAdapter(new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_1, items));
        // A fixed 480 by 600 size gives the grid real bounds to lay its rows out in.
        screen.setContentView(view, new ViewGroup.LayoutParams(480, 600));
        shadowOf(Looper.getMainLooper()).idle();

        final List<String> asked = new ArrayList<String>();
        view.setOnRefreshListener(() -> asked.add("refresh"));
        view.setOnMoreListener(list -> asked.add("more"));
        TextView tips = view.findViewById(R.id.txtHeadTips);

        touch(grid, MotionEvent.ACTION_DOWN, 10);
        touch(grid, MotionEvent.ACTION_MOVE, 2000);
        touch(grid, MotionEvent.ACTION_MOVE, 2000);
        assertEquals("松开刷新", tips.getText().toString());
        touch(grid, MotionEvent.ACTION_UP, 2000);
        assertEquals("[refresh]", asked.toString());
        assertEquals("正在刷新…", tips.getText().toString());
        view.onRefreshComplete();
        assertEquals("下拉刷新", tips.getText().toString());

        // Index 59 scrolls the grid to its last row, so the drag up below starts at the end.
        grid.setSelection(items.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        touch(grid, MotionEvent.ACTION_DOWN, 500);
        touch(grid, MotionEvent.ACTION_MOVE, 450);
        touch(grid, MotionEvent.ACTION_MOVE, 400);
        touch(grid, MotionEvent.ACTION_UP, 400);
        assertEquals("[refresh, more]", asked.toString());
    }
}
