/*
 * Stands in for ContentResolver.query calls and asks PrivacyManager for an action on that API
 * before touching the provider. A listen action passes the call straight through. An inject action
 * serves a Base64-serialized copy of the result from PrivacyCache, and on a miss it runs the query
 * and stores the result. Any other action yields null. PatchProxy is consulted first, and a
 * supported result replaces the whole body.
 */
package adtrack;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;
import firewall3.PrivacyCache;
import firewall3.Serializer;

public class ContentResolverHook {
  public static ChangeQuickRedirect changeQuickRedirect;
  @Proxy("query")
  @TargetClass("android.content.ContentResolver")
  static Cursor queryWithHook(ContentResolver cr, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) throws Exception {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{cr, uri, projection, selection, selectionArgs, sortOrder}, null, changeQuickRedirect, true, 1925, new Class[]{ContentResolver.class, Uri.class, String[].class, String.class, String[].class, String.class});
    if (result.isSupported) {
      return (Cursor) result.result;
    }
    ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.content.ContentResolver","query");
    if(ActionType.listen.equals(actionType)){
      return cr.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    // One cache entry serves each distinct uri and argument set through this method, for
    // as long as the store keeps it.
    if(ActionType.inject.equals(actionType)){
      String cacheKey=PrivacyCache.queryKey(uri, projection, selection, selectionArgs, sortOrder);
      String cachedValue=PrivacyCache.getInstance().load(cacheKey);
      // On a miss the real query runs once, and the finally block closes the cursor whether or not
      // serialization succeeded, so only the serialized string outlives this block.
      if (cachedValue == null) {
        Cursor cursor=null;
        try {
          cursor=cr.query(uri, projection, selection, selectionArgs, sortOrder);
          cachedValue=Serializer.serializeToBase64(cursor);
        } catch (Exception e){
          Log.e("ContentResolverHook",e.toString());
          // A failing query or serialization returns null and stores nothing, so the next call
          // with the same key tries the provider again.
          return null;
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }

        PrivacyCache.getInstance().store(cacheKey,cachedValue,60);
      }
      // Hits and fresh misses both return a cursor rebuilt from the string, never the provider's
      // own cursor.
      return (Cursor) Serializer.deserializeFromBase64(cachedValue);
    }

    return null;
  }
}
