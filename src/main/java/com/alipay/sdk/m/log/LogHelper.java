/*
 * Formats a message plus alternating key/value arguments into one line and writes it under the
 * OpenId tag while debugEnabled is true, as set by setDebug.
 */
package com.alipay.sdk.m.log;

import android.util.Log;

public class LogHelper {
    public static final String LOG_TAG = "OpenId";
    public static boolean debugEnabled = false;

    public static void setDebug(boolean debug) {
        new StringBuilder().append("setDebug:").append(debug);
        LogHelper.debugEnabled = debug;
    }

    /**
     * For example, ("init", "a", 1, "b", null, "x") traces to "[init] a:1,b:,x": two pairs, then
     * the odd last element alone. A null message with no arguments gives "[-] ", while a null
     * message with a null args array gives "".
     */
    public static String formatMessage(String message, Object... args) {
        if (message != null || args != null) {
            StringBuilder result = new StringBuilder();
            result.append(String.format("[%s] ", message == null ? "-" : message));
            if (args != null) {
                int length = args.length;
                int i = 0;
                while (i + 1 < args.length) {
                    result.append(formatPair(args[i], args[i + 1]));
                    // A comma goes in whenever any element follows this pair's value, including a
                    // trailing unpaired element.
                    if (i + 1 < length - 1) {
                        result.append(",");
                    }
                    i += 2;
                }

                // True only for an odd-length array, whose last element has no partner and is
                // appended bare.
                if (i == args.length - 1) {
                    result.append(args[i]);
                }
            }

            return result.toString();
        } else {
            return "";
        }
    }

    public static String formatPair(Object key, Object value) {
        // Nulls become empty strings, so a missing value prints as "b:" rather than "b:null".
        key = key == null ? "" : key;
        value = value == null ? "" : value;
        return String.format("%s:%s", key, value);
    }

    public static void logDebug(String msg, Object... args) {
        if (debugEnabled) {
            String str = formatMessage(msg,args);
        }
    }

    public static void logError(String msg, Object... args) {
        if (debugEnabled) {
            String str = formatMessage(msg,args);
            Log.e(LOG_TAG, str);
        }
    }

    public static void logInfo(String msg, Object... args) {
        if (debugEnabled) {
            String str = formatMessage(msg,args);
        }
    }

    public static void logWarning(String msg, Object... args) {
        if (debugEnabled) {
            String str = formatMessage(msg,args);
            Log.w(LOG_TAG, str);
        }
    }
}
