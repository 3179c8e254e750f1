/*
 * Intercepts Settings.Secure.getString and lets checkPrivacy choose between passing the call
 * through, caching the value, or blocking it. Under inject only android_id is cached, and other
 * names go straight to the original. Any action other than listen or inject yields an empty
 * string.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.provider;

import android.content.ContentResolver;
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
public class SettingsHook {
    private static final String className = "android.provider.Settings$Secure";

    private static final String getString = "getString";

    private static final String TAG =  "SettingsHook";
    @Proxy(getString)
    @TargetClass(className)
    public static String getString(ContentResolver cr, String name){

        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                className, getString);

        if (ActionType.listen.equals(action)) {
            String data = (String) Origin.call();
            return data;
        }

        // Inject caching applies only to android_id. Any other name under inject is read directly
        // from the original setting.
        if (ActionType.inject.equals(action) && "android_id".equals(name)) {

            String data = "";
            // The key omits name. This works because only android_id reaches this branch; any
            // second name added to the condition would share the same entry.
            String key = className + ":" + getString;
            data = PrivacyCache.getInstance().load(key);
            if(null == data){
                try{
                    data = (String) Origin.call();
                }catch (Exception e) {
                    Log.e(TAG,e.toString());
                    // The failure is stored as "" like any value, so later inject reads of
                    // android_id return the empty string without retrying.
                    data = "";
                }

                PrivacyCache.getInstance().store(key,data,60);

            }

            return data ;
        }

        if (ActionType.inject.equals(action)) {
            return (String) Origin.call();
        }

        return "";
    }
}
