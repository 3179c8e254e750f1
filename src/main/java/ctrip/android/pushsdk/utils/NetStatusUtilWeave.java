/*
 * Stands in for NetworkInfo.getType behind a privacy check. The Proxy and TargetClass annotations
 * mark this method as the replacement for that call. PrivacyManager decides an ActionType. With
 * listen, the real type is returned. With inject, a cached string is used, filled from the real
 * type on a miss and stored with a lifetime of 60. Any other action gives -1.
 */
package ctrip.android.pushsdk.utils;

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

public class NetStatusUtilWeave
{
    public static ChangeQuickRedirect changeQuickRedirect;

    private NetStatusUtilWeave()
    {
    }

    @Proxy("getType")
    @TargetClass("android.net.NetworkInfo")
    static int getNetworkType(NetworkInfo paramNetworkInfo)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { paramNetworkInfo }, null, changeQuickRedirect, true, 25335, new Class[]{NetworkInfo.class});
        if (proxyResult.isSupported) {
            return ((Integer)proxyResult.result).intValue();
        }

        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),"android.net.NetworkInfo","getType");

        // Example: with listen and a Wi-Fi NetworkInfo the real type, TYPE_WIFI, is returned and
        // nothing is cached.
        if (ActionType.listen.equals(action)) {
            return paramNetworkInfo.getType();
        }
        int result = -1;
        String key;

        if (ActionType.inject.equals(action)) {
            // The key names only the method, not the network, so while an entry lasts every
            // NetworkInfo passed here gets the same stored type.
            key = "android.net.NetworkInfo:getType";
            String value = PrivacyCache.getInstance().load(key);
            if (value == null){
                try {
                    value = String.valueOf(paramNetworkInfo.getType());
                }
                catch(Exception e)
                {
                    Log.e("NetworkInfoHook",e.toString());
                    // A failing getType is stored as "-1", so calls within the cache lifetime
                    // return -1 without querying again.
                    value = "-1";

                }
                PrivacyCache.getInstance().store(key,value,60);
            }
            result = Integer.parseInt(value);
        }
        return result;
    }
}
