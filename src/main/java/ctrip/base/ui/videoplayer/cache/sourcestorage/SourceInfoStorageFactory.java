/*
 * Creates the store that keeps video source info for the cache: one factory method returns a
 * database-backed store built from a Context, the other a NoSourceInfoStorage.
 */
package ctrip.base.ui.videoplayer.cache.sourcestorage;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SourceInfoStorageFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static SourceInfoStorage newSourceInfoStorage(Context context) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 35858, new Class[]{Context.class});
        // When a hot patch handles this call, its result is cast and returned, and no store is
        // built.
        if (patchResult.isSupported) {
            return (SourceInfoStorage) patchResult.result;
        }
        return new DatabaseSourceInfoStorage(context);
    }

    public static SourceInfoStorage newEmptySourceInfoStorage() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35859, new Class[0]);
        if (patchResult.isSupported) {
            return (SourceInfoStorage) patchResult.result;
        }
        return new NoSourceInfoStorage();
    }
}
