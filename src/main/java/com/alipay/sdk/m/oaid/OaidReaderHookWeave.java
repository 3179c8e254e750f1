/*
 * Proxies ContentResolver.query for the OAID reader and gates it on a PrivacyManager decision. A
 * listen decision runs the real query. An inject decision serves a cursor rebuilt by Serializer
 * from a cached Base64 string, filling the cache from one real query on a miss. Any other decision
 * gives null.
 */
package com.alipay.sdk.m.oaid;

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

public class OaidReaderHookWeave {
    private OaidReaderHookWeave() {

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
            // The cache key includes the uri and arguments, so each distinct query has its own entry.
            String key = PrivacyCache.queryKey(uri, projection, selection, args, order);
            String ret = PrivacyCache.getInstance().load(key);
            // The real query runs only on a cache miss; closing in finally releases the provider
            // cursor whether serialization succeeds or throws.
            if (ret == null) {
                Cursor cursor = null;
                try {
                    cursor = resolver.query(uri, projection, selection, args, order);
                    ret = Serializer.serializeToBase64(cursor);
                } catch (Exception e) {
                    Log.e("ContentResolverHook", e.toString());
                    // Returning here skips the store, so a failed lookup is never cached and is
                    // retried on the next call.
                    return null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The third argument, 60, is the lifetime PrivacyCache applies to this entry
                // before a later load misses again.
                PrivacyCache.getInstance().store(key, ret, 60);
            }
            // Callers always get a deserialized copy on this path, whether the string came from
            // the cache or the query just made.
            return (Cursor) Serializer.deserializeFromBase64(ret);
        }
        return null;
    }
}
