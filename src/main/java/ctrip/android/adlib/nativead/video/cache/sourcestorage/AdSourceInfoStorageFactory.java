/*
 * Static factory for source-info storage. newEmptySourceInfoStorage returns a new
 * AdNoAdSourceInfoStorage, and newSourceInfoStorage returns a new AdDatabaseAdSourceInfoStorage
 * built on the given Context. Each call creates a fresh instance, and a loaded Robust patch for
 * either method can supply the result instead.
 */
package ctrip.android.adlib.nativead.video.cache.sourcestorage;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AdSourceInfoStorageFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static AdSourceInfoStorage newEmptySourceInfoStorage() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5967, new Class[0]);
        return proxy.isSupported ? (AdSourceInfoStorage) proxy.result : new AdNoAdSourceInfoStorage();
    }

    public static AdSourceInfoStorage newSourceInfoStorage(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 5966, new Class[]{Context.class});
        return proxy.isSupported ? (AdSourceInfoStorage) proxy.result : new AdDatabaseAdSourceInfoStorage(context);
    }
}
