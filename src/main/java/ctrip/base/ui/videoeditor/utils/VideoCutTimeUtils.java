/*
 * Turns times into display strings: a second count into a clock text, a timestamp string into a
 * full date-time, and a millisecond length into a short duration text in minutes and seconds.
 * convertSecondsToTime builds each field with unitFormat, which zero-pads one digit. Each method
 * first lets PatchProxy return the result through changeQuickRedirect.
 */
package ctrip.base.ui.videoeditor.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class VideoCutTimeUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 将秒转成00:00形式或00:00:00
     */
    public static String convertSecondsToTime(long seconds) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(seconds)}, null, changeQuickRedirect, true, 34417,
                new Class[]{long.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Zero and negative inputs both give "00:00".
        if (seconds <= 0)
            return "00:00";
        else {
            minute = (int) seconds / 60;
            // Under an hour only minutes and seconds are shown: 75 gives minute 1, second 15, so
            // "01:15".
            if (minute < 60) {
                second = (int) seconds % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // Anything of 100 hours or more, that is 360000 seconds and up, is clamped to
                // "99:59:59".
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                // Seconds are what remains after whole hours and minutes: 3725 gives hour 1,
                // minute 2, second 3725 - 3600 - 120 = 5, so "01:02:05".
                second = (int) (seconds - hour * 3600 - minute * 60);
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    private static String unitFormat(int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, null, changeQuickRedirect, true, 34418,
                new Class[]{int.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String retStr = null;
        // Only 0 to 9 get a leading zero: 5 gives "05", while 12 and -3 are returned as is.
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }


    public static String formateTimeStr(String timeStr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{timeStr}, null, changeQuickRedirect, true, 34420,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            long valueTime = 0L;
            // A 13-character string is taken as milliseconds; any other length is taken as
            // seconds, so "1" becomes 1000 ms.
            if (timeStr.length() == 13) {
                valueTime = Long.parseLong(timeStr);
            } else {
                // convert second to millisecond
                long sec = Long.parseLong(timeStr);
                valueTime = sec * 1000;
            }
            // A zero value returns "0" rather than a formatted date.
            if (valueTime == 0) return "" + valueTime;
            // SimpleDateFormat uses the default time zone, so the text depends on the device
            // setting.
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String sd = format.format(valueTime);   // 时间戳转换成时间
            timeStr = sd;

        } catch (Exception ignored) {
        }
        // A null or non-numeric input throws inside the try, which is swallowed, so the input is
        // returned unchanged.
        return timeStr;
    }

    public static String getToastStrFromTimeMs(int millisecond) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(millisecond)}, null, changeQuickRedirect, true, 34419,
                new Class[]{int.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String retStr = null;
        // Milliseconds are truncated to whole seconds, so 1999 counts as 1 second.
        int second = millisecond / 1000;
        // Only more than 60 seconds switches to minutes; 60000 ms still gives "60秒", while 125000
        // ms gives 2 minutes 5 seconds and 120000 ms gives the whole-minute form.
        if (second > 60) {
            int minute = second / 60;
            second = second % 60;
            if (second > 0) {
                retStr = minute + "分" + second + "秒";
            } else {
                retStr = minute + "分钟";
            }
        } else {
            retStr = second + "秒";
        }
        return retStr;
    }
}
