/*
 * Redirects calls to Inet4Address.getAddress and getHostAddress into the methods below, so each
 * call first asks PrivacyManager for an action using the class and method name. Both methods
 * follow the same pattern. Listen runs the original method. Inject reads PrivacyCache and, on a
 * miss, fills it with one original call. Byte arrays are stored as Base64 strings through
 * Serializer, and host strings are stored unchanged.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.java.net;

import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.This;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;

import firewall3.PrivacyCache;
import firewall3.Serializer;

/**
 * Woven proxy for Inet4Address address getters. Each call asks PrivacyManager for an action, then
 * passes through, serves a per-address cached value, or returns an empty result.
 */
@Weaver
public class Inet4AddressHook {

    /**
     * These strings drive the proxy annotations, the PrivacyManager lookup and the cache key
     * prefix, so changing one changes all three.
     */
    private static final String className = "java.net.Inet4Address";
    private static final String getAddress = "getAddress";
    private static final String getHostAddress = "getHostAddress";
    private static final String TAG = "Inet4AddressHook";

    /**
     * On inject, a failed original call is logged and returns null without storing anything, so
     * the next inject call tries the original again. Only the listen path lets the original's
     * exception reach the caller.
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
            // The key names the class, method and address, so each address has its own cached value.
            String cacheKey = className + ":" + getAddress + ":" + String.valueOf(This.get());
            // A hit skips the original call entirely. Every inject return, hit or miss, is rebuilt
            // from the stored Base64 string.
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
            return (byte[]) Serializer.deserializeFromBase64(cache);
        }
        // A null action also ends here, because ActionType.listen.equals(null) and
        // ActionType.inject.equals(null) are both false.
        return null;
    }


    /**
     * Unlike getAddress, a failed original call on a miss stores "", so later inject calls that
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
            String cacheKey = className + ":" + getHostAddress + ":" + String.valueOf(This.get());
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

        // Actions other than listen and inject, including a null action, get an empty string
        // instead of the host text.
        return "";
    }
}
