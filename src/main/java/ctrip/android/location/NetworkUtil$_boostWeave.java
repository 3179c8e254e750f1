/*
 * Replaces two platform calls, NetworkInfo.getType and TelephonyManager.getNetworkType, with
 * versions gated by a privacy check. Each asks PrivacyManager for an ActionType. On listen the
 * real method is called. On inject a value is served from PrivacyCache: it is read from the real
 * method once and then stored under a fixed key. Any other action returns a fallback constant.
 * NetworkUtil calls these methods instead of the platform ones.
 */
package ctrip.android.location;

import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;
import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class NetworkUtil$_boostWeave {
    /**
     * Passed to every PatchProxy.proxy call here, so a registered hot patch can replace either
     * method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private NetworkUtil$_boostWeave() {
    }

    /**
     * The Lancet annotations name the platform class and method that this static method proxies,
     * and the receiver arrives as the parameter.
     */
    @Proxy("getType")
    @TargetClass("android.net.NetworkInfo")
    static int networkInfoGetType(NetworkInfo networkInfo) {
        int i;
        String str;
        PatchProxyResult redirectParser = PatchProxy.proxy(new Object[]{networkInfo}, null, changeQuickRedirect, true, 10524, new Class[]{NetworkInfo.class}, Integer.TYPE);
        if (redirectParser.isSupported) {
            return ((Integer) redirectParser.result).intValue();
        }
        AppMethodBeat.i(18062);
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.NetworkInfo", "getType");
        if (ActionType.listen.equals(actionType)) {
            int type = networkInfo.getType();
            AppMethodBeat.o(18062);
            return type;
        }
        if (ActionType.inject.equals(actionType)) {
            firewall3.PrivacyCache cache = firewall3.PrivacyCache.getInstance();
            // The key joins the class and method names. A cached value is reused; otherwise the
            // live value is read and stored with the expiry argument 60.
            String cached = cache.load("android.net.NetworkInfo:getType");
            if (cached == null) {
                try {
                    str = String.valueOf(networkInfo.getType());
                } catch (Exception e) {
                    Log.e("NetworkInfoHook", e.toString());
                    // A failed read caches "-1", so while that entry is cached, later calls return
                    // -1 without reading again.
                    str = "-1";
                }
                cache.store("android.net.NetworkInfo:getType", str, 60);
            } else {
                str = cached;
            }
            // The cache holds text, so the value is parsed back to an int here.
            i = Integer.parseInt(str);
        } else {
            // Any action other than listen or inject yields -1 without touching the NetworkInfo.
            i = -1;
        }
        AppMethodBeat.o(18062);
        return i;
    }

    @Proxy("getNetworkType")
    @TargetClass("android.telephony.TelephonyManager")
    static int telephonyGetNetworkType(TelephonyManager telephonyManager) {
        int i;
        String str;
        PatchProxyResult redirectParser = PatchProxy.proxy(new Object[]{telephonyManager}, null, changeQuickRedirect, true, 10525, new Class[]{TelephonyManager.class}, Integer.TYPE);
        if (redirectParser.isSupported) {
            return ((Integer) redirectParser.result).intValue();
        }
        AppMethodBeat.i(19030);
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getNetworkType");
        if (ActionType.listen.equals(actionType)) {
            int networkType = telephonyManager.getNetworkType();
            AppMethodBeat.o(19030);
            return networkType;
        }
        if (ActionType.inject.equals(actionType)) {
            firewall3.PrivacyCache cache = firewall3.PrivacyCache.getInstance();
            String cached = cache.load("android.telephony.TelephonyManager:getNetworkType");
            if (cached == null) {
                try {
                    str = String.valueOf(telephonyManager.getNetworkType());
                } catch (Exception e) {
                    Log.e("TelephonyManagerHook", e.toString());
                    // Same flow as networkInfoGetType, but the fallback here is 0 rather than -1.
                    str = "0";
                }
                cache.store("android.telephony.TelephonyManager:getNetworkType", str, 60);
            } else {
                str = cached;
            }
            i = Integer.parseInt(str);
        } else {
            // A blocked result of 0 matches none of NetworkUtil's generation cases.
            i = 0;
        }
        AppMethodBeat.o(19030);
        return i;
    }
}
