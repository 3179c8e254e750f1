/*
 * Turns JavaScript and native errors raised by the React runtime into exceptions and hands them to
 * ACRA. For a JS error, the message has a leading "null" replaced by the hybrid id and any
 * "qpVersion=N;;" value parsed out. Each stack frame is then appended as one line, and the hybrid
 * id and version are recorded with ACRA before the report. Fatal JS errors and native errors go
 * down the crash path and soft JS errors down the handled path, while message updates are only
 * logged. reportSafely is the single exit point: it always logs, sends nothing in dev builds, and
 * swallows failures from the reporter itself.
 */
package com.lantalio.react.atom.base;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.common.JavascriptException;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.env.QGlobalEnv;
import com.cyvabex.core.base.YCore;
import com.cyvabex.core.base.YErrorReportListener;
import com.cyvabex.core.log.Timber;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acra.ACRA;

public class AtomErrorReportListener implements YErrorReportListener {

    /**
     * Captures a trailing file name made only of digits plus ".js", found at the start or after a
     * slash or backslash: "/x/bundle/12.js" yields "12.js", while "main.js" does not match.
     */
    private static final Pattern mJsModuleIdPattern = Pattern.compile("(?:^|[/\\\\])(\\d+\\.js)$");

    @Override
    public void reportJsFatalException(YCore yCore, String errorType, ReadableArray stack, int id) {
        // A fatal JS error is reported on the crash path, the same path native errors take.
        reportJsException(yCore, errorType, stack, true);
    }

    @Override
    public void reportJsSoftException(YCore yCore, String errorType, ReadableArray stack, int id) {
        reportJsException(yCore, errorType, stack, false);
        Timber.d(errorType);
    }

    @Override
    public void updateJsExceptionMessage(YCore yCore, String errorType, ReadableArray stack, int id) {
        Timber.d(errorType);
    }

    @Override
    public void reportNativeException(YCore core, Throwable error) {
        // Starts as an empty string so the message reads "hybridId: " when the core or its QRNInfo
        // extension is absent.
        String hyId = "";
        if (core != null && core.getExt(QRNInfo.class) != null) {
            hyId = core.getExt(QRNInfo.class).hybridIdConf.hybridId;
        }
        // The original error is kept as the cause, so its own stack trace goes with the report.
        final Exception exception = new Exception("hybridId: " + hyId, error);
        reportSafely(exception, true);
    }

    private void reportJsException(YCore yCore, String currentExceptionMessage, ReadableArray stack, boolean isCrash) {
        // Unlike the native path this stays null when there is no QRNInfo, and that null is also
        // what recodeModuleInfo receives.
        String hybridId = null;
        if (yCore != null && yCore.getExt(QRNInfo.class) != null) {
            hybridId = yCore.getExt(QRNInfo.class).hybridIdConf.hybridId;
        }
        // Swaps a literal leading "null" (4 characters) for the id, so "null is not an object"
        // with id "abc" becomes "abc is not an object"; nothing changes when the id is null or
        // empty.
        if (currentExceptionMessage.startsWith("null") && !TextUtils.isEmpty(hybridId)) {
            currentExceptionMessage = hybridId + currentExceptionMessage.substring(4);
        }
        // "...qpVersion=37;;..." gives 37, and a message without the marker leaves the version at
        // 0.
        Pattern p = Pattern.compile("qpVersion=(\\d+);;");
        Matcher m = p.matcher(currentExceptionMessage);
        int qpVersion = 0;
        if (m.find()) {
            qpVersion = Integer.parseInt(m.group(1));
        }

        StringBuilder stringBuilder = new StringBuilder(currentExceptionMessage);
        stringBuilder.append("\n");

        if (stack != null) {
            try {
                for (int i = 0; i < stack.size(); i++) {
                    ReadableMap map = stack.getMap(i);

                    // A frame without lineNumber or file makes getInt or getString throw, and the
                    // catch below then stops the loop, keeping the lines built so far, possibly
                    // ending in a partial one.
                    String methodName = map.hasKey("methodName") ? map.getString("methodName") : "UnknownModuleName";
                    stringBuilder.append(methodName).append("@").append(stackFrameToModuleId(map)).append(map.getInt("lineNumber"));
                    if (map.hasKey("column") && !map.isNull("column") && map.getType("column") == ReadableType.Number) {
                        stringBuilder.append(":").append(map.getInt("column"));
                    }
                    //标记内部还是外部 PLT - 内, BIZ - 外
                    if (new File(map.getString("file")).getName().equals("platform.android.min.js")) {
                        stringBuilder.append(":PLT");
                    } else {
                        stringBuilder.append(":BIZ");
                    }
                    stringBuilder.append("\n");
                }
            } catch (Exception e) {
                //ignore
            }
        }
        // Runs before reportSafely and is not skipped in dev builds, unlike the report itself.
        ACRA.getErrorReporter().recodeModuleInfo(hybridId, qpVersion);
        final JavascriptException exception = new JavascriptException(stringBuilder.toString());
        reportSafely(exception, isCrash);
    }

    /**
     * The trailing colon lets the caller append the line number directly. A missing, null,
     * non-string or non-numeric file name gives "", so the frame reads "render@40".
     */
    private static String stackFrameToModuleId(ReadableMap stackFrame) {
        if (stackFrame.hasKey("file") && !stackFrame.isNull("file") && stackFrame.getType("file") == ReadableType.String) {
            Matcher matcher = mJsModuleIdPattern.matcher(stackFrame.getString("file"));
            if (matcher.find()) {
                return matcher.group(1) + ":";
            }
        }
        return "";
    }

    private void reportSafely(Throwable e, boolean isCrash) {
        // Logged first, so errors still appear in the log in dev builds, where the method returns
        // before reaching ACRA.
        Timber.e(e);
        if (QGlobalEnv.getInstance().isDev()) {
            return;
        }
        try {
            // isCrash chooses between the reporter's crash and handled-exception entry points. Any
            // throwable from either is only logged, so reporting never throws back into the
            // caller.
            if (isCrash) {
                ACRA.getErrorReporter().handCrashException(e);
            } else {
                ACRA.getErrorReporter().handleException(e);
            }
        } catch (Throwable ex) {
            Timber.e(ex);
        }
    }
}
