/*
 * Drives the V2 H5 calendar plugin end to end. showCalendar gets a JSON request for a range from
 * today to 60 days on, and the plugin starts CalendarSelectActivity from the attached activity.
 * The test builds that activity from the started intent, taps two selectable days through
 * CalendarDays.tap and runs the delayed close. It then reads back, through
 * CFH5ContainerV2Test.answer, what the plugin sent to the H5WebView: the tag name, both yyyyMMdd
 * strings and a two-entry date array must match the taps. Before anything is built, the test fills
 * FoundationContextHolder and runs HybridInitV2.initHybrid.
 */
package ctrip.business.plugin.h5.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elvalio.base.hy.HybridInitV2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.base.ui.ctcalendar.CalendarSelectActivity;
import ctrip.business.plugin.CalendarDays;
import ctrip.foundation.FoundationContextHolder;

/** An H5 page asks for a date range (selectType "double"); the two days tapped come back to its callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5CalendarPluginV2Test {

    /**
     * Formats the request's startDate and endDate. Locale.US keeps the digits ASCII whatever the
     * default locale, and the pattern matches what tapDay returns, so plain string comparison
     * orders the dates.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);

    @Test
    public void tappingTwoDaysOnTheIntervalCalendarAnswersTheH5CallWithTheRange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        HybridInitV2.initHybrid(); // as the app's init (AppInitializer) does
        // A bare Activity acts as the H5 page; the calendar is started from it, so its shadow
        // records the started intent.
        Activity h5Page = Robolectric.buildActivity(Activity.class).setup().get();
        H5WebView webView = new H5WebView(app);
        H5CalendarPluginV2 plugin = new H5CalendarPluginV2();
        // Gives the plugin the activity it starts the calendar from and the web view it answers
        // into.
        plugin.setAttachedView(h5Page, webView);

        Calendar end = Calendar.getInstance();
        // The allowed range runs 60 days from today, so the days at index 0 and 2 lie well inside
        // it.
        end.add(Calendar.DAY_OF_MONTH, 60);
        // callback_tagname comes back as the answer's tagname; selectType "double" asks for a
        // range of two days rather than one.
        plugin.showCalendar("{\"callback_tagname\":\"cal_1\",\"startDate\":\"" + day.format(new java.util.Date())
                + "\",\"endDate\":\"" + day.format(end.getTime())
                + "\",\"configuration\":{\"title\":\"选择日期\",\"selectType\":\"double\",\"businessCode\":\"test\"}}");
        // Runs the start the plugin posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(h5Page).getNextStartedActivity();
        assertEquals(CalendarSelectActivity.class.getName(), started.getComponent().getClassName());
        // visible() attaches the window, so the calendar's day views are laid out and can take
        // taps.
        CalendarSelectActivity page = Robolectric.buildActivity(CalendarSelectActivity.class, started)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Indexes 0 and 2 are different days, so the first yyyyMMdd string must sort before the
        // second; for example "20240105" precedes "20240107".
        String first = tapDay(page, 0);
        String second = tapDay(page, 2);
        assertTrue(first.compareTo(second) < 0);
        shadowOf(Looper.getMainLooper()).runToEndOfTasks(); // the close is posted with the model's delay
        assertTrue("the range closes the calendar", page.isFinishing());

        // CFH5ContainerV2Test.answer turns what the shadow web view received into the JSON answer
        // checked below.
        JSONObject answer = CFH5ContainerV2Test.answer(shadowOf(webView));
        assertEquals("cal_1", answer.getString("tagname"));
        // The range comes back twice: dateString holds the yyyyMMdd texts in tap order, and date
        // holds two entries whose form is not checked here.
        JSONArray range = answer.getJSONObject("param").getJSONArray("dateString");
        assertEquals(first, range.getString(0));
        assertEquals(second, range.getString(1));
        assertEquals(2, answer.getJSONObject("param").getJSONArray("date").length());
    }

    /** Taps the n-th selectable day from today on; returns it as yyyyMMdd. */
    private String tapDay(Activity page, int n) {
        String date = CalendarDays.tap(page, n);
        // A null from CalendarDays.tap means there is no n-th selectable day; failing here names
        // the index instead of letting a later comparison throw a NullPointerException.
        if (date == null) {
            throw new AssertionError("the calendar shows no selectable day #" + n);
        }
        return date;
    }
}
