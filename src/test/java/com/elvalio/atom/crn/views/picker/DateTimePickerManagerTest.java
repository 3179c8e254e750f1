/*
 * Configures a DateTimePicker through DateTimePickerManager's setters in datetime mode, with a
 * one-month range and a date inside it. It checks that the end of the first batch shows the picker
 * and selects that date. It then checks that a later date before the range is held at the minimum.
 * Dates are passed as strings of epoch milliseconds, built in the default time zone.
 */
package com.elvalio.atom.crn.views.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** A page's date-time picker (JS "DatePickerAndroid"): its wheels show the page's date within its range and read back as that date. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateTimePickerManagerTest {

    /**
     * Returns epoch milliseconds as the string the date props carry; month is the zero-based
     * Calendar constant. clear drops the current time's seconds and milliseconds, so equal
     * arguments always give equal strings.
     */
    private static String millis(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return String.valueOf(c.getTimeInMillis());
    }

    @Test
    public void theWheelsShowThePagesDateAndKeepItInRange() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ThemedReactContext context = new ThemedReactContext(new ReactApplicationContext(RuntimeEnvironment.getApplication()), page);
        DateTimePickerManager manager = new DateTimePickerManager();
        DateTimePicker picker = (DateTimePicker) manager.createViewInstance(context);

        manager.setMode(picker, "datetime");
        manager.setMinimumDate(picker, millis(2024, Calendar.MARCH, 1, 8, 0));
        manager.setMaximumDate(picker, millis(2024, Calendar.MARCH, 31, 20, 0));
        manager.setMinimumDate(picker, 15); // the "minuteInterval" prop
        manager.setDate(picker, millis(2024, Calendar.MARCH, 15, 9, 45));
        manager.onAfterUpdateTransaction(picker); // the first batch shows the picker
        assertTrue(picker.isHasShowed());
        // The selected date reads back in the same millisecond form, so a 9:45 selection inside
        // the range comes back unchanged.
        assertEquals(millis(2024, Calendar.MARCH, 15, 9, 45), String.valueOf(picker.getSelectDate()));

        // A later date before the minimum is shown as the minimum.
        manager.setDate(picker, millis(2024, Calendar.FEBRUARY, 10, 12, 0));
        manager.onAfterUpdateTransaction(picker);
        assertEquals(millis(2024, Calendar.MARCH, 1, 8, 0), String.valueOf(picker.getSelectDate()));
    }
}
