/*
 * Stands in for ContentResolver.query calls and asks PrivacyManager how each call should be
 * handled. On listen the real query runs unchanged. On inject the result comes from PrivacyCache,
 * and on a cache miss the real cursor is serialized to Base64, stored for 60 and deserialized back
 * into a Cursor. Any other action gives the caller null instead of data.
 */
package com.baidu.location.offline;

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

public class ContentResolverWeaver {
  private ContentResolverWeaver() {
  }

  @Proxy("query")
  @TargetClass("android.content.ContentResolver")
  static Cursor queryHook(
      ContentResolver obj,
      Uri uri,
      String[] projection,
      String selection,
      String[] selectionArgs,
      String sortOrder)
      throws Exception {
    ActionType actionType =
        PrivacyManager.getInstance()
            .checkPrivacy(
                FirewallHelper.getAppContext(), "android.content.ContentResolver", "query");

    if (ActionType.listen.equals(actionType)) {
      return obj.query(uri, projection, selection, selectionArgs, sortOrder);
    } else if (ActionType.inject.equals(actionType)) {
      // The key is built from every query argument, so different queries never share one cached
      // result.
      String cacheKey = PrivacyCache.queryKey(uri, projection, selection, selectionArgs, sortOrder);
      String content =
          PrivacyCache.getInstance().load(cacheKey);

      if (content == null) {
        Cursor cursor = null;
        try {
          cursor = obj.query(uri, projection, selection, selectionArgs, sortOrder);
          content = Serializer.serializeToBase64(cursor);
        } catch (Exception e) {
          Log.e("ContentResolverHook", e.toString());
          // A failed query returns null before the store below, so nothing is cached and the next
          // call queries again.
          return null;
        } finally {
          // The real cursor is closed here because only its serialized copy is handed back to the
          // caller.
          if (cursor != null) {
            cursor.close();
          }
        }
        PrivacyCache.getInstance().store(cacheKey, content, 60);
      }

      return (Cursor) Serializer.deserializeFromBase64(content);
    }

    return null;
  }
}
