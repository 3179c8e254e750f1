/*
 * Routes ContentResolver.query calls from the calendar helper according to a privacy decision,
 * after first letting a PatchProxy redirect supply the cursor. PrivacyManager returns an
 * ActionType: listen runs the query unchanged, inject serves a copy from a Base64 cache keyed by
 * the query arguments, and any other decision returns null. Callers must therefore treat a null
 * cursor as a normal outcome.
 */
package ctrip.base.ui.ctcalendar;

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

public class CtripCalendarEventHelper$_boostWeave {
    public static ChangeQuickRedirect changeQuickRedirect;

    private CtripCalendarEventHelper$_boostWeave() {
    }

    @Proxy("query")
    @TargetClass("android.content.ContentResolver")
    static Cursor query(ContentResolver contentResolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{contentResolver, uri, projection, selection, selectionArgs, sortOrder}, null, changeQuickRedirect, true, 30838, new Class[]{ContentResolver.class, Uri.class, String[].class, String.class, String[].class, String.class});
        if (result.isSupported) {
            return (Cursor) result.result;
        }
        ActionType checkPrivacy = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.content.ContentResolver", "query");
        if (ActionType.listen.equals(checkPrivacy)) {
            return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } else if (!ActionType.inject.equals(checkPrivacy)) {
            return null;
        } else {
            // Inject mode: reuse a cached serialized cursor, querying and caching it on a miss
            String key = PrivacyCache.queryKey(uri, projection, selection, selectionArgs, sortOrder);
            // A null load is a cache miss and triggers a real query; a hit never reaches the
            // provider.
            String load = PrivacyCache.getInstance().load(key);
            if (load == null) {
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
                    load = Serializer.serializeToBase64(cursor);
                } catch (Exception e) {
                    Log.e("ContentResolverHook", e.toString());
                    // On failure nothing is cached, so the next call with the same key queries
                    // again.
                    return null;
                } finally {
                    if (cursor != null) {
                        // The provider cursor is closed here, so the caller only ever gets the
                        // deserialized copy.
                        cursor.close();
                    }
                }
                PrivacyCache.getInstance().store(key, load, 60);
            }
            // Both the fresh and the cached paths return a cursor rebuilt from the Base64 string.
            return (Cursor) Serializer.deserializeFromBase64(load);
        }
    }
}
