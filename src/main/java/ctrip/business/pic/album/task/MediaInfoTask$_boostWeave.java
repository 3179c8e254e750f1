/*
 * Intercepts ContentResolver.query calls made from MediaInfoTask and sends each one through a
 * privacy check before the provider is touched. A patch redirect gets the first chance through
 * PatchProxy, and if it handles the call its result is returned as is. Otherwise the action from
 * PrivacyManager decides what happens: listen runs the real query unchanged, inject answers from a
 * cache of Base64-serialized cursors, and any other action returns null without querying.
 */
package ctrip.business.pic.album.task;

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

public class MediaInfoTask$_boostWeave {
    /**
     * Patch handle passed to PatchProxy.proxy on every call; when the patch supports this method,
     * its result replaces the whole body below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private MediaInfoTask$_boostWeave() {}

    @Proxy("query")
    @TargetClass("android.content.ContentResolver")
    static Cursor com_ctrip_infosec_firewall_v2_sdk_aop_android_content_ContentResolverHook_query(ContentResolver resolver,Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs, java.lang.String sortOrder) throws Exception {
        // The argument values and their parameter types are handed to the patch so it can see the
        // full call; isSupported false means the normal path runs.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{resolver,uri, projection, selection, selectionArgs, sortOrder}, null, changeQuickRedirect, true, 39708, new Class[]{ContentResolver.class,Uri.class, String[].class, String.class, String[].class, String.class});
        if (!patchProxyResult.isSupported) {
            Context context = FirewallHelper.getAppContext();
            ActionType action = PrivacyManager.getInstance().checkPrivacy(context, "android.content.ContentResolver", "query");
            if (ActionType.listen.equals(action)) {
                Cursor cursor = resolver.query(uri,projection, selection, selectionArgs, sortOrder);
                return cursor;
            }
            // inject serves a cached serialized cursor. On a miss the real query is run,
            // serialized and stored under a key built from the query with lifetime argument 60.
            if (ActionType.inject.equals(action)) {
                String key = PrivacyCache.queryKey(uri, projection, selection, selectionArgs, sortOrder);
                // load returning null is treated as a cache miss and triggers the real query.
                String content = PrivacyCache.getInstance().load(key);
                if (content== null) {
                    Cursor result = null;
                    try {
                        result = resolver.query(uri,projection, selection, selectionArgs, sortOrder);
                        // Serialization happens before the finally block closes the live cursor,
                        // so the cached text does not depend on that cursor afterwards.
                        content = Serializer.serializeToBase64(result);
                    } catch (Exception e) {
                        Log.e("ContentResolverHook",e.toString());
                        // A failing query or serialization returns null, and nothing is stored, so
                        // the next call retries the query.
                        return null;
                    } finally {
                        if (result != null) {
                            result.close();
                        }
                    }
                    PrivacyCache.getInstance().store(key, content, 60);
                }
                // Hits and misses both end here, so the caller always receives a cursor rebuilt
                // from the cached text rather than the provider's own cursor.
                Cursor cursor = (Cursor) Serializer.deserializeFromBase64(content);
                return cursor;
            }
        } else {
            return (Cursor) patchProxyResult.result;
        }

        // Reached for any action other than listen or inject, including a null action; the
        // provider is not queried.
        return null;
    }
}
