/*
 * Runs a content-provider query only as far as a privacy check allows. PrivacyManager gives an
 * action for ContentResolver.query: listen runs the real query and returns its cursor, inject
 * serves a cursor rebuilt from a cached serialized copy (filling the cache on a miss), and any
 * other action returns null. The Proxy and TargetClass annotations mark query as the replacement
 * for ContentResolver.query calls, and CommonUtil's contact lookups also call it directly, so
 * callers must handle a null cursor.
 */
package ctrip.android.basebusiness.utils;

import android.content.ContentResolver;
import android.content.Context;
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

public class ContentResolverHook {
    public static ChangeQuickRedirect changeQuickRedirect;

    private ContentResolverHook(){}

    @Proxy("query")
    @TargetClass("android.content.ContentResolver")
    static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{resolver, uri, projection, selection, selectionArgs, sortOrder}, null, changeQuickRedirect, true, 8891, new Class[]{ContentResolver.class, Uri.class, String[].class, String.class, String[].class, String.class});
        if (proxy.isSupported) {
            return (Cursor) proxy.result;
        } else {
            // The key holds the uri, projection, selection, selection arguments and sort order,
            // so each distinct inject-mode query has its own cached entry.
            String key = PrivacyCache.queryKey(uri, projection, selection, selectionArgs, sortOrder);
            Context context = FirewallHelper.getAppContext();
            // The check is made on every call, so a change in the privacy action applies to the
            // next query.
            ActionType actionType = PrivacyManager.getInstance().checkPrivacy(context, "android.content.ContentResolver", "query");

            if (ActionType.listen.equals(actionType)) {
                // Plain pass-through: the live cursor is returned and nothing is cached.
                Cursor res = resolver.query(uri, projection, selection, selectionArgs, sortOrder);

                return res;
            } else if (ActionType.inject.equals(actionType)) {
                Cursor res = null;

                // 获取缓存数据
                String cache = PrivacyCache.getInstance().load(key);
                // Cache miss: a query that throws, for example for missing permission, returns
                // null and stores nothing.
                if (cache == null) {
                    // 缓存空, 执行原方法
                    try {
                        res = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
                    } catch (Exception e) {
                        // 原方法无法执行（如没有权限），返回null
                        Log.e("ContentResolverHook", e.toString());
                        return null;
                    }

                    // 序列化并存入缓存
                    try {
                        // The cursor is closed in finally, so it is released even when
                        // serialization throws; that exception then leaves the method.
                        cache = Serializer.serializeToBase64(res);
                    } finally {
                        if (res != null) {
                            res.close();
                        }
                    }
                    // Stored under the full query key with a lifetime value of 60.
                    PrivacyCache.getInstance().store(key, cache, 60);
                }

                // 反序列化数据
                res = (Cursor) Serializer.deserializeFromBase64(cache);

                return res;
            } else {
                // Any other action blocks the query and yields null.
                return null;
            }
        }
    }
}
