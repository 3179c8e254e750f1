/*
 * Serializable pairing of a log file path, fixed at construction, with a counter that starts at
 * zero and only increases through addRetryNum.
 */
package com.lantalio.pay.inner.utils.talnelio.net;

import java.io.Serializable;

public class LogState implements Serializable {

    private static final long serialVersionUID = 1L;
    private int retryNum;

    private String logPath;

    public LogState(String logPath) {
        this.logPath = logPath;
    }

    public void addRetryNum() {
        retryNum++;
    }

    public int getRetryNum() {
        return retryNum;
    }

    public String getLogPath() {
        return logPath;
    }
}
