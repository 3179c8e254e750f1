package com.ctrip.ubt.mobile.metric.worm;

/**
 * A client IP address the tracking server saw, and when (millis).
 */
public class ClientIPModel {

    private String clientIP;
    private long ts;

    public ClientIPModel(String clientIP, long ts) {
        this.clientIP = clientIP;
        this.ts = ts;
    }

    public String getClientIP() {
        return clientIP;
    }

    public long getTs() {
        return ts;
    }
}
