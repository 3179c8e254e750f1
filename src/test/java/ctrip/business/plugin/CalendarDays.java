/*
 * Finds the month rows (CtripWeekViewBase) of a shown calendar, maps points along each row to
 * calendar days and taps the chosen day with a down and up touch. A day counts only if its row has
 * type 1, it lies inside its own month and it is not before today. Each date counts once, so n
 * indexes distinct dates in tree order and left-to-right order.
 */
package ctrip.business.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
import ctrip.base.ui.ctcalendar.CtripWeekViewBase;

/** The days of a shown calendar page (CalendarSelectActivity), tapped as the user taps them. Not a test. */
public final class CalendarDays {

    private CalendarDays() {
    }

    /**
     * Taps the n-th (from 0) selectable day from today on that the page's month rows show and returns it
     * as yyyyMMdd; null if there is no such day.
     */
    public static String tap(Activity page, int n) {
        // Fixed-width yyyyMMdd strings sort in date order, so the plain string comparison with
        // today below drops past days.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String today = day.format(new Date());
        List<CtripWeekViewBase> rows = new ArrayList<>();
        collectRows(page.getWindow().getDecorView(), rows);
        List<String> seen = new ArrayList<>();
        for (CtripWeekViewBase row : rows) {
            // For a 700-pixel row, x runs 1, 51, 101 and on up to 651, which is fourteen samples.
            // A day that two samples hit is still counted once, because of seen.
            for (float x = 1; x < row.getWidth(); x += row.getWidth() / 14f) {
                CalendarSelectViewHelper.CalendarModel m = row.getDateFromOffset(x);
                if (row.getType() != 1 || m == null || !m.isWithinCurrentMonth() || m.getCalendar() == null) {
                    continue;
                }
                String date = day.format(m.getCalendar().getTime());
                if (date.compareTo(today) < 0 || seen.contains(date)) {
                    continue;
                }
                seen.add(date);
                // The list holds distinct dates found in order, so with n = 0 the first qualifying
                // date is tapped.
                if (seen.size() == n + 1) {
                    long now = SystemClock.uptimeMillis();
                    // Both events share the same down time and the same x. The y of 5 keeps the
                    // touch inside the row near its top.
                    row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
                    row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
                    // Idling runs the work the tap posts, so the caller can check replies as soon
                    // as tap returns.
                    shadowOf(Looper.getMainLooper()).idle();
                    return date;
                }
            }
        }
        return null;
    }

    /**
     * Walks the tree depth first, and a row is collected without looking inside it.
     */
    private static void collectRows(View view, List<CtripWeekViewBase> out) {
        if (view instanceof CtripWeekViewBase) {
            out.add((CtripWeekViewBase) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
