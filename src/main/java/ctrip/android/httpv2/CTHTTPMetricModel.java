/*
 * Holds the metrics of one HTTP request in public, mutable fields. The static factories success,
 * fail and cancel each call the private constructor. They set extInfo to null, fromCode to "" and
 * totalTime to -1. success copies the status code into errorCode with an empty reason. For a
 * failed or cancelled model the constructor rewrites error code "-105" to "-106" through
 * formatErrorCode.
 */
package ctrip.android.httpv2;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

import java.util.Map;

@ProguardKeep
public class CTHTTPMetricModel {
    public String url;
    public String method;
    /**
     * Fields the constructor never sets keep their initial values: protocol "", isCancel false,
     * and null, 0 or false for the rest.
     */
    public String protocol = "";
    public Map<String, String> headers;

    public String statusCode;

    public long responseLen;
    public long requestLen;
    public String errorCode;
    public String errorReason;
    public boolean useSOTP;
    public Map<String, String> extInfo;
    public String fromCode;
    public boolean success;
    public long startTimestamp;
    /**
     * Each factory passes -1 here.
     */
    public long totalTime;
    public boolean isPreload;

    public byte[] body;
    /**
     * Only cancel sets this to true.
     */
    public boolean isCancel = false;
    public Map<String, String> reportResponseHeaders;
    public int requestPath;
    public boolean needRetry;
    public String requestTag;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Takes responseLen before requestLen. fail and cancel receive them in the opposite order and
     * swap them back when calling here.
     */
    private CTHTTPMetricModel(boolean success, String url, String method, Map<String, String> headers, String statusCode, long responseLen, long requestLen, String errorCode, String errorReason, boolean useSOTP, Map<String, String> extInfo, String fromCode, long startTimestamp, long totalTime) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.statusCode = statusCode;
        this.responseLen = responseLen;
        this.requestLen = requestLen;
        this.errorCode = errorCode;
        this.errorReason = errorReason;
        this.useSOTP = useSOTP;
        this.extInfo = extInfo;
        this.fromCode = fromCode;
        this.startTimestamp = startTimestamp;
        this.totalTime = totalTime;
        this.success = success;
        // Runs after errorCode is assigned, so its rewrite is the final value for failures.
        if (!success)
            formatErrorCode(errorCode);
    }

    public static CTHTTPMetricModel cancel(String url, String method, Map<String, String> headers, String statusCode, long requestLen, long responseLen, String errorCode, String errorReason, boolean useSOTP, long startTimestamp) {
        // useSOTP reaches the proxy boxed as a Byte, 1 for true and 0 for false.
        PatchProxyResult result = PatchProxy.proxy(new Object[] { url, method, headers, statusCode, new Long(requestLen), new Long(responseLen), errorCode, errorReason, new Byte(useSOTP ? (byte)1 : (byte)0), new Long(startTimestamp) }, null, changeQuickRedirect, true, 10552, new Class[] { String.class, String.class, Map.class, String.class, long.class, long.class, String.class, String.class, boolean.class, long.class });
        if (result.isSupported)
            return (CTHTTPMetricModel)result.result;
        CTHTTPMetricModel model = new CTHTTPMetricModel(false, url, method, headers, statusCode, responseLen, requestLen, errorCode, errorReason, useSOTP, null, "", startTimestamp, -1L);
        model.isCancel = true;
        return model;
    }

    public static CTHTTPMetricModel fail(String url, String method, Map<String, String> headers, String statusCode, long requestLen, long responseLen, String errorCode, String errorReason, boolean useSOTP, long startTimestamp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { url, method, headers, statusCode, new Long(requestLen), new Long(responseLen), errorCode, errorReason, new Byte(useSOTP ? (byte)1 : (byte)0), new Long(startTimestamp) }, null, changeQuickRedirect, true, 10550, new Class[] { String.class, String.class, Map.class, String.class, long.class, long.class, String.class, String.class, boolean.class, long.class });
        if (result.isSupported)
            return (CTHTTPMetricModel)result.result;
        return new CTHTTPMetricModel(false, url, method, headers, statusCode, responseLen, requestLen, errorCode, errorReason, useSOTP, null, "", startTimestamp, -1L);
    }

    /**
     * For example, "-105", the SERIALIZE_ERROR value in CTHTTPException, becomes "-106", its
     * DESERIALIZE_ERROR. Any other code, null included, is left as it is.
     */
    private void formatErrorCode(String code) {
        if (PatchProxy.proxy(new Object[] { code }, this, changeQuickRedirect, false, 10549, new Class[] { String.class }).isSupported)
            return;
        if (String.valueOf(-105).equals(code))
            this.errorCode = "-106";
    }

    /**
     * Unlike fail and cancel, this takes responseLen before requestLen, matching the constructor.
     * Both are long, so swapped arguments at a call site still compile.
     */
    public static CTHTTPMetricModel success(String url, String method, Map<String, String> headers, String statusCode, long responseLen, long requestLen, boolean useSOTP, long startTimestamp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { url, method, headers, statusCode, new Long(responseLen), new Long(requestLen), new Byte(useSOTP ? (byte)1 : (byte)0), new Long(startTimestamp) }, null, changeQuickRedirect, true, 10551, new Class[] { String.class, String.class, Map.class, String.class, long.class, long.class, boolean.class, long.class });
        if (result.isSupported)
            return (CTHTTPMetricModel)result.result;
        return new CTHTTPMetricModel(true, url, method, headers, statusCode, responseLen, requestLen, statusCode, "", useSOTP, null, "", startTimestamp, -1L);
    }
}
