/*
 * Formats the current local date as yyyy-MM-dd text, taking the calendar from getLocalCalendar so
 * that anything it returns, including a PatchProxy result, flows into the formatting.
 */
package ctrip.android.adlib.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AdDateUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String formatString = "yyyy-MM-dd";
    public final static String formatTimeString = "yyyy-MM-dd HH:mm:ss";

    /**
     * Get current date
     */
    public static String getCurrentDate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6347, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returned as-is when the calendar is null, which only a PatchProxy result can produce,
        // since Calendar.getInstance never returns null.
        String dateString = "";
        Calendar currentCalendar = getLocalCalendar();
        if (currentCalendar != null) {
            // Format current date
            SimpleDateFormat sdf = new SimpleDateFormat(formatString);
            dateString = sdf.format(currentCalendar.getTime());
        }
        return dateString;
    }

    public static Calendar getLocalCalendar() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6348, new Class[0]);
        if (result.isSupported) {
            return (Calendar) result.result;
        }
        return Calendar.getInstance();
    }
}
