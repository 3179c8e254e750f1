/*
 * Supplies an empty header map for the same HeaderInjector contract, so requests go out with no
 * extra headers.
 */
package ctrip.base.ui.videoplayer.cache.headers;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * @Title: EmptyHeadersInjector
 * @Package: ctrip.base.ui.videoplayer.cache.headers
 */
public class EmptyHeadersInjector implements HeaderInjector {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns a new empty mutable map on each call unless the proxy supplies a result.
     */
    @Override
    public Map<String, String> addHeaders(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 35837, new Class[]{String.class});
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }
        return new HashMap<>();
    }
}
