/*
 * Lancet weaves these proxies in place of calls to RingtoneManager.getCursor and
 * getValidRingtoneUri. Each proxy asks PrivacyManager for an ActionType, using the app context,
 * the target class name and the method name. On listen the real method runs through Origin.call.
 * On inject a Base64 string from PrivacyCache, stored with a lifetime argument of 60, is
 * deserialized and returned. Any other action yields null. Both methods share the
 * "className:methodName" cache-key scheme.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.media;

import android.content.Context;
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
public class RingtoneManagerHook {

    /**
     * These constants serve twice: as the method identifier passed to checkPrivacy and as the
     * suffix of the cache key.
     */
    private static final String getCursor = "getCursor";
    private static final String getValidRingtoneUri = "getValidRingtoneUri";

    private static final String className = "android.media.RingtoneManager";

    private static final String TAG = "RingtoneManagerHook";


    @Proxy("getCursor")
    @TargetClass("android.media.RingtoneManager")
    public Cursor getCursor()
            throws Exception {
        // The action is fetched again on every call, so a policy change takes effect at the next
        // call.
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className, getCursor);
        if (ActionType.listen.equals(action)) {
            return (Cursor) Origin.call();
        } else if (ActionType.inject.equals(action)) {
            // For example, this gives the key "android.media.RingtoneManager:getCursor".
            String key = className + ":" + getCursor;
            String value = PrivacyCache.getInstance().load(key);
            // On a cache miss the real method runs once and its result is serialized, so later
            // inject calls within the cache lifetime skip the real query.
            if (value == null) {
                try {
                    Object result = Origin.call();
                    value = Serializer.serializeToBase64((Cursor) result);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    // A failed original call or serialization returns null and stores nothing, so
                    // the next inject call tries the original again.
                    return null;
                }
                PrivacyCache.getInstance().store(key, value, 60);
            }
            // Each cache hit deserializes a new object from the stored string rather than reusing
            // one instance.
            Cursor result = (Cursor) Serializer.deserializeFromBase64(value);
            return result;
        }
        // Any action other than listen or inject blocks the query and returns null.
        return null;
    }

    @Proxy("getValidRingtoneUri")
    @TargetClass("android.media.RingtoneManager")
    public Uri getValidRingtoneUri(Context context)
            throws Exception {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className, getValidRingtoneUri);
        if (ActionType.listen.equals(action)) {
            return (Uri) Origin.call();
        } else if (ActionType.inject.equals(action)) {
            // This is the same scheme with key
            // "android.media.RingtoneManager:getValidRingtoneUri"; the context argument is not
            // read here, and Origin.call forwards the original arguments.
            String key = className + ":" + getValidRingtoneUri;
            String value = PrivacyCache.getInstance().load(key);
            if (value == null) {
                try {
                    Object result = Origin.call();
                    value = Serializer.serializeToBase64((Uri) result);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    return null;
                }
                PrivacyCache.getInstance().store(key, value, 60);
            }
            Uri result = (Uri) Serializer.deserializeFromBase64(value);
            return result;
        }
        return null;
    }

}
