/*
 * Checks that CRNPickerManager builds picker rows from each item's label and shows the row named
 * by the selected prop, whichever of the two props comes first in an update batch. Props are
 * applied through the manager's setters. Each batch ends with onAfterUpdateTransaction, as React
 * Native calls it after applying a view's props.
 */
package com.elvalio.atom.crn.views.picker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A page's picker (JS "CRNPicker"): its rows come from the items' labels, and the selected row is the one shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNPickerManagerTest {

    /**
     * Builds the items array. Each value is the label lower-cased, so a row reading "Wed" can only
     * have come from the label.
     */
    private static WritableNativeArray items(String... labels) {
        WritableNativeArray items = new WritableNativeArray();
        for (String label : labels) {
            WritableNativeMap item = new WritableNativeMap();
            item.putString("label", label);
            item.putString("value", label.toLowerCase());
            items.pushMap(item);
        }
        return items;
    }

    /**
     * Reads the text of the current row from the picker's adapter, which must be the manager's
     * StringArrayAdapter or the cast fails.
     */
    private static String shown(CRNPicker picker) {
        return ((CRNPickerManager.StringArrayAdapter) picker.getAdapter()).getItemAt(picker.getCurrentItem());
    }

    @Test
    public void theSelectedRowOfTheItemsIsShownInEitherPropOrder() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ThemedReactContext context = new ThemedReactContext(new ReactApplicationContext(RuntimeEnvironment.getApplication()), page);
        CRNPickerManager manager = new CRNPickerManager();
        CRNPicker picker = (CRNPicker) manager.createViewInstance(context);

        // First batch: the selection arrives before the rows it points into.
        manager.setSelected(picker, 2);
        // Index 2 of Mon, Tue, Wed, Thu is Wed. The picker must show it once the batch ends, even
        // though the selection arrived first.
        manager.setItems(picker, items("Mon", "Tue", "Wed", "Thu"));
        manager.onAfterUpdateTransaction(picker);
        assertEquals(4, picker.getAdapter().getItemsCount());
        assertEquals(2, picker.getCurrentItem());
        assertEquals("Wed", shown(picker));

        // Next batch: new rows, then a new selection.
        manager.setItems(picker, items("Cash", "Card"));
        manager.setSelected(picker, 1);
        manager.onAfterUpdateTransaction(picker);
        assertEquals(2, picker.getAdapter().getItemsCount());
        assertEquals("Card", shown(picker));
    }
}
