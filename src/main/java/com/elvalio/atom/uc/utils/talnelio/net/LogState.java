/*
 * Holds a log file path, fixed at construction, and a retry counter that starts at zero and rises
 * by one on each addRetryNum call; it is Serializable.
 */
package com.elvalio.atom.uc.utils.talnelio.net;

import java.io.Serializable;

public class LogState implements Serializable{

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    private String logPath;
    private int retryNum;//重发次数

    public LogState(String logPath){
        this.logPath = logPath;
    }

    public void addRetryNum(){
        this.retryNum++;
    }

    public int getRetryNum() {
        return retryNum;
    }

    public String getLogPath() {
        return logPath;
    }
}
