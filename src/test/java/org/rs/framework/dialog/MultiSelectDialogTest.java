/*
 * Opens MultiSelectDialog on a code table of three sizes in a Robolectric activity and drives it
 * through its own views. A tick can be set by name with setCheckedList or by clicking the "all"
 * box, and OK passes the dialog's code with the ticked ids and names to the listener. A second
 * dialog checks that the cancel listener given to the constructor runs once when the cancel button
 * is pressed.
 */
package org.rs.framework.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.rs.framework.R;
import org.rs.framework.model.CodeTableModel;

/** Choosing several entries of a code table: all at first, then the ones named or ticked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiSelectDialogTest {

    /**
     * Three entries with ids "1" to "3" and names S, M and L, in that order.
     */
    private static ArrayList<CodeTableModel> sizes() {
        ArrayList<CodeTableModel> list = new ArrayList<CodeTableModel>();
        String[] names = { "S", "M", "L" };
        for (int i = 0; i < names.length; i++) {
            CodeTableModel m = new CodeTableModel();
            m.id = String.valueOf(i + 1);
            m.name = names[i];
            list.add(m);
        }
        return list;
    }

    @Test
    public void okHandsOnTheTickedEntries() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> chosen = new ArrayList<String>();
        MultiSelectDialog dialog = new MultiSelectDialog(screen, 5, sizes());
        dialog.setOnMultiSelectDialogOkLisenter((id, ids, names) -> {
            // The lists are sorted so the result does not depend on the order the dialog reports
            // them.
            Collections.sort(ids);
            Collections.sort(names);
            chosen.add(id + " " + ids + " " + names);
        });
        dialog.show();
        CheckBox all = dialog.findViewById(R.id.boxAll);
        assertTrue(all.isChecked());

        // Entries are chosen by name; ticking only two of three clears the "all" box.
        dialog.setCheckedList(new ArrayList<String>(Arrays.asList("M", "L")));
        assertFalse(all.isChecked());
        dialog.findViewById(R.id.btnOk).performClick();
        // The names M and L map to ids 2 and 3, and the first number is the code 5 given to the
        // constructor.
        assertEquals("[5 [2, 3] [L, M]]", chosen.toString());
        // OK also closes the dialog.
        assertFalse(dialog.isShowing());

        // naming every entry ticks "all"; unticking "all" clears every entry
        dialog.setCheckedList(new ArrayList<String>(Arrays.asList("S", "M", "L")));
        assertTrue(all.isChecked());
        all.performClick();
        dialog.findViewById(R.id.btnOk).performClick();
        // Unticking "all" cleared every entry, so the second OK reports empty lists.
        assertEquals("5 [] []", chosen.get(1));

        // the caller's cancel listener hears the cancel once
        final int[] cancelled = { 0 };
        // This constructor also takes a boolean and the cancel listener, which counts its calls in
        // the array.
        MultiSelectDialog other = new MultiSelectDialog(screen, 6, true, d -> cancelled[0]++, sizes());
        other.show();
        other.findViewById(R.id.btnCancel).performClick();
        // Dialog cancel messages are delivered through the main looper, so it must run before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cancelled[0]);
        assertFalse(other.isShowing());
    }
}
