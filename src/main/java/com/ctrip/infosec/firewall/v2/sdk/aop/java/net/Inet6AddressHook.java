/*
 * Gates Inet6Address.getAddress and getHostAddress on the action PrivacyManager returns for the
 * class and method name, in the same way as the IPv4 hook. Listen calls the original. Inject
 * serves a value from PrivacyCache and fills it with one original call when it is missing. Any
 * other action gets null bytes or an empty string, so the real address is never read.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.java.net;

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
public class Inet6AddressHook {

    private static final String className = "java.net.Inet6Address";
    private static final String getAddress = "getAddress";
    private static final String getHostAddress = "getHostAddress";
    private static final String TAG = "Inet6AddressHook";

    /**
     * On a miss, a failed original call is logged and null is returned with nothing stored, so the
     * next inject call retries. Only listen lets the original's exception escape.
     */
    @TargetClass(value = className)
    @Proxy(getAddress)
    public byte[] getAddress() throws Exception {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(
                FirewallHelper.getAppContext(),
                className, getAddress);

        if (ActionType.listen.equals(actionType)) {
            return (byte[]) Origin.call();
        }

        if (ActionType.inject.equals(actionType)) {
            String cacheKey = className + ":" + getAddress ;
            String cache = PrivacyCache.getInstance().load(cacheKey);
            if (cache == null){
                try {
                    cache = Serializer.serializeToBase64((byte[]) Origin.call());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    return null;
                }

                PrivacyCache.getInstance().store(
                        cacheKey,
                        cache,
                        60);
            }
            // The bytes travel through the cache as a Base64 string from Serializer and are turned
            // back into a byte array on every inject call.
            return (byte[]) Serializer.deserializeFromBase64(cache);
        }
        return null;
    }


    /**
     * On a miss, a failed original call is logged and "" is stored, so later inject calls that
     * find the entry return "" without calling the original.
     */
    @TargetClass(value = className)
    @Proxy(getHostAddress)
    public String getHostAddress() {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(
                FirewallHelper.getAppContext(),
                className, getHostAddress);

        if (ActionType.listen.equals(actionType)) {
            return (String) Origin.call();
        }

        if (ActionType.inject.equals(actionType)){
            String cacheKey = className + ":" + getHostAddress;
            String cache = PrivacyCache.getInstance().load(cacheKey);
            if (cache == null) {
                try {
                    cache = (String) Origin.call();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    cache = "";
                }

                PrivacyCache.getInstance().store(
                        cacheKey,
                        cache,
                        60);
            }
            return cache;
        }

        // Actions other than listen and inject, and a null action, return "" instead of the host
        // string.
        return "";
    }
}
