/*
 * Routes ContactsUtil's queries through a privacy check before any data is read. PrivacyManager
 * returns an ActionType for each call: listen runs the real query, inject serves a cursor rebuilt
 * from a cached Base64 serialization, and any other answer returns null without querying.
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

public class ContactsUtilHook {
  public static ChangeQuickRedirect changeQuickRedirect;

  private ContactsUtilHook(){}

  /**
   * Annotated as a proxy for ContentResolver.query and takes the same arguments; callers must
   * handle a null result.
   */
  @Proxy("query")// 代理android.content.ContentResolver类的query函数
  @TargetClass("android.content.ContentResolver") // 目标类为android.content.ContentResolver
  static Cursor queryContentResolver(ContentResolver contentResolver, Uri uri,
                                 String[] projection, String selection,
                                 String[] selectionArgs, String sortOrder) throws Exception{
    PatchProxyResult result = PatchProxy.proxy(new Object[]{contentResolver, uri, projection,selection, selectionArgs, sortOrder}, null,
          changeQuickRedirect, true, 8910, new Class[]{ContentResolver.class, Uri.class, String[].class,
            String.class,String[].class, String.class});
    if (result.isSupported) {
      return (Cursor) result.result;
    }
    PrivacyManager privacyManager = PrivacyManager.getInstance();
    Context context = FirewallHelper.getAppContext();
    String action = "query";
    String target = "android.content.ContentResolver";
    ActionType actionType = privacyManager.checkPrivacy(context, target, action);
    if (ActionType.listen.equals(actionType)) {
        return contentResolver.query(uri,(String[]) projection,(String)selection, (String[])selectionArgs, (String)sortOrder);
    }else if (!ActionType.inject.equals(actionType)) {
        return null;
    }
    PrivacyCache cache = PrivacyCache.getInstance();
    // The key is built from all five query arguments, so any difference between queries gives a
    // separate cache entry.
    String key = PrivacyCache.queryKey(uri, projection, selection, selectionArgs, sortOrder);
    String value = cache.load(key);
    if (value == null) {
        // On a cache miss the real cursor is serialized and then closed; callers get only the
        // deserialized copy. If the query or serialization throws, the method returns null and
        // stores nothing.
        Cursor x = null;
        try {
            x = contentResolver.query(uri,(String[]) projection,(String)selection, (String[])selectionArgs, (String)sortOrder);
            value = Serializer.serializeToBase64(x);
        } catch (Exception e) {
            Log.e("ContentResolverHook", e.toString());
            return null;
        } finally {
            if (x != null) {
                x.close();
            }
        }
        // Stored under the key with the argument 60; later identical queries that find the value
        // skip the real query.
        cache.store(key, value, 60);
    }
    return (Cursor) Serializer.deserializeFromBase64(value);
  }
}
