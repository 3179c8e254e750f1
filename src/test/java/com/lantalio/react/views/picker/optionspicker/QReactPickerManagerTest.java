/*
 * Feeds picker views the column data and selected indexes a JS picker would send, through one
 * shared manager, and reads back which row each wheel shows. column() builds a one-column data
 * source and indexes() a one-entry selection. One test keeps two pickers apart and the other
 * replaces a picker's data before selecting.
 */
package com.lantalio.react.views.picker.optionspicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lantalio.react.views.picker.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The RN options picker ("RCTPickerView"): each picker's columns take its own props. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QReactPickerManagerTest {

    /**
     * Rows get the label and its lower-cased form as value, e.g. "Jan" and "jan"; wrapped in an
     * outer array as a single column.
     */
    private static WritableNativeArray column(String... labels) {
        WritableNativeArray rows = new WritableNativeArray();
        for (String label : labels) {
            WritableNativeMap row = new WritableNativeMap();
            row.putString("label", label);
            row.putString("value", label.toLowerCase());
            rows.pushMap(row);
        }
        WritableNativeArray columns = new WritableNativeArray();
        columns.pushArray(rows);
        return columns;
    }

    /**
     * One selected row index per column; here always a single column.
     */
    private static WritableNativeArray indexes(int index) {
        WritableNativeArray indexes = new WritableNativeArray();
        indexes.pushInt(index);
        return indexes;
    }

    @Test
    public void twoPickersOnAPageEachShowTheirOwnSelection() {
        // The themed context is tied to a live activity so the created views have a real context
        // to inflate into.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ThemedReactContext context = new ThemedReactContext(new ReactApplicationContext(RuntimeEnvironment.getApplication()), page);
        QReactPickerManager manager = new QReactPickerManager();
        // Both views come from the same manager, so any selection kept on the manager rather than
        // on the view would leak between them.
        ViewGroup month = manager.createViewInstance(context);
        ViewGroup day = manager.createViewInstance(context);

        manager.setDataSource(month, column("Jan", "Feb", "Mar"));
        manager.setDataSource(day, column("1", "2", "3"));
        manager.setSelectIndexes(month, indexes(1));
        manager.setSelectIndexes(day, indexes(2));

        // A single column yields one WheelView child.
        assertEquals(1, month.getChildCount());
        assertEquals(1, ((WheelView) month.getChildAt(0)).getCurrentItem());
        assertEquals(2, ((WheelView) day.getChildAt(0)).getCurrentItem());
    }

    @Test
    public void newColumnDataReplacesThePickersWheelsAndTakesTheSelection() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ThemedReactContext context = new ThemedReactContext(new ReactApplicationContext(RuntimeEnvironment.getApplication()), page);
        QReactPickerManager manager = new QReactPickerManager();
        ViewGroup city = manager.createViewInstance(context);

        manager.setDataSource(city, column("Shanghai", "Beijing"));
        // The second data source must replace the first; keeping both would leave two wheels.
        manager.setDataSource(city, column("Hangzhou", "Ningbo", "Wenzhou"));
        manager.setSelectIndexes(city, indexes(2));

        // Still one wheel after the replacement.
        assertEquals(1, city.getChildCount());
        // Index 2 only exists in the new three-row column, as the first data source had two rows
        // (0 and 1).
        assertEquals(2, ((WheelView) city.getChildAt(0)).getCurrentItem());
    }
}
