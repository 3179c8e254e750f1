package ctrip.foundation.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ctrip.ubt.mobile.UBTBusinessManager;

import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's log facade: d/i/v write to logcat only while debug logging (xlg) is on, e always
 * writes. With {@link #makeDebugFile(boolean)} on, lines are also appended to a debug file in the
 * app's files dir. It also forwards page-view listeners to UBT and reports errors/metrics to UBT.
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "CtripLog";
    private static final String DEBUG_FILE_NAME = "ctrip_debug_log.txt";
    private static final String NETWORK_DEBUG_FILE_NAME = "ctrip_network_log.txt";
    private static final String DEBUG_SP_NAME = "ctrip_debug_config";
    private static final String KEY_CRN_DEBUG_CLOSE = "crn_debug_close";

    private static volatile boolean xlgEnable = false;
    private static volatile boolean debugFileEnable = false;
    private static volatile boolean networkDebugFileEnable = false;

    /** Whether the CRN bridge may print its logs; follows {@link #setxlgEnable(boolean)}. */
    public static boolean isCanShowLog = false;

    /** Listeners that get every UBT page view, dispatched by the listener set in setUBTPageViewListener. */
    public static final List<UBTBusinessManager.IUBTExtraKeyDataListener> iUBTExtraKeyDataListenerLists = new CopyOnWriteArrayList<>();

    /** Gives the text of a debug toast when it is shown. */
    public interface DebugLogProvider {
        String getLogStr();
    }

    public static void setxlgEnable(boolean enable) {
        xlgEnable = enable;
        isCanShowLog = enable;
    }

    public static boolean xlgEnabled() {
        return xlgEnable;
    }

    /** Debug toasts show only while debug logging is on. */
    public static boolean toastLgEnable() {
        return xlgEnable;
    }

    /** Whether the CRN debug entry was switched off in the debug settings. */
    public static boolean crnDebugIsClose() {
        Context context = FoundationContextHolder.getContext();
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(DEBUG_SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_CRN_DEBUG_CLOSE, false);
    }

    public static void makeDebugFile() {
        makeDebugFile(true);
    }

    public static void makeDebugFile(boolean enable) {
        debugFileEnable = enable;
    }

    public static void makeNetworkDebugFile(boolean enable) {
        networkDebugFileEnable = enable;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (xlgEnable) {
            Log.d(safeTag(tag), safeMsg(msg));
            writeDebugFile("D", tag, msg);
        }
    }

    public static void d(String msg, Throwable tr) {
        d(DEFAULT_TAG, msg, tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (xlgEnable) {
            Log.d(safeTag(tag), safeMsg(msg), tr);
            writeDebugFile("D", tag, msg + "\n" + Log.getStackTraceString(tr));
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (xlgEnable) {
            Log.i(safeTag(tag), safeMsg(msg));
            writeDebugFile("I", tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (xlgEnable) {
            Log.v(safeTag(tag), safeMsg(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(safeTag(tag), safeMsg(msg));
        writeDebugFile("E", tag, msg);
    }

    public static void e(String msg, Throwable tr) {
        e(DEFAULT_TAG, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(safeTag(tag), safeMsg(msg), tr);
        writeDebugFile("E", tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    /** Logs an error and also sends it to UBT as a dev trace. */
    public static void eWithUBT(String msg, Throwable tr) {
        e(DEFAULT_TAG, msg, tr);
        Map<String, Object> data = new HashMap<>();
        data.put("message", msg);
        data.put("stack", tr == null ? "" : getStackTrace(tr));
        UBTLogUtil.logDevTrace("o_log_error_with_ubt", data);
    }

    /** Writes a line to the debug file (and logcat while xlg is on). */
    public static void f(String tag, String msg) {
        if (xlgEnable) {
            Log.d(safeTag(tag), safeMsg(msg));
        }
        writeFile(networkDebugFileEnable || debugFileEnable, "F", tag, msg);
    }

    /** Debug log with a String.format pattern. */
    public static void fmt(String tag, String format, Object... args) {
        if (!xlgEnable) {
            return;
        }
        String msg;
        try {
            msg = String.format(Locale.US, format, args);
        } catch (Exception e) {
            msg = format;
        }
        d(tag, msg);
    }

    /** Debug log of a message with a map of values. */
    public static void obj(String tag, String msg, Map<String, ?> map) {
        if (!xlgEnable) {
            return;
        }
        d(tag, msg + " " + (map == null ? "{}" : map.toString()));
    }

    /** Reports a metric to UBT. */
    public static void logMetrics(String name, Number value, Map<String, ?> tags) {
        UBTLogUtil.logMetric(name, value, tags);
        if (xlgEnable) {
            d("logMetrics", name + "=" + value + " " + tags);
        }
    }

    /** A new id for the x-traceID header of a request. */
    public static String generateTraceID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void endPageView() {
        UBTLogUtil.endPageView();
    }

    /** Sets the one listener UBT calls on each page view. */
    public static void setUBTPageViewListener(UBTBusinessManager.IUBTExtraKeyDataListener listener) {
        UBTBusinessManager.getInstance().addPageViewChangeListener(listener);
    }

    /** Adds a listener that the page-view listener passes each page view on to. */
    public static void addUBTPageViewListener(UBTBusinessManager.IUBTExtraKeyDataListener listener) {
        if (listener != null && !iUBTExtraKeyDataListenerLists.contains(listener)) {
            iUBTExtraKeyDataListenerLists.add(listener);
        }
    }

    /** Sets the listener UBT calls with the result of its sensor check. */
    public static void setUBTSensorCheckResultListener(UBTBusinessManager.IUBTExtraDataListener listener) {
        UBTBusinessManager.getInstance().setSensorCheckResultListener(listener);
    }

    private static String getStackTrace(Throwable tr) {
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private static String safeTag(String tag) {
        return TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }

    private static String safeMsg(String msg) {
        return msg == null ? "null" : msg;
    }

    private static void writeDebugFile(String level, String tag, String msg) {
        writeFile(debugFileEnable, level, tag, msg);
    }

    private static synchronized void writeFile(boolean enabled, String level, String tag, String msg) {
        if (!enabled) {
            return;
        }
        Context context = FoundationContextHolder.getContext();
        if (context == null) {
            return;
        }
        String name = "F".equals(level) && networkDebugFileEnable ? NETWORK_DEBUG_FILE_NAME : DEBUG_FILE_NAME;
        File file = new File(context.getFilesDir(), name);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + level + "/" + safeTag(tag) + ": " + safeMsg(msg) + "\n");
        } catch (IOException ignored) {
            // Debug logging must never break the caller.
        }
    }
}
