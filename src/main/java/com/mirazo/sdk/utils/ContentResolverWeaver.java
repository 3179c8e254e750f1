/*
 * Routes ContentResolver.query calls, woven in by Lancet, through a PrivacyManager check. For the
 * listen action the real query runs unchanged. For inject, the result comes from PrivacyCache as a
 * Base64-serialized cursor, which is filled from a real query on a miss. Any other action yields
 * null instead of a cursor.
 */
package com.mirazo.sdk.utils;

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

/**
 * 使用 Lancet 库方法插桩
 */
public class ContentResolverWeaver {

    private ContentResolverWeaver() {
    }

    //"<android.content.ContentResolver: android.database.Cursor query(android.net.Uri,java.lang.String[],java.lang.String,java.lang.String[],java.lang.String)>"
    @Proxy("query")
    @TargetClass("android.content.ContentResolver")
    static Cursor queryHook(ContentResolver _this, Uri uri,
                            String[] projection,
                            String selection,
                            String[] selectionArgs,
                            String sortOrder) throws Exception {

        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                "android.content.ContentResolver",
                "query");

        if (ActionType.listen.equals(actionType)) {
            return _this.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        if (ActionType.inject.equals(actionType)) {
            // The key is built from every query argument, so calls differing in any argument use
            // separate cache entries.
            String key = PrivacyCache.queryKey(uri, projection, selection, selectionArgs, sortOrder);
            String content = PrivacyCache.getInstance().load(key);
            if (content == null) {
                Cursor realCursor = null;
                try {
                    realCursor = _this.query(uri, projection, selection, selectionArgs, sortOrder);
                    // The real cursor is serialized and then closed in the finally block, so
                    // callers never hold it. If the query fails, the error is logged and null is
                    // returned with nothing cached.
                    content = Serializer.serializeToBase64(realCursor);
                } catch (Exception e) {
                    Log.e("ContentResolverHook", e.toString());
                    return null;
                } finally {
                    if (realCursor != null) {
                        realCursor.close();
                    }
                }
                PrivacyCache.getInstance().store(key, content, 60);
            }

            // Cache hits and fresh queries alike return a cursor rebuilt from the serialized
            // content.
            Cursor cursor = (Cursor) Serializer.deserializeFromBase64(content);
            return cursor;
        }

        return null;
    }
}
