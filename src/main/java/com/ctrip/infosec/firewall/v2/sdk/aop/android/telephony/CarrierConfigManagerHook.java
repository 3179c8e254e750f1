/*
 * Intercepts calls to CarrierConfigManager's three config getters through Lancet weaving, so each
 * @Proxy method runs in place of the woven call and Origin.call() reaches the real method with the
 * caller's own arguments. Each method asks PrivacyManager.checkPrivacy for a verdict. Under listen
 * the call passes straight through. Under inject the bundle is served from the shared PrivacyCache
 * as a Base64 string, fetched once and stored with a lifetime of 60. Any other verdict returns
 * null without touching the real method.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.telephony;

import android.os.PersistableBundle;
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
public class CarrierConfigManagerHook {
    private static final String TAG = "CarrierConfigManageHook";

    private static final String className = "android.telephony.CarrierConfigManager";

    private static final String getConfig = "getConfig";
    @Proxy(getConfig)
    @TargetClass(className)
    public PersistableBundle getConfig() throws Exception{

        // The verdict is looked up by class and method name only, so every caller gets the same
        // decision. A null verdict matches neither branch and ends in the final return null.
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className,getConfig);
        if(ActionType.listen.equals(actionType)){
            return (PersistableBundle)Origin.call();
        }else if(ActionType.inject.equals(actionType)){
            // Key for the no-argument getter is
            // "android.telephony.CarrierConfigManager:getConfig". The other getters append their
            // arguments, so differing ids never share an entry.
            String key = className+":"+getConfig;
            String value = PrivacyCache.getInstance().load(key);
            if(value == null){
                try{
                    PersistableBundle persistableBundle = (PersistableBundle)Origin.call();
                    value = Serializer.serializeToBase64(persistableBundle);
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                    // A failed real call or failed serialization returns null and stores nothing,
                    // so the next inject call tries the real method again.
                    return null;
                }

                PrivacyCache.getInstance().store(key,value, 60);
            }
            // Decoding happens outside the try, so a cache entry that fails to decode throws to
            // the caller, as the throws clause allows.
            return (PersistableBundle) Serializer.deserializeFromBase64(value);
        }
        return null;
    }

    private static final String getConfigForSubId = "getConfigForSubId";
    @Proxy(getConfigForSubId)
    @TargetClass(className)
    public PersistableBundle getConfigForSubId(int subscriptionId) throws Exception{

        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className,getConfigForSubId);
        if(ActionType.listen.equals(actionType)){
            return (PersistableBundle)Origin.call();
        }else if(ActionType.inject.equals(actionType)){
            // With subscriptionId 2 the key ends in ":getConfigForSubId:2", giving each
            // subscription its own cached bundle.
            String key = className+":"+getConfigForSubId+":"+subscriptionId;
            String value = PrivacyCache.getInstance().load(key);
            if(value == null){
                try{
                    PersistableBundle persistableBundle = (PersistableBundle)Origin.call();
                    value = Serializer.serializeToBase64(persistableBundle);
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                    return null;
                }

                PrivacyCache.getInstance().store(key, value, 60);
            }
            return (PersistableBundle) Serializer.deserializeFromBase64(value);
        }
        return null;
    }

    private static final String getConfigByComponentForSubId = "getConfigByComponentForSubId";
    @Proxy(getConfigByComponentForSubId)
    @TargetClass(className)
    public PersistableBundle getConfigByComponentForSubId(String prefix,int subscriptionId) throws Exception{

        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className,getConfigByComponentForSubId);
        if(ActionType.listen.equals(actionType)){
            return (PersistableBundle)Origin.call();
        }else if(ActionType.inject.equals(actionType)){
            // prefix joins the key through string concatenation, so a null prefix becomes the text
            // "null". For prefix "carrier_" and id 1 the key ends in ":carrier_:1".
            String key = className+":"+getConfigByComponentForSubId+":"+prefix+":"+subscriptionId;
            String value = PrivacyCache.getInstance().load(key);
            if(value == null){
                try{
                    PersistableBundle persistableBundle = (PersistableBundle)Origin.call();
                    value = Serializer.serializeToBase64(persistableBundle);
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                    return null;
                }

                PrivacyCache.getInstance().store(key, value, 60);
            }
            return (PersistableBundle) Serializer.deserializeFromBase64(value);
        }
        return null;
    }


}
