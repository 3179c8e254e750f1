/*
 * Serializable record that pairs a log file path with a retry counter; the counter starts at zero
 * and changes only through addRetryNum, which adds one per call.
 */
package com.elvalio.atom.pagetracev2.net;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class LogState implements Serializable {
    /**
     * A fixed serialVersionUID lets saved instances still deserialize after compatible edits to
     * this class.
     */
    private static final long serialVersionUID = 1L;
    private int retryNum;
    private String logPath;

    public static String getData() {
        return "pGuoXGHFJqr7cwKW";
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    private static String DATA = "";
    public LogState(String logPath) {
        this.logPath = logPath;
    }

    public void addRetryNum() {
        retryNum ++;
    }

    public String getLogPath() {
        return logPath;
    }

    public int getRetryNum() {
        return retryNum;
    }
}
