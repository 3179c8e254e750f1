/*
 * Stands in for calls to NetworkInfo.getTypeName, as declared by the Lancet Proxy and TargetClass
 * annotations, and lets the privacy firewall decide what the caller gets. PrivacyManager returns
 * an action. listen passes the call through. inject serves the value from PrivacyCache under a
 * fixed key and fills the cache on a miss. Any other action returns "".
 */
package com.elvalio.atom.uc.utils;

import android.net.NetworkInfo;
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

public class NetworkInfoHook {
    public static ChangeQuickRedirect changeQuickRedirect;
    private NetworkInfoHook(){}

    @Proxy("getTypeName")
    @TargetClass("android.net.NetworkInfo")
    static String getNetworkTypeName(NetworkInfo networkInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{networkInfo}, null, changeQuickRedirect, true, 3472, new Class[]{NetworkInfo.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String description = "android.net.NetworkInfo";
        String methodName = "getTypeName";
        ActionType actionType= PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), description, methodName);
        // Comparing with the constant on the left means a null action matches no branch and falls
        // through to the empty-string result.
        if (ActionType.listen.equals(actionType)){
            return networkInfo.getTypeName();
        }else if (ActionType.inject.equals(actionType)){
            // The key joins class and method, here "android.net.NetworkInfo:getTypeName".
            String key = description+":"+methodName;
            String value = PrivacyCache.getInstance().load(key);
            if (null == value) {
                value = "";
                // If the real call throws, value stays "" and that "" is still stored, so later
                // loads return it for as long as the cache keeps the entry.
                try {
                    value = networkInfo.getTypeName();
                } catch (Exception e) {
                    Log.e("NetworkInfoHook", e.toString());
                }
                PrivacyCache.getInstance().store(key,value,60);
            }
            return value;
        }else {
            return "";
        }
    }
}
