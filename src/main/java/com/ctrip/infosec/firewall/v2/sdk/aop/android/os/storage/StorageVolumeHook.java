/*
 * Intercepts StorageVolume.createAccessIntent and lets checkPrivacy choose the result. Listen
 * passes the real Intent through, inject serves a cached one, and any other action returns null.
 * PrivacyCache holds strings, so the Intent is stored as Base64 text from Serializer and rebuilt
 * on every inject return.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.os.storage;

import android.content.Intent;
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
public class StorageVolumeHook {
    private static final String className = "android.os.storage.StorageVolume";
    private static final String createAccessIntent = "createAccessIntent";

    private static final String TAG =  "StorageVolumeHook";
    @Proxy(createAccessIntent)
    @TargetClass(className)
    public  Intent createAccessIntent(String key) throws  Exception {

        String data = "";

        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                className, createAccessIntent);

        if (ActionType.listen.equals(action)) {
            Intent data1 = (Intent) Origin.call();
            return data1;
        }

        if (ActionType.inject.equals(action)) {
            // The key leaves out the argument, so one cached entry answers the call for every
            // argument value.
            String key1 = className + ":" + createAccessIntent;
            data = PrivacyCache.getInstance().load(key1);
            if(null == data){
                try{
                    Intent data1 = (Intent) Origin.call();
                    data = Serializer.serializeToBase64(data1);
                }catch (Exception e) {
                    Log.e(TAG,e.toString());
                    // If the original call or the serialization fails, the method returns null and
                    // stores nothing, so the next inject call retries.
                    return null;
                }

                PrivacyCache.getInstance().store(key1,data,60);

            }

            Intent reallyMocked = (Intent) Serializer.deserializeFromBase64(data);
            return reallyMocked;
        }

        return null;
    }

}
