/*
 * Serializable body for a ptrace log request: six String fields, filled through the all-args
 * constructor or the setters and read back by plain getters.
 */
package com.lantalio.faceverify.data.info;

import java.io.Serializable;

/**
 * ptrace日志请求
 *
 */
public class PtraceLogRequest implements Serializable {

    public String customDataList;
    public String did;
    public String time;
    public String logTime;
    public String uid;
    public String clientId;

    /**
     * Leaves every field null, for callers that fill the request through setters.
     */
    public PtraceLogRequest() {
    }

    /**
     * Each parameter goes to the same-named field; all six are String, so arguments passed in the
     * wrong order compile and are stored swapped.
     */
    public PtraceLogRequest(String customDataList, String did, String time, String logTime, String uid, String clientId) {
        this.customDataList = customDataList;
        this.did = did;
        this.time = time;
        this.logTime = logTime;
        this.uid = uid;
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCustomDataList() {
        return customDataList;
    }

    public String getDid() {
        return did;
    }

    public String getLogTime() {
        return logTime;
    }

    public String getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCustomDataList(String customDataList) {
        this.customDataList = customDataList;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
