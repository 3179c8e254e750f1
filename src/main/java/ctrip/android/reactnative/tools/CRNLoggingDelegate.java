/*
 * Routes React Native log calls from the Facebook logging layer into the app's own log client.
 * Each v/d/i/w/e/wtf call first goes through rnLogFilter, so only tags starting with "ReactNative"
 * are handled. The message and any throwable's stack trace are joined into one string by the two
 * getPrintInfo overloads. The result is then written through CRNLogClient at info, warning or
 * error level. Verbose and error calls are also reported to CRNErrorHandler before they are
 * written.
 */
package ctrip.android.reactnative.tools;

import android.util.Log;

import com.facebook.common.logging.LoggingDelegate;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.handler.CRNErrorHandler;
import ctrip.foundation.util.LogUtil;

public class CRNLoggingDelegate implements LoggingDelegate {

    private String TAG_INFO = "RNLogInfo", TAG_WARNING = "RNLogWarn", TAG_ERROR = "RNLogError";

    /**
     * Passed to every PatchProxy.proxy call below. When a call reports isSupported, the method
     * returns that result, or simply returns, and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Joins the pieces with a space after each one, so ("a", "b") gives "a b ". A null array gives
     * "" and an empty array also gives "". A null element becomes "null ".
     */
    private String getPrintInfo(String... msgs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{msgs}, this, changeQuickRedirect, false, 26526, new Class[]{String[].class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (msgs == null) {
            return "";
        }
        String printInfo = "";
        for (int i = 0; i < msgs.length; i++) {
            printInfo += msgs[i] + " ";
        }
        return printInfo;
    }

    /**
     * Whether logging is allowed depends only on the global LogUtil switch; the requested level
     * has no effect.
     */
    @Override
    public boolean isLoggable(int i) {
        return LogUtil.isCanShowLog;
    }

    /**
     * Every level passed in here goes to the info channel, as long as the tag passes the filter.
     */
    @Override
    public void log(int i, String s, String s1) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), s, s1}, this, changeQuickRedirect, false, 26525, new Class[]{Integer.TYPE, String.class, String.class}).isSupported) {
            return;
        }
        if (rnLogFilter(s)) {
            printInfoWithThrowable(null, s1);
        }
    }

    /**
     * The minimum level stays at VERBOSE, because setMinimumLoggingLevel below stores nothing.
     */
    @Override
    public int getMinimumLoggingLevel() {
        return Log.VERBOSE;
    }

    @Override
    public void setMinimumLoggingLevel(int i) {

    }

    /**
     * Verbose text is handed to CRNErrorHandler first and then written at info level.
     */
    @Override
    public void v(String s, String s1) {
        if (PatchProxy.proxy(new Object[]{s, s1}, this, changeQuickRedirect, false, 26513, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (rnLogFilter(s)) {
            CRNErrorHandler.handleFBLogVerbose(s1);
            printInfoWithThrowable(null, s1);
        }
    }

    @Override
    public void v(String s, String s1, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{s, s1, throwable}, this, changeQuickRedirect, false, 26514, new Class[]{String.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        if (rnLogFilter(s)) {
            CRNErrorHandler.handleFBLogVerbose(s1);
            printInfoWithThrowable(throwable, s1);
        }
    }

    /**
     * Debug output has no separate channel here; it is written at info level, just as i and wtf
     * are.
     */
    @Override
    public void d(String s, String s1) {
        if (PatchProxy.proxy(new Object[]{s, s1}, this, changeQuickRedirect, false, 26515, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (rnLogFilter(s)) {
            printInfoWithThrowable(null, s1);
        }
    }

    @Override
    public void d(String s, String s1, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{s, s1, throwable}, this, changeQuickRedirect, false, 26516, new Class[]{String.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        if (rnLogFilter(s)) {
            printInfoWithThrowable(throwable, s1);
        }
    }

    @Override
    public void i(String s, String s1) {
        if (PatchProxy.proxy(new Object[]{s, s1}, this, changeQuickRedirect, false, 26517, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (rnLogFilter(s)) {
            printInfoWithThrowable(null, s1);
        }
    }

    @Override
    public void i(String s, String s1, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{s, s1, throwable}, this, changeQuickRedirect, false, 26518, new Class[]{String.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        if (rnLogFilter(s)) {
            printInfoWithThrowable(throwable, s1);
        }
    }

    /**
     * Warnings are the only calls routed to CRNLogClient.logWarning.
     */
    @Override
    public void w(String s, String s1) {
        if (PatchProxy.proxy(new Object[]{s, s1}, this, changeQuickRedirect, false, 26519, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (rnLogFilter(s)) {
            printWarnWithThrowable(null, s1);
        }
    }

    @Override
    public void w(String s, String s1, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{s, s1, throwable}, this, changeQuickRedirect, false, 26520, new Class[]{String.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        if (rnLogFilter(s)) {
            printWarnWithThrowable(throwable, s1);
        }
    }

    /**
     * The error handler gets the joined text, which has a trailing space, so "boom" reaches it as
     * "boom ".
     */
    @Override
    public void e(String s, String s1) {
        if (PatchProxy.proxy(new Object[]{s, s1}, this, changeQuickRedirect, false, 26521, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (rnLogFilter(s)) {
            CRNErrorHandler.handleFBLogError(s, getPrintInfo(s1));
            printErrorWithThrowable(null, s1);
        }
    }

    /**
     * With no throwable this is the plain join. Otherwise the joined message and the stack trace
     * are joined again. For example, "boom" becomes "boom " and then "boom  " + trace + " ", with
     * two spaces because of the first trailing space.
     */
    private String getPrintInfo(Throwable throwable, String... msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{throwable, msg}, this, changeQuickRedirect, false, 26527, new Class[]{Throwable.class, String[].class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return throwable == null ? (getPrintInfo(msg)) : getPrintInfo(getPrintInfo(msg), Log.getStackTraceString(throwable));
    }

    /**
     * Unlike the two-argument form, the handler here also receives the stack trace appended to the
     * message.
     */
    @Override
    public void e(String s, String s1, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{s, s1, throwable}, this, changeQuickRedirect, false, 26522, new Class[]{String.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        if (rnLogFilter(s)) {
            CRNErrorHandler.handleFBLogError(s, getPrintInfo(throwable, s1));
            printErrorWithThrowable(throwable, s1);
        }
    }

    /**
     * wtf is written at info level, not at error level, and CRNErrorHandler is not called.
     */
    @Override
    public void wtf(String s, String s1) {
        if (PatchProxy.proxy(new Object[]{s, s1}, this, changeQuickRedirect, false, 26523, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (rnLogFilter(s)) {
            printInfoWithThrowable(null, s1);
        }
    }

    @Override
    public void wtf(String s, String s1, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{s, s1, throwable}, this, changeQuickRedirect, false, 26524, new Class[]{String.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        if (rnLogFilter(s)) {
            printInfoWithThrowable(throwable, s1);
        }
    }

    /**
     * The three print helpers differ only in which CRNLogClient method gets the formatted text.
     */
    private void printErrorWithThrowable(Throwable throwable, String... msg) {
        if (PatchProxy.proxy(new Object[]{throwable, msg}, this, changeQuickRedirect, false, 26529, new Class[]{Throwable.class, String[].class}).isSupported) {
            return;
        }
        CRNLogClient.instance().logError(getPrintInfo(throwable, msg));
    }

    private void printInfoWithThrowable(Throwable throwable, String... msg) {
        if (PatchProxy.proxy(new Object[]{throwable, msg}, this, changeQuickRedirect, false, 26528, new Class[]{Throwable.class, String[].class}).isSupported) {
            return;
        }
        CRNLogClient.instance().log(getPrintInfo(throwable, msg));
    }

    private void printWarnWithThrowable(Throwable throwable, String... msg) {
        if (PatchProxy.proxy(new Object[]{throwable, msg}, this, changeQuickRedirect, false, 26530, new Class[]{Throwable.class, String[].class}).isSupported) {
            return;
        }
        CRNLogClient.instance().logWarning(getPrintInfo(throwable, msg));
    }

    /**
     * A null tag is rejected. Otherwise the tag must begin with "ReactNative": "ReactNativeJS"
     * passes, while "Fresco" or "reactnative" does not, because the check is case-sensitive.
     */
    private boolean rnLogFilter(String subTag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{subTag}, this, changeQuickRedirect, false, 26531, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (subTag == null) {
            return false;
        }
        return subTag.startsWith("ReactNative");
    }
}
