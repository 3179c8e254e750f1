/*
 * Lancet replaces NetworkInfo.getType and getTypeName with these proxies, gated by the ActionType
 * from PrivacyManager. On listen the real value is returned. On inject the value is read from
 * PrivacyCache as a string under "android.net.NetworkInfo:method", filled from the real call on a
 * miss with a lifetime argument of 60. Otherwise a fixed fallback is returned: -1 for the int and
 * "" for the name.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.net;

import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;
import firewall3.PrivacyCache;

@Weaver
public class NetworkInfoHook {

    private static final String getType = "getType";

    private static final String getTypeName = "getTypeName";

    private static final String className = "android.net.NetworkInfo";

    private static final String TAG = "NetworkInfoHook";


    @Proxy("getType")
    @TargetClass("android.net.NetworkInfo")
    public int getType() {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className, getType);
        if (ActionType.listen.equals(action)) {
            // Origin.call returns Object; the int cast unboxes the Integer from the real method.
            return (int) Origin.call();
        } else if (ActionType.inject.equals(action)) {
            String key = className + ":" + getType;
            String value = PrivacyCache.getInstance().load(key);
            if (value == null) {
                try {
                    Object result = Origin.call();
                    // The int is cached as decimal text, for example 1 becomes "1", because
                    // PrivacyCache holds strings.
                    value = String.valueOf(((Integer) result).intValue());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    // Unlike the ringtone hooks, a failure is cached too. Storing "-1" means later
                    // inject calls return -1 until the entry expires, without retrying.
                    value = "-1";
                }
                PrivacyCache.getInstance().store(key, value, 60);
            }
            // parseInt turns the cached text back into an int, for example "-1" becomes -1.
            int result = Integer.parseInt(value);
            return result;
        }
        return -1;
    }

    @Proxy("getTypeName")
    @TargetClass("android.net.NetworkInfo")
    public String getTypeName() {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className, getTypeName);
        if (ActionType.listen.equals(action)) {
            return (String) Origin.call();
        } else if (ActionType.inject.equals(action)) {
            String key = className + ":" + getTypeName;
            String value = PrivacyCache.getInstance().load(key);
            if (value == null) {
                try {
                    Object result = Origin.call();
                    value = (String) result;
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    // A failed lookup caches the empty string, matching the fallback returned for
                    // blocked actions.
                    value = "";
                }
                PrivacyCache.getInstance().store(key, value, 60);
            }
            String result = (String) value;
            return result;
        }
        // This is the fallback for any action other than listen or inject.
        return "";
    }
}
