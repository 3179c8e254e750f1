/*
 * Woven replacement for NetworkInfo.getType that asks the privacy manager how the call may
 * proceed. A listen verdict calls through directly. An inject verdict serves a cached string or
 * reads the real value and caches it, and any other verdict yields -1.
 */
package okio;

import android.net.NetworkInfo;
import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall2.FirewallHelper;
import firewall3.PrivacyCache;

public class zz$_boostWeave {
    private zz$_boostWeave() {
    }

    // Routes NetworkInfo.getType through the privacy firewall, caching injected values for 60 units.
    @Proxy("getType")
    @TargetClass("android.net.NetworkInfo")
    static int com_ctrip_infosec_firewall_v2_sdk_aop_android_net_NetworkInfoHook_getType(NetworkInfo networkInfo) {
        String str;
        ActionType checkPrivacy = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.NetworkInfo", "getType");
        if (ActionType.listen.equals(checkPrivacy)) {
            return networkInfo.getType();
        }
        if (!ActionType.inject.equals(checkPrivacy)) {
            return -1;
        }
        // Values are cached as strings under the "class:method" key and parsed back, so a failed
        // read is cached as "-1" as well.
        String load = PrivacyCache.getInstance().load("android.net.NetworkInfo:getType");
        if (load != null) {
            str = load;
        } else {
            try {
                str = String.valueOf(networkInfo.getType());
            } catch (Exception e) {
                Log.e("NetworkInfoHook", e.toString());
                str = "-1";
            }
            PrivacyCache.getInstance().store("android.net.NetworkInfo:getType", str, 60);
        }
        return Integer.parseInt(str);
    }
}
