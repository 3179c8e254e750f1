/*
 * Flattens one finished network call into a JSON object tagged with dataType "net", copying each
 * field under its own name. Sizes are in bytes and the time fields are in milliseconds, as
 * TransactionState computes them.
 */
package com.lantalio.qapm.domain;

import org.json.JSONObject;

/**
 * One traced network call: url, method, status or error, sizes, and the time of each phase (ms).
 */
public class NetworkData extends BaseData {

    public String url;
    public String method;
    public String reqId;
    public int statusCode;
    public int errorCode;
    public String errorMsg;
    public long bytesSent;
    public long bytesReceived;
    public long startTime;
    public long totalTime;
    public long dnsTime;
    public long connectTime;
    public long secureTime;
    public long requestTime;
    public long firstPackageTime;
    public long responseTime;

    /**
     * Builds a new object on each call. org.json drops a key whose value is null, so an unset url,
     * method, reqId or errorMsg is simply absent, while unset numbers appear as 0.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("dataType", "net");
            json.put("url", url);
            json.put("method", method);
            json.put("reqId", reqId);
            json.put("statusCode", statusCode);
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
            json.put("bytesSent", bytesSent);
            json.put("bytesReceived", bytesReceived);
            json.put("startTime", startTime);
            json.put("totalTime", totalTime);
            json.put("dnsTime", dnsTime);
            json.put("connectTime", connectTime);
            json.put("secureTime", secureTime);
            json.put("requestTime", requestTime);
            json.put("firstPackageTime", firstPackageTime);
            json.put("responseTime", responseTime);
        } catch (Exception e) {
            return null;
        }
        return json;
    }
}
