/*
 * Checks FlutterCalendarPlugin.showCalendar. With an activity, it starts CalendarSelectActivity on
 * that activity, and tapping a day there answers the MethodChannel result once with a JSONObject.
 * Without an activity, it starts nothing and never answers. Each call gets its own Result, but all
 * of them write into one replies list, so replies.size() counts answers of every kind across the
 * calls.
 */
package ctrip.business.plugin.flutter.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ctrip.base.ui.ctcalendar.CalendarSelectActivity;
import ctrip.business.plugin.CalendarDays;
import ctrip.foundation.FoundationContextHolder;

/** A Flutter page's showCalendar call: the day tapped on the opened calendar answers that call once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterCalendarPluginTest {

    /**
     * Every kind of answer lands here: successes as their object, and errors and notImplemented as
     * marker strings. A stray answer of any kind would change the count.
     */
    private final List<Object> replies = new ArrayList<>();

    private MethodChannel.Result result() {
        return new MethodChannel.Result() {
            public void success(Object o) {
                replies.add(o);
            }

            public void error(String code, String message, Object details) {
                replies.add("error " + code);
            }

            public void notImplemented() {
                replies.add("notImplemented");
            }
        };
    }

    @Test
    public void tappingADayAnswersTheFlutterCallAndBadParamsOpenNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        FlutterCalendarPlugin plugin = new FlutterCalendarPlugin();
        assertEquals("Calendar", plugin.getPluginName()); // a registry asks the name, which subscribes it
        Activity flutterPage = Robolectric.buildActivity(Activity.class).setup().get();

        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 60);
        // The range runs from today to 60 days on, so the opened month shows days that
        // CalendarDays can count.
        JSONObject params = new JSONObject().put("startDate", day.format(new Date())).put("endDate", day.format(end.getTime()))
                .put("configuration", new JSONObject().put("title", "选择日期").put("businessCode", "test"));
        // The page is passed in directly rather than through a current-activity holder, and the
        // started intent is read from it below.
        plugin.showCalendar(flutterPage, null, params, result());
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(flutterPage).getNextStartedActivity();
        assertEquals(CalendarSelectActivity.class.getName(), started.getComponent().getClassName());
        // visible() gives the month rows their width, which CalendarDays needs to sample days.
        CalendarSelectActivity page = Robolectric.buildActivity(CalendarSelectActivity.class, started).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        String tapped = CalendarDays.tap(page, 0);
        assertNotNull("the calendar shows a selectable day", tapped);
        assertEquals(1, replies.size());
        // The success object carries the tapped day as yyyyMMdd, and an empty holidayName for a
        // day with no holiday name.
        assertEquals(tapped, ((JSONObject) replies.get(0)).getString("dateString"));
        assertEquals("", ((JSONObject) replies.get(0)).getString("holidayName"));

        // No activity: nothing opens and the call stays unanswered.
        plugin.showCalendar(null, null, params, result());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(flutterPage).getNextStartedActivity());
        // The count is still one, so the second call sent no answer of any kind.
        assertEquals(1, replies.size());
    }
}
