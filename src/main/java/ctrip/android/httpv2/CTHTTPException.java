/*
 * Carries a numeric error code and an optional raw response body for a failed HTTP call. Static
 * helpers turn a Throwable into one of the negative codes below, render stack traces as text and
 * read body text out of a CTHTTPError. Each helper and the body setter first calls
 * PatchProxy.proxy; when that result reports isSupported, its value is returned and the local body
 * is skipped. Setting the body bytes also caches their UTF-8 text for getResponseRawBodyString.
 */
package ctrip.android.httpv2;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class CTHTTPException extends Exception {

    /**
     * UNKNOWN_ERROR and HTTP_IO_ERROR share -120, so a stored -120 cannot tell them apart.
     */
    public static final int HTTP_UNKNOWN_HOST_ERROR = -100;
    public static final int HTTP_SSL_ERROR = -102;
    public static final int HTTP_CONNECTION_ERROR = -103;
    public static final int HTTP_DNS_ERROR = -111;
    public static final int HTTP_TIMEOUT_ERROR = -109;
    public static final int FORBID_ALL_REQ_ERROR = -122;
    public static final int UNKNOWN_ERROR = -120;
    public static final int HTTP_IO_ERROR = -120;

    public static final int SERIALIZE_ERROR = -105;
    public static final int DESERIALIZE_ERROR = -106;
    public static final int HTTP_STATUS_CODE_ERROR = -107;
    public static final int BACKGROUND_NOT_SEND_ERROR = -121;

    /**
     * parseHTTPExceptionToCode never returns these TCP and SOA codes, only the negative HTTP ones
     * above.
     */
    public static final int TCP_CONNECTION_ERROR = 7001;
    public static final int TCP_OTHER_ERROR = 7002;
    public static final int SOA_ACK_ERROR = -9002;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Decodes the body bytes as UTF-8 on each call instead of reading the cached string. A null
     * error, exception or body, or a swallowed decoding failure, all yield "".
     */
    public static String getRawErrorString(CTHTTPError error) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { error }, null, changeQuickRedirect, true, 10548, new Class[]{CTHTTPError.class});
        if (result.isSupported) {
            return (String)result.result;
        }
        String str = "";
        if (error != null) {
            try {
                CTHTTPException exception = error.exception;
                if (exception != null && exception.getResponseRawBodyData() != null)
                    str = new String(error.exception.getResponseRawBodyData(), "utf-8");
            } catch (Exception exception) {}
        }
        return str;
    }

    /**
     * Writes one element per line, each followed by a newline, and prints null entries as
     * "(empty)". For example, {a, null} gives "a\n(empty)\n". A null or empty array returns "".
     */
    public static String getStackTraceString(StackTraceElement[] elements) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { elements }, null, changeQuickRedirect, true, 10547, new Class[] { StackTraceElement[].class });
        if (result.isSupported)
            return (String)result.result;
        String str = "";
        if (elements == null || elements.length == 0)
            return str;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            int length = elements.length;
            for (int i = 0; i < length; i++) {
                StackTraceElement stackTraceElement = elements[i];
                if (stackTraceElement == null) {
                    stringBuilder.append("(empty)");
                } else {
                    stringBuilder.append(stackTraceElement);
                }
                stringBuilder.append("\n");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * instanceof already rejects null, so this is true only for a CTHTTPOverTcpException.
     */
    public static boolean isTCPError(CTHTTPException exception) {
        return (exception != null && exception instanceof CTHTTPOverTcpException);
    }

    /**
     * Works in two passes. The message is first classified into messageKind, with the first
     * matching group winning in the order DNS, connection, timeout, SSL. The returns then test
     * kinds and types in a fixed precedence. For example, a SocketTimeoutException whose message
     * contains "Failed to connect to" gets kind 2 but returns -109, because the
     * SocketTimeoutException test runs before the connection test.
     */
    public static int parseHTTPExceptionToCode(Throwable throwable) {
        // kind matched from the message: 1 DNS, 2 connection, 3 timeout, 4 SSL
        int messageKind = 0;
        PatchProxyResult result = PatchProxy.proxy(new Object[] { throwable }, null, changeQuickRedirect, true, 10545, new Class[] { Throwable.class });
        if (result.isSupported)
            return ((Integer)result.result).intValue();
        if (throwable == null)
            return -120;
        String message = throwable.getMessage();
        // A message containing both "Connection reset" and "timeout" is classed as a connection
        // error, because that check comes first.
        if (message != null && !TextUtils.isEmpty(message))
            if (message.contains("No address associated with hostname")) {
                messageKind = 1;
            } else if (message.contains("Failed to connect to") || message.contains("Software caused connection abort") || message.contains("Connection reset")) {
                messageKind = 2;
            } else if (message.contains("timeout")) {
                messageKind = 3;
            } else {
                if (message.contains("Certificate validation failed") ||
                        message.contains("Hostname m.travel.example not verified"))
                    messageKind = 4;
            }
        if (messageKind == 1 || throwable instanceof UnknownHostException)
            return -111;
        if (throwable instanceof NoRouteToHostException)
            return -100;
        // SSL outranks timeouts, so an SSLException whose message says "timeout" still returns
        // -102.
        if (messageKind == 4 || throwable instanceof SSLException)
            return -102;
        if (throwable instanceof SocketTimeoutException)
            return -109;
        if (messageKind == 2 || throwable instanceof ConnectException)
            return -103;
        // Only the direct cause is inspected, not causes nested deeper.
        if (messageKind == 3 || (throwable.getCause() != null && throwable.getCause() instanceof CTHTTPException && ((CTHTTPException)throwable.getCause()).errorCode == -109))
            return -109;
        boolean isIoException = throwable instanceof IOException;
        return -120;
    }

    public byte[] getResponseRawBodyData() {
        return this.responseRawBodyData;
    }

    public String getResponseRawBodyString() {
        return this.responseRawBodyString;
    }

    /**
     * A null argument leaves the cached string at its previous value; a decoding failure is only
     * logged.
     */
    public void setResponseRawBodyData(byte[] responseRawBodyData) {
        if (PatchProxy.proxy(new Object[] { responseRawBodyData }, this, changeQuickRedirect, false, 10546, new Class[]{byte[].class}).isSupported)
            return;
        this.responseRawBodyData = responseRawBodyData;
        if (responseRawBodyData != null)
            try {
                this.responseRawBodyString = new String(responseRawBodyData, "utf-8");
            } catch (Exception exception) {
                LogUtil.e("CTHTTPException", "responseRawBodyString parse exception," + exception.getMessage());
            }
    }

    private byte[] responseRawBodyData;

    private String responseRawBodyString = "";

    /**
     * Fixed at construction; parseHTTPExceptionToCode reads it from a wrapped cause to detect a
     * timeout.
     */
    public final int errorCode;

    public CTHTTPException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
