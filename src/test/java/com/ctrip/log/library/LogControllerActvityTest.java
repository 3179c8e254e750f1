/*
 * Builds the log controller activity under Robolectric and drives its tag list through views
 * looked up by R$id. Adding with empty input adds no row. Adding "net" appends one row whose first
 * child is a checked box and whose second shows the tag; it also sets the flag in FlagStore and
 * empties the input. The uncheck-all button then unsets that flag.
 */
package com.ctrip.log.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.flags.FlagStore;

/** The log controller page: its layout and views are found under the numbers the library's code names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogControllerActvityTest {

    @Test
    public void addedTagIsSetAndUncheckAllClearsIt() {
        LogControllerActvity page = Robolectric.buildActivity(LogControllerActvity.class).setup().get();
        ViewGroup rows = page.findViewById(R$id.content);
        // Counting rows first keeps the checks independent of however many rows the page starts
        // with.
        int before = rows.getChildCount();

        EditText input = page.findViewById(R$id.tag);
        page.findViewById(R$id.addtag).performClick(); // empty input adds nothing
        assertEquals(before, rows.getChildCount());
        input.setText("net");
        page.findViewById(R$id.addtag).performClick();
        assertEquals(before + 1, rows.getChildCount());
        // The new row is appended last, so it sits at the old child count.
        ViewGroup row = (ViewGroup) rows.getChildAt(before);
        assertEquals("net", ((TextView) row.getChildAt(1)).getText().toString());
        assertTrue(((CheckBox) row.getChildAt(0)).isChecked());
        assertTrue(FlagStore.getInstance().isFlagSet("net"));
        assertEquals("", input.getText().toString());

        // Unchecking all reaches the FlagStore singleton, not only the page's views.
        page.findViewById(R$id.unchecked_all).performClick();
        assertFalse(FlagStore.getInstance().isFlagSet("net"));
    }
}
