/*
 * Intercepts calls to three android.os.Build methods and answers each one according to the
 * ActionType that PrivacyManager.checkPrivacy returns for the class and method name. Under listen
 * the original call runs and its result passes through unchanged. Under inject the result is read
 * from PrivacyCache under a key built from the class, the method and any arguments; only on a
 * cache miss is the original called and its result stored. Any other action yields an empty string
 * or null without calling the original. The cache holds strings, so the array result is kept as
 * Base64 text produced by Serializer.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.os;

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
public class BuildHook {
    /**
     * Serves as the weaving target, the class argument to checkPrivacy, and the first part of
     * every cache key built in this class.
     */
    private static final String className = "android.os.Build";

    private static final String getSerial = "getSerial";
    private static final String getString = "getString";
    private static final String getStringList = "getStringList";

    private static final String TAG =  "BuildHook";

    @Proxy(getSerial)
    @TargetClass(className)
    public static String getSerial(){

        String data = "";

        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                className,getSerial);

        if (ActionType.listen.equals(action)) {
            data = (String) Origin.call();
            return data;
        }

        if (ActionType.inject.equals(action)) {
            String key = className + ":" + getSerial;
            data = PrivacyCache.getInstance().load(key);
            // A null load means a miss. A stored empty string counts as a hit and is returned as
            // it is.
            if(null == data){
                try{
                    data = (String) Origin.call();
                }catch (Exception e) {
                    Log.e(TAG,e.toString());
                    // The failure is cached as "" like any real value, so later inject calls
                    // return the empty string without retrying the original.
                    data = "";
                }

                PrivacyCache.getInstance().store(key,data,60);

            }

            return data;
        }

        return "";

    }

    @Proxy(getString)
    @TargetClass(className)
    public static String getString(String key){

        String data = "";

        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className,
                 getString);

        if (ActionType.listen.equals(action)) {
            data = (String) Origin.call();
            return data;
        }

        if (ActionType.inject.equals(action)) {
            // The key holds the class, the method and the argument, so each property name has its
            // own cached entry.
            String key1 = className + ":" + getString + ":" + key;
            data = PrivacyCache.getInstance().load(key1);
            if(null == data){
                try{
                    data = (String) Origin.call();
                }catch (Exception e) {
                    Log.e(TAG,e.toString());
                    data = "";
                }

                PrivacyCache.getInstance().store(key1,data,60);

            }

            return data;
        }

        return "";
    }

    @Proxy(getStringList)
    @TargetClass(className)
    public static String[] getStringList(String key1, String key2) throws Exception{

        String data = "";

        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className,
                getStringList);

        if (ActionType.listen.equals(action)) {
            String[] data1 = (String[]) Origin.call();
            return data1;
        }

        if (ActionType.inject.equals(action)) {
            // Example: getStringList("a", "b") under inject uses the key
            // android.os.Build:getStringList:a:b, so each argument pair has its own entry.
            String key3 = className + ":" + getStringList + ":" + key1 + ":" + key2;
            data = PrivacyCache.getInstance().load(key3);
            if(null == data){
                try{
                    String[] data1 = (String[]) Origin.call();
                    // The array becomes Base64 text because the cache stores strings. The
                    // deserialize step below turns it back into an array on both the hit path and
                    // the miss path.
                    data = Serializer.serializeToBase64(data1);
                }catch (Exception e) {
                    Log.e(TAG,e.toString());
                    // Unlike the string hooks, a failure here returns null and stores nothing, so
                    // the next inject call tries the original again.
                    return null;
                }

                PrivacyCache.getInstance().store(key3,data,60);

            }

            String[] reallyMocked = (String[]) Serializer.deserializeFromBase64(data);
            return reallyMocked;
        }

        return null;
    }
}
