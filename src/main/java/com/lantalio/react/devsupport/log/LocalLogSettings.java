package com.lantalio.react.devsupport.log;

import java.io.Serializable;

/**
 * The developer's log settings of the React container, stored as JSON by ReactSharedPreferenceUtil:
 * whether logs are printed to logcat, whether they are sent to a log server and to which url, and
 * the tag filter.
 */
public class LocalLogSettings implements Serializable {

    private boolean canSendLogForServer;
    private boolean canPrintLogForAS;
    private String url;
    private LogFilter logFilter;

    public boolean isCanSendLogForServer() {
        return canSendLogForServer;
    }

    public void setCanSendLogForServer(boolean canSendLogForServer) {
        this.canSendLogForServer = canSendLogForServer;
    }

    public boolean isCanPrintLogForAS() {
        return canPrintLogForAS;
    }

    public void setCanPrintLogForAS(boolean canPrintLogForAS) {
        this.canPrintLogForAS = canPrintLogForAS;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public LogFilter getLogFilter() {
        return logFilter;
    }

    public void setLogFilter(LogFilter logFilter) {
        this.logFilter = logFilter;
    }
}
