/*
 * Routes ContentResolver.query calls through a privacy check before any real query runs. The
 * single static proxy method, bound by Lancet annotations to ContentResolver.query, first lets a
 * Robust PatchProxy redirect take over, then asks PrivacyManager which ActionType applies. With
 * listen the query passes straight through; with inject the result is served from PrivacyCache as
 * a Base64-serialized cursor, which is filled on a miss; any other action yields null.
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

public class VideoTask$_boostWeave {
    /**
     * Redirect slot read by PatchProxy at the start of the proxy method below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private VideoTask$_boostWeave() {
    }

    @TargetClass("android.content.ContentResolver")
    @Proxy("query")
    static Cursor com_ctrip_infosec_firewall_v2_sdk_aop_android_content_ContentResolverHook_query(ContentResolver instance, Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder) throws Exception {
        // When PatchProxy reports a supported redirect, its result replaces everything below,
        // including the privacy check.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{instance, url, projection, selection, selectionArgs, sortOrder}, null, changeQuickRedirect, true, 39716, new Class[]{ContentResolver.class, Uri.class, String[].class, String.class, String[].class, String.class});
        if (proxyResult.isSupported) {
            return (Cursor) proxyResult.result;
        }
        ActionType type = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.content.ContentResolver", "query");
        if (ActionType.listen.equals(type)) {
            return instance.query(url, projection, selection, selectionArgs, sortOrder);
        }
        // The cache key holds the URI, projection, selection, arguments and sort order, so each
        // distinct query has its own entry.
        if (ActionType.inject.equals(type)) {
            String key = PrivacyCache.queryKey(url, projection, selection, selectionArgs, sortOrder);
            String dataString = PrivacyCache.getInstance().load(key);
            // On a cache miss the real query runs once, and its cursor is serialized and then
            // closed in the finally block before the string is stored with a lifetime argument of
            // 60.
            if (dataString == null) {
                Cursor cursor = null;
                try {
                    cursor = instance.query(url, projection, selection, selectionArgs, sortOrder);
                    dataString = Serializer.serializeToBase64(cursor);
                } catch (Exception e) {
                    Log.e("ContentResolverHook", e.toString());
                    // A failed query or serialization is logged and returns null without storing
                    // anything, so the next call tries the query again.
                    return null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                PrivacyCache.getInstance().store(key, dataString, 60);
            }
            // Callers never get the live cursor, which is already closed; they get one rebuilt
            // from the cached string.
            return (Cursor) Serializer.deserializeFromBase64(dataString);
        }
        // Reached for any other ActionType, including a null one, because both equals checks above
        // fail on null.
        return null;
    }
}
