/*
 * Intercepts ContentResolver.query calls, woven in through the Lancet @Proxy and @TargetClass
 * annotations, and routes each one through a privacy check before it reaches the provider. A
 * Robust patch gets the first chance to answer. Otherwise the PrivacyManager verdict picks one of
 * three outcomes: pass the call straight through, serve a cursor rebuilt from a Base64 snapshot
 * kept in PrivacyCache, or return null. ImageTask calls hookQuery directly for its count query and
 * for its page queries before Android R.
 */
package ctrip.business.pic.album.task;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall2.FirewallHelper;
import firewall3.PrivacyCache;
import firewall3.Serializer;

public class ImageTask$_boostWeave {
    public static ChangeQuickRedirect changeQuickRedirect;

    private ImageTask$_boostWeave() {}

    @Proxy("query")
    @TargetClass("android.content.ContentResolver")
    static Cursor hookQuery(ContentResolver resolver, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) throws Exception {
        // When PatchProxy reports the call as supported, its result replaces everything below,
        // including the privacy check.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{resolver, uri, projection, selection, selectionArgs, sortOrder}, null, changeQuickRedirect, true, 39698, new Class[]{ContentResolver.class, Uri.class, String[].class, String.class, String[].class, String.class});
        if (proxyResult.isSupported) {
            return (Cursor) proxyResult.result;
        }
        ActionType type = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.content.ContentResolver", "query");
        if (ActionType.listen.equals(type)) {
            // 无拦截，继续调用原方法；
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } else if (ActionType.inject.equals(type)) {
            // 需拦截，在后面进行方法调用干预；
            String queryKey = PrivacyCache.queryKey(uri, projection, selection, selectionArgs, sortOrder);
            // The key holds the uri, projection, selection, arguments and sort order.
            String result = PrivacyCache.getInstance().load(queryKey);
            // On a cache miss the real provider is queried and the result is serialized. The real
            // cursor is closed in finally, so only the string snapshot survives. Any exception is
            // logged and yields null, and nothing is cached.
            if (result == null) {
                Cursor realCursor = null;
                try {
                    realCursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
                    result = Serializer.serializeToBase64(realCursor);
                } catch (Exception e) {
                    Log.e("ContentResolverHook", e.toString());
                    return null;
                } finally {
                    if (realCursor != null) {
                        realCursor.close();
                    }
                }
                PrivacyCache.getInstance().store(queryKey, result, 60);
            }
            // Whether it came from the cache or was just built, the snapshot is deserialized, so
            // in this branch the caller gets a rebuilt cursor and never the provider's own.
            Cursor cursor = (Cursor) Serializer.deserializeFromBase64(result);
            return cursor;
        } else {
            // 需拦截，返回默认值；
            return null;
        }
    }
}
