/*
 * Holds HTTP header names and builds Range header values for partial downloads.
 */
package ctrip.business.filedownloader.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class HttpHeader {
    public static final String CONTENT_LENGTH = "Content-Length";
    public static final String RANGE = "Range";
    public static final String TRANSFER_ENCODING = "Transfer-Encoding";
    public static ChangeQuickRedirect changeQuickRedirect;

    private HttpHeader() {
    }

    public static String createRange(long j, long j2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(j), new Long(j2)}, null, changeQuickRedirect, true, 38354, new Class[]{Long.TYPE, Long.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Both ends are inclusive in the bytes= form, so createRange(0, 99) gives "bytes=0-99",
        // which asks for 100 bytes. Nothing checks that j is at most j2.
        return "bytes=" + j + "-" + j2;
    }
}
