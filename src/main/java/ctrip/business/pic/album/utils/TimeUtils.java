/*
 * Static helpers that format durations as zero-padded clock text or as Chinese minute and second
 * phrases, and timestamps as date strings. The two clock formatters share one layout and use
 * unitFormat for each two-digit field; the millisecond version first rounds its input to whole
 * seconds.
 */
package ctrip.business.pic.album.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.SimpleDateFormat;

/**
 * <p>
 * 时间工具
 */

public class TimeUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Under an hour it gives MM:SS, otherwise HH:MM:SS. For example, 3725 gives minute 62, then
     * hour 1, minute 2 and second 3725 - 3600 - 120 = 5, so "01:02:05". Zero or negative input
     * gives "00:00".
     */
    public static String convertSecondsToTime(long seconds) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(seconds)}, (Object)null, changeQuickRedirect, true, 40239, new Class[]{Long.TYPE});
        if (proxyResult.isSupported) {
            return (String)proxyResult.result;
        } else {
            if (seconds <= 0L) {
                return "00:00";
            } else {
                int secondsInt = (int)seconds;
                int minute = secondsInt / 60;
                String timeToast;
                if (minute < 60) {
                    secondsInt %= 60;
                    timeToast = "" + unitFormat(minute) + ":" + unitFormat(secondsInt);
                } else {
                    int hour = minute / 60;
                    // 100 hours or more, i.e. 360000 s and up, returns the fixed maximum string.
                    if (hour > 99) {
                        return "99:59:59";
                    }

                    minute %= 60;
                    int second = (int)(seconds - hour * 3600 - minute * 60);
                    timeToast = "" + unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
                }

                return timeToast;
            }
        }
    }

    public static String convertMillisecondsToTime(long time) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(time)}, (Object)null, changeQuickRedirect, true, 40238, new Class[]{Long.TYPE});
        if (proxyResult.isSupported) {
            return (String)proxyResult.result;
        } else {
            // Only 1 to Integer.MAX_VALUE - 1 ms is formatted; anything else gives "00:00".
            if (time > 0L && time < 2147483647L) {
                // Rounds to the nearest second: 1499 ms gives "00:01", 1500 ms gives "00:02", and
                // 400 ms rounds to 0 and gives "00:00".
                time = (long)Math.round((float)time / 1000.0F);
                long seconds = time;
                int secondsInt = (int)time;
                int minute = secondsInt / 60;
                String timeToast;
                if (minute < 60) {
                    secondsInt %= 60;
                    timeToast = "" + unitFormat(minute) + ":" + unitFormat(secondsInt);
                } else {
                    int hour = minute / 60;
                    if (hour > 99) {
                        return "99:59:59";
                    }

                    minute %= 60;
                    int second = (int)(seconds - (long)(hour * 3600) - (long)(minute * 60));
                    timeToast = "" + unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
                }

                return timeToast;
            } else {
                return "00:00";
            }
        }
    }

    /**
     * Pads 0 to 9 to two digits and leaves other values unchanged, e.g. 7 gives "07" and 123 gives
     * "123".
     */
    private static String unitFormat(int i) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(i)}, (Object)null, changeQuickRedirect, true, 40240, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (String)proxyResult.result;
        } else {
            String retStr;
            if (i >= 0 && i < 10) {
                retStr = "0" + Integer.toString(i);
            } else {
                retStr = "" + i;
            }

            return retStr;
        }
    }

    /**
     * Integer division drops the leftover milliseconds. Above 60 s it gives minutes, plus seconds
     * when non-zero: 125000 gives "2分5秒" and 120000 gives "2分钟". Exactly 60000 stays in the
     * seconds branch and gives "60秒".
     */
    public static String getToastStrFromTimeMs(int timeMs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(timeMs)}, (Object)null, changeQuickRedirect, true, 40241, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (String)proxyResult.result;
        } else {
            timeMs /= 1000;
            String toast;
            if (timeMs > 60) {
                int minute = timeMs / 60;
                int second = timeMs % 60;
                if (second > 0) {
                    toast = minute + "分" + second + "秒";
                } else {
                    toast = minute + "分钟";
                }
            } else {
                toast = timeMs + "秒";
            }

            return toast;
        }
    }

    public static String formatTimestampToDataStr(long timestamp) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(timestamp)}, (Object)null, changeQuickRedirect, true, 40242, new Class[]{Long.TYPE});
        if (proxyResult.isSupported) {
            return (String)proxyResult.result;
        } else {
            try {
                // A new formatter is built on each call and uses the default time zone; any
                // formatting exception gives an empty string.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                return df.format(timestamp);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
