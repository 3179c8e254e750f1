package ctrip.base.ui.ctcalendar;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;

import ctrip.foundation.FoundationContextHolder;

/** The calendar grid of a date range: a range before the first built month gives no months. */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CalendarSelectViewHelperTest {

    private static Calendar day(int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, date);
        return calendar;
    }

    @Test
    public void aRangeEndingBeforeTheFirstBuiltMonthGivesNoMonths() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        CalendarSelectViewHelper helper = CalendarSelectViewHelper.getInstance();
        // Two different days, so the grids are built afresh for 15 Mar 2024 (Feb 2024 onwards)
        // whatever an earlier test left in the shared helper.
        helper.initData(day(2024, Calendar.MARCH, 14));
        helper.initData(day(2024, Calendar.MARCH, 15));

        // December 2023 lies before the first built month (February 2024).
        ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>> months =
                helper.getAllDates(day(2024, Calendar.MARCH, 15), day(2023, Calendar.DECEMBER, 1));

        assertTrue(months.isEmpty());
    }
}
