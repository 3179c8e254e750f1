/*
 * Indices into METHODS name the supported request methods: GET is 0, HEAD is 1.
 */
package ctrip.android.adlib.filedownloader.utils;

import com.meituan.robust.ChangeQuickRedirect;

public final class HttpMethod {
    public static final String[] METHODS = {"GET", "HEAD"};
    public static final int GET = 0;
    public static final int HEAD = 1;
    public static ChangeQuickRedirect changeQuickRedirect;

    private HttpMethod() {
    }

    /**
     * Accepts only indices 0 and 1, matching the two METHODS entries.
     */
    public static boolean isSupportMethod(int i) {
        return i >= 0 && i <= 1;
    }
}
