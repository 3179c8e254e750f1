package com.cyvabex.core.base;

import com.facebook.react.bridge.ReadableArray;

/**
 * Receives the JS and native exceptions of a YCore's React instance for reporting.
 */
public interface YErrorReportListener {

    void reportJsFatalException(YCore yCore, String errorType, ReadableArray stack, int id);

    void reportJsSoftException(YCore yCore, String errorType, ReadableArray stack, int id);

    void updateJsExceptionMessage(YCore yCore, String errorType, ReadableArray stack, int id);

    void reportNativeException(YCore core, Throwable error);
}
