/*
 * Gates ContentResolver.query and registerContentObserver behind the privacy check, and a listen
 * decision forwards either call unchanged. For query, an inject decision serves a
 * Base64-serialized copy of the cursor from PrivacyCache and runs the real query only when the
 * cache has no entry. Any other decision makes query return null. A denied observer registration
 * is simply dropped, so that observer is never registered through this call.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.content;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;

import firewall3.PrivacyCache;
import firewall3.Serializer;

@Weaver
public class ContentResolverHook {

    private static final String TAG = "ContentResolverHook";

    private final static String query = "query";

    private static final String registerContentObserver = "registerContentObserver";

    private static final String className = "android.content.ContentResolver";

    @Proxy(query)
    @TargetClass(value = className)
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) throws Exception {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, query);
        Cursor result = null;
        if(ActionType.listen.equals(actionType)) {
            result = (Cursor) Origin.call();
        } else if(ActionType.inject.equals(actionType)) {

            // The cache key holds the class and method name together with the uri, projection,
            // selection, selection arguments and sort order, so each distinct query has its own entry.
            String cacheKey = PrivacyCache.queryKey(uri, projection, selection, selectionArgs, sortOrder);
            String serializedString = PrivacyCache.getInstance().load(cacheKey);
            if(serializedString == null) {
                try {
                    result = (Cursor) Origin.call();
                    // The cursor is serialized before the finally block closes it, so the stored
                    // string no longer depends on the live cursor.
                    serializedString = Serializer.serializeToBase64(result);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    // A failing query or serialization returns null and stores nothing, so the
                    // next inject call tries the real query again.
                    return null;
                } finally {
                    if (result != null) {
                        result.close();
                    }
                }

                // 将序列化结果存储在缓存中
                PrivacyCache.getInstance().store(cacheKey, serializedString, 60);
            }
            // Both the cache-hit and cache-miss paths return a cursor rebuilt from the string,
            // never the original cursor, which is already closed here.
            result = (Cursor)Serializer.deserializeFromBase64(serializedString);
        }

        // Stays null for any decision other than listen or inject.
        return result;
    }

    @Proxy(registerContentObserver)
    @TargetClass(value = className)
    public void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, registerContentObserver);
        if(ActionType.listen.equals(actionType)) {
            Origin.callVoid();
        } else {
            // 直接不做
        }
    }
}
