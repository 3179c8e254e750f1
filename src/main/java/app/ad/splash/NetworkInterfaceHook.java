/*
 * Stands in for NetworkInterface.getInetAddresses under the privacy firewall: the proxy
 * annotations mark the method below as the replacement for that call. The firewall's action for
 * the call decides whether callers get the live addresses, a cached copy or nothing. In inject
 * mode the first call for an interface name reads the real addresses, serializes each one to
 * Base64 and stores them in PrivacyCache as one "::::"-joined string. Later calls rebuild
 * InetAddress objects from that string. SplashAdManager.fetchLocalIp calls this method directly
 * for each interface.
 */
package app.ad.splash;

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
import firewall3.Serializer;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 隐私防火墙对 NetworkInterface.getInetAddresses 的代理；inject 策略下使用缓存的序列化结果
 */
public class NetworkInterfaceHook {
    /**
     * Patch hook slot. When a patch is set and PatchProxy reports isSupported, the patch's result
     * replaces the whole method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 获取网络接口的地址枚举
    @Proxy("getInetAddresses")
    @TargetClass("java.net.NetworkInterface")
    static Enumeration<InetAddress> getInterfaceAddresses(NetworkInterface networkInterface) throws SocketException {
        // Runs first, so a patch overrides everything below, including the firewall check.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{networkInterface}, null, changeQuickRedirect, true, 668, new Class[]{NetworkInterface.class});
        if (result.isSupported) {
            return (Enumeration<InetAddress>) result.result;
        }

        // With listen, the live call passes through; with inject, a cached copy is served. Any
        // other action returns an empty enumeration.
        ActionType functionAction = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "java.net.NetworkInterface", "getInetAddresses");
        if (ActionType.listen.equals(functionAction)) {
            return networkInterface.getInetAddresses();
        }
        if (ActionType.inject.equals(functionAction)) {
            // The cache key is per interface name, so for example wlan0 and rmnet0 get separate
            // entries.
            String suffix = "java.net.NetworkInterface:getInetAddresses:" + networkInterface.getName();
            String cachevalue = PrivacyCache.getInstance().load(suffix);
            // On a miss, the real addresses are read once and whatever was built is stored, even
            // the empty string left by a failed read.
            if (cachevalue == null) {
                String value = "";
                try {
                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                    StringBuilder separator = new StringBuilder();
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress address = inetAddresses.nextElement();
                        // Each address becomes one Base64 entry followed by the delimiter, so n
                        // addresses give n delimiter-terminated entries.
                        separator.append(Serializer.serializeToBase64(address)).append("::::");
                    }
                    value = separator.toString();
                } catch (Exception e) {
                    Log.e("NetworkInterfaceHook", e.toString());
                }
                PrivacyCache.getInstance().store(suffix, value, 60);
                // The just-built string goes through the same decode path as a cache hit, so both
                // paths return the same kind of result.
                cachevalue = value;
            }
            try {
                String defaultValue = "";
                // split drops trailing empty strings, so "A::::B::::" gives two parts and a value
                // of only "::::" gives none. An empty entry, from no addresses or a failed read,
                // gives one empty part, which the loop skips, so the enumeration is empty.
                String[] values = cachevalue.split("::::");
                Vector<InetAddress> vectors = new Vector<>();
                for (String value : values) {
                    if (!defaultValue.equals(value)) {
                        // Any entry that fails to decode or cast throws into the catch below. That
                        // catch drops the addresses already decoded and returns an empty
                        // enumeration.
                        InetAddress inetAddress = (InetAddress) Serializer.deserializeFromBase64(value);
                        vectors.addElement(inetAddress);
                    }
                }
                return vectors.elements();
            } catch (Exception e) {
                Log.e("NetworkInterfaceHook", e.toString());
                return new Vector<InetAddress>().elements();
            }
        }
        // Actions other than listen and inject end here: callers get an empty enumeration rather
        // than null or an exception.
        return new Vector<InetAddress>().elements();
    }

}
