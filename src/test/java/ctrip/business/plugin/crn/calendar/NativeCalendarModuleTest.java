/*
 * Checks that NativeCalendarModule.showCalendar, called while a React Native page is the context's
 * current activity, starts CalendarSelectActivity. It also checks that tapping a day there answers
 * the JS callback once. The test builds the calendar from the intent recorded on that page and
 * idles the main looper so the month rows lay out. It then taps through CalendarDays and reads the
 * single reply: a status of 0 in the first argument and the tapped yyyyMMdd in the second.
 */
package ctrip.business.plugin.crn.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ctrip.base.ui.ctcalendar.CalendarSelectActivity;
import ctrip.business.plugin.CalendarDays;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
// Drawn as on a device, so the day cells' art must decode as bitmaps.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeCalendarModuleTest {

    @Test
    public void tappingADayOnTheOpenedCalendarAnswersTheReactNativeCall() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        Activity rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // This makes rnPage the context's current activity, and the started calendar is looked up
        // on rnPage below.
        context.onHostResume(rnPage);
        NativeCalendarModule module = new NativeCalendarModule(context);

        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar end = Calendar.getInstance();
        // The range runs from today to 60 days on, so the first calendar page holds at least one
        // day that CalendarDays counts.
        end.add(Calendar.DAY_OF_MONTH, 60);
        WritableNativeMap configuration = new WritableNativeMap();
        configuration.putString("businessCode", "test");
        configuration.putString("title", "选择日期");
        WritableNativeMap data = new WritableNativeMap();
        data.putMap("configuration", configuration);
        data.putString("startDate", day.format(Calendar.getInstance().getTime()));
        data.putString("endDate", day.format(end.getTime()));
        List<Object[]> replies = new ArrayList<>();
        // Each reply keeps its whole argument array, because index 0 and index 1 are both checked.
        module.showCalendar(data, args -> replies.add(args));

        Intent started = shadowOf(rnPage).getNextStartedActivity();
        assertEquals(CalendarSelectActivity.class.getName(), started.getComponent().getClassName());
        // visible() attaches the window so the rows get a real width. CalendarDays samples up to
        // row.getWidth(), so with a width of 0 it would find no day.
        CalendarSelectActivity page = Robolectric.buildActivity(CalendarSelectActivity.class, started)
                .setup().visible().get();
        // Runs the layout and other work that creating the page posted.
        shadowOf(Looper.getMainLooper()).idle();

        // Tap the first day shown from today on (start..end is today to 60 days on).
        String tapped = CalendarDays.tap(page, 0);
        assertNotNull("the calendar shows a selectable day", tapped);

        // The tap alone answers the call, exactly once.
        assertEquals(1, replies.size());
        assertEquals(0, ((ReadableMap) replies.get(0)[0]).getInt("status"));
        assertEquals(tapped,
                ((ReadableMap) replies.get(0)[1]).getString("dateString"));
    }
}
