/*
 * Routes calls to NetworkInfo.getTypeName through a Lancet proxy, so a privacy policy decides what
 * the caller sees. PrivacyManager.checkPrivacy returns the action for this API. listen passes the
 * real value through. inject serves a cached value from PrivacyCache and fills the cache from a
 * real call on a miss. Any other action returns an empty string without calling the system API.
 */
package app.torremex;

import android.net.NetworkInfo;
import android.util.Log;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;
import firewall3.PrivacyCache;

public class NetworkInfoHook {
    public static ChangeQuickRedirect changeQuickRedirect;

    public NetworkInfoHook() {
    }

    @Proxy("getTypeName")
    @TargetClass("android.net.NetworkInfo")
    static String getNetworkTypeName(NetworkInfo networkInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{networkInfo}, null, changeQuickRedirect, true, 1250,
                new Class[]{NetworkInfo.class});
        if (result.isSupported) {
            return (String) result.result;
        } else {
            String networkTypeName = "";
            ActionType hookType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.NetworkInfo", "getTypeName");
            if (ActionType.listen.equals(hookType)) {
                return networkInfo.getTypeName();
            } else if (ActionType.inject.equals(hookType)) {
                // The cache key combines class and method name. On a miss the real value is stored
                // with the argument 60. A failing real call is logged and its empty result is
                // cached as well.
                networkTypeName = PrivacyCache.getInstance().load("android.net.NetworkInfo:getTypeName");
                if (networkTypeName == null) {
                    networkTypeName = "";
                    try {
                        networkTypeName = networkInfo.getTypeName();
                    } catch (Exception e) {
                        Log.e("NetworkInfoHook", e.toString());
                    }

                    PrivacyCache.getInstance().store("android.net.NetworkInfo:getTypeName", networkTypeName, 60);
                }

                return networkTypeName;
            } else {
                return "";
            }
        }
    }
}
