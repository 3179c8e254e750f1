/*
 * Marks a CTHTTPException as coming from the TCP path, which CTHTTPException.isTCPError
 * recognizes, and adds the TCP error code and the HTTP status as strings.
 */
package ctrip.android.httpv2;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class CTHTTPOverTcpException extends CTHTTPException {
    public String tcpErrorCode;

    public String httpStatusCode;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Parses httpStatusCode as an int; a null or non-numeric value such as "abc" yields -1.
     */
    public int getHttpStatusCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10553, new Class[0]);
        if (result.isSupported)
            return ((Integer)result.result).intValue();
        try {
            return Integer.parseInt(this.httpStatusCode);
        } catch (Exception exception) {
            return -1;
        }
    }

    public CTHTTPOverTcpException(int errorCode, String tcpErrorCode, String httpStatusCode, String message, Throwable cause) {
        super(errorCode, message, cause);
        this.httpStatusCode = httpStatusCode;
        this.tcpErrorCode = tcpErrorCode;
    }
}
