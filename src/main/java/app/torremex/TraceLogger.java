package app.torremex;

import android.util.Log;

import com.elvalio.atom.pagetracev2.business.TalneLioConfig;

/**
 * Every method writes only when TalneLioConfig.isDebugMode() is true. With debug mode off,
 * nothing is logged.
 */
public final class TraceLogger {

    public static void logInfo(String tag, String msg) {
        if (isLogEnabled()) {
        }
    }

    public static void logTrace(String msg) {
        if (isLogEnabled()) {
            // Trace lines are written at error level under the fixed tag "TalneLio_Log".
            logError("TalneLio_Log", msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (isLogEnabled()) {
            Log.e(tag, msg);
        }
    }

    public static void logException(Throwable throwable) {
        if (isLogEnabled()) {
            // Only the throwable's toString is logged, without its stack trace.
            logTrace(throwable.toString());
        }
    }

    private static boolean isLogEnabled() {
        return TalneLioConfig.isDebugMode();
    }
}
