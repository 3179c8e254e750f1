/*
 * Supplies a header injector that adds no headers: each addHeaders call returns a new empty map,
 * unless a loaded Robust patch for the method returns its own result instead.
 */
package ctrip.android.adlib.nativead.video.cache.headers;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class AdEmptyHeadersInjectorAd implements AdHeaderInjector {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Map<String, String> addHeaders(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 5958, new Class[]{String.class});
        return proxy.isSupported ? (Map) proxy.result : new HashMap();
    }
}
