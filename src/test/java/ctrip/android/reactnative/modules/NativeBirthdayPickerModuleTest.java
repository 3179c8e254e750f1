/*
 * Drives the BirthdayPicker module from a page with a resumed activity and checks both how the
 * dialog opens and what JS gets back. selectDateAll shows a DataTimePickerV2Dialog from posted
 * work, so each call is followed by idling the main looper before the latest dialog is read.
 * confirm then clicks the dialog's confirm button and returns the time from the most recent reply.
 * Requests give the start day either as a timestamp or as "yyyy-MM-dd" strings with bounds. Every
 * expected answer is built with the beijing helper at hour 0, because the module answers midnight
 * Asia/Shanghai time whatever hour went in.
 */
package ctrip.android.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import ctrip.android.basebusiness.ui.picker.DataTimePickerV2Dialog;
import ctrip.android.basebusinessui.R;
import ctrip.android.reactnative.TurboModules;

/** BirthdayPicker: a page's date picker opens on the given day and answers the picked day (midnight, Beijing time). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeBirthdayPickerModuleTest {

    @Rule
    public final TurboModules turbo = new TurboModules();

    /**
     * Each callback reply's arguments, in order; confirm reads the last one.
     */
    private final List<Object[]> replies = new ArrayList<>();

    /**
     * Month is 1-based here and is shifted to Calendar's 0-based month. clear() zeroes the
     * minutes, seconds and milliseconds so the value is exact; for example, beijing(1990, 7, 15,
     * 12) is noon on 15 July 1990, Beijing time.
     */
    private static long beijing(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.clear();
        calendar.set(year, month - 1, day, hour, 0, 0);
        return calendar.getTimeInMillis();
    }

    private static NativeBirthdayPickerModule module(ReactApplicationContext context) {
        return TurboModules.module("BirthdayPicker", context);
    }

    /** Presses the shown picker's confirm button and returns the picked time JS got. */
    private double confirm(Dialog picker) {
        picker.findViewById(R.id.btn_datetimepickerv2_sure).performClick();
        // The dialog must close on confirm.
        assertFalse(picker.isShowing());
        Object[] reply = replies.get(replies.size() - 1);
        // A reply is a status map followed by the picked time as a Double; status 0 means success.
        assertEquals(0, ((ReadableMap) reply[0]).getInt("status"));
        return (Double) reply[1];
    }

    @Test
    public void pickerOpensOnTheGivenDayAndAnswersThePickedDay() {
        Application app = TurboModules.app();
        ReactApplicationContext context = new ReactApplicationContext(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the context a current activity; without one the module shows nothing, as the last
        // case checks.
        context.onHostResume(page);
        NativeBirthdayPickerModule picker = module(context);

        // By a timestamp and the years shown.
        WritableNativeMap byTime = new WritableNativeMap();
        // Noon is sent, but midnight of the same day comes back, so the answer drops the hour.
        byTime.putDouble("date", beijing(1990, 7, 15, 12));
        byTime.putInt("minDisplayYear", 1950);
        byTime.putString("title", "选择出生日期");
        byTime.putString("minDate", "");
        byTime.putString("maxDate", "");
        picker.selectDateAll(byTime, args -> replies.add(args));
        // The dialog is shown from a posted task, so it only exists after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof DataTimePickerV2Dialog && shown.isShowing());
        assertEquals("选择出生日期", ((TextView) shown.findViewById(R.id.btn_datetimepickerv2_title)).getText().toString());
        assertEquals(beijing(1990, 7, 15, 0), confirm(shown), 0);

        // By "yyyy-MM-dd" bounds and day; a day outside the bounds opens on the nearest bound.
        WritableNativeMap byDay = new WritableNativeMap();
        byDay.putString("minDate", "1950-01-01");
        byDay.putString("maxDate", "2008-12-31");
        // 1988 is a leap year, so 29 February is a real day inside the bounds and is kept as it
        // is.
        byDay.putString("selectDate", "1988-02-29");
        picker.selectDateAll(byDay, args -> replies.add(args));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(beijing(1988, 2, 29, 0), confirm(ShadowDialog.getLatestDialog()), 0);
        // 2015-06-01 is past the maxDate of 2008-12-31, so the picker opens on that bound and
        // confirm answers 31 December 2008.
        byDay.putString("selectDate", "2015-06-01");
        picker.selectDateAll(byDay, args -> replies.add(args));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(beijing(2008, 12, 31, 0), confirm(ShadowDialog.getLatestDialog()), 0);

        // A module with no page shows nothing and answers nothing.
        Dialog last = ShadowDialog.getLatestDialog();
        // A fresh context that was never resumed with an activity.
        module(new ReactApplicationContext(app)).selectDateAll(byDay, args -> replies.add(args));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(last, ShadowDialog.getLatestDialog());
        // The three confirms gave three replies; the call with no page added none.
        assertEquals(3, replies.size());
    }
}
