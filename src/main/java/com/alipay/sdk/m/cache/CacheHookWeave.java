/*
 * Proxies ContentResolver.query calls woven in by the annotations and asks PrivacyManager for an
 * ActionType before any real query runs. A listen decision passes the call straight to the
 * resolver. An inject decision answers from PrivacyCache as a Base64-serialized cursor. Any other
 * decision returns null.
 */
package com.alipay.sdk.m.cache;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;
import firewall3.PrivacyCache;
import firewall3.Serializer;

public class CacheHookWeave {
    private CacheHookWeave() {

    }

    @TargetClass(value = "android.content.ContentResolver")
    @Proxy(value = "query")
    static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] args, String order) throws Exception {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(
                FirewallHelper.getAppContext(),
                "android.content.ContentResolver",
                "query"
        );
        if (ActionType.listen.equals(actionType)) {
            return resolver.query(uri, projection, selection, args, order);
        } else if (ActionType.inject.equals(actionType)) {
            // The key is built from the query arguments, so a cached cursor is only returned for the
            // same query until it expires.
            String key = PrivacyCache.queryKey(uri, projection, selection, args, order);
            String ret = PrivacyCache.getInstance().load(key);
            // On a miss, one real query runs and is serialized before the finally block closes the
            // cursor, so the stored string never depends on a live cursor.
            if (ret == null) {
                Cursor cursor = null;
                try {
                    cursor = resolver.query(uri, projection, selection, args, order);
                    ret = Serializer.serializeToBase64(cursor);
                } catch (Exception e) {
                    Log.e("ContentResolverHook", e.toString());
                    // A failing query or serialization stores nothing, so the next call on this
                    // path tries the provider again.
                    return null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                PrivacyCache.getInstance().store(key, ret, 60);
            }
            return (Cursor) Serializer.deserializeFromBase64(ret);
        }
        // Reached for any ActionType other than listen or inject, including a null one, since
        // equals on the constants is then false.
        return null;
    }
}
