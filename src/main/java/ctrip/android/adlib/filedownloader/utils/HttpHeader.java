/*
 * Builds the value of an HTTP Range header so a download can request only part of a resource.
 */
package ctrip.android.adlib.filedownloader.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class HttpHeader {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String RANGE = "Range";

    private HttpHeader() {
    }

    public static String createRange(long offset, long end) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(offset), new Long(end)}, null, changeQuickRedirect, true, 5016, new Class[]{Long.TYPE, Long.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The byte range is inclusive at both ends, as HTTP defines it: offset 100 and end 199
        // give "bytes=100-199", which covers 100 bytes. Neither argument is validated, so a
        // negative or reversed pair passes through as written.
        return "bytes=" + offset + "-" + end;
    }
}
