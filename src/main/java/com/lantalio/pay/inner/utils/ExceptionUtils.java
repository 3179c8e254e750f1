package com.lantalio.pay.inner.utils;

import com.lantalio.tools.log.QLog;

/**
 * Logs exceptions caught inside the cashier.
 */
public class ExceptionUtils {

    public static void printLog(Throwable e) {
        if (e == null) {
            return;
        }
        QLog.e(e);
    }
}
