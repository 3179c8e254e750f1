/*
 * Replaces two system reads, Settings.Secure.getString and NetworkInterface.getInetAddresses, with
 * versions gated by the privacy manager. Each method first lets a patch through PatchProxy.proxy
 * supply the result. Otherwise a listen decision passes straight to the real call, and an inject
 * decision serves a value from PrivacyCache, filling the cache from the real call on a miss. Any
 * other decision gets an empty result. AdAppConfigUtil calls both methods when reading the Android
 * ID and scanning network interfaces.
 */
package ctrip.android.adlib.nativead.util;

import android.content.ContentResolver;
import android.provider.Settings;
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
import firewall3.Serializer;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Vector;

public class AdAppConfigUtilHooks {
    public static ChangeQuickRedirect changeQuickRedirect;

    private AdAppConfigUtilHooks() {
    }

    @Proxy("getString")
    @TargetClass("android.provider.Settings$Secure")
    static String hookSecureGetString(ContentResolver resolver, String name) {

        // When a loaded patch handles this call, isSupported is true and its result is returned
        // without the privacy check.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{resolver, name}, null, changeQuickRedirect, true,
                5777, new Class[]{ContentResolver.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        ActionType result = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                "android.provider.Settings$Secure", "getString");
        if (ActionType.listen.equals(result)) {
            return Settings.Secure.getString(resolver, name);
        } else if (ActionType.inject.equals(result) && Settings.Secure.ANDROID_ID.equals(name)) {
            String returnValue = PrivacyCache.getInstance().load("android.provider.Settings$Secure:getString");
            if (returnValue == null) {
                String val = "";
                try {
                    val = Settings.Secure.getString(resolver, name);
                } catch (Exception e) {
                    Log.e("SettingsHook", e.toString());
                }
                // A failed read is cached as "", so the failure is served from the cache rather
                // than retried on each call.
                PrivacyCache.getInstance().store("android.provider.Settings$Secure:getString", val, 60);
                returnValue = val;
            }
            return returnValue;
        }
        return "";
    }

    @Proxy("getInetAddresses")
    @TargetClass("java.net.NetworkInterface")
    static Enumeration hookGetInetAddresses(final NetworkInterface ni) throws SocketException {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ni}, null, changeQuickRedirect, true,
                5778, new Class[]{NetworkInterface.class});
        if (proxyResult.isSupported) {
            return (Enumeration) proxyResult.result;
        }

        ActionType result = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                "java.net.NetworkInterface", "getInetAddresses");
        if (ActionType.listen.equals(result)) {
            return ni.getInetAddresses();
        } else if (ActionType.inject.equals(result)) {
            // The key includes the interface name, so each interface has its own cached list.
            String key = "java.net.NetworkInterface:getInetAddresses:" + ni.getName();
            String returnValue = PrivacyCache.getInstance().load(key);
            if (returnValue == null) {
                String val = "";
                try {
                    Enumeration<InetAddress> enumerator = ni.getInetAddresses();
                    StringBuilder builder = new StringBuilder();
                    while (enumerator.hasMoreElements()){
                        // Each address is written as Base64 followed by "::::", so two addresses A
                        // and B are stored as "A::::B::::".
                        builder.append(Serializer.serializeToBase64(enumerator.nextElement()));
                        builder.append("::::");
                    }
                    val = builder.toString();
                } catch (Exception e) {
                    val = "";
                    Log.e("NetworkInterfaceHook", e.toString());
                }
                PrivacyCache.getInstance().store(key, val, 60);
                returnValue = val;
            }
            Enumeration<InetAddress> eReturnValue = null;
            // An empty cached value yields an empty enumeration.
            if ("".equals(returnValue)) {
                eReturnValue = new Vector<InetAddress>().elements();
            }else {
                try {
                    // String.split drops trailing empty pieces, so "A::::B::::" yields ["A", "B"],
                    // and a lone "::::" yields an empty array handled below.
                    String[] enumeration = returnValue.split("::::");
                    if (enumeration.length == 0){
                        return new Vector<InetAddress>().elements();
                    }
                    Vector<InetAddress> addrVector = new Vector<>();
                    for (String item :
                            enumeration) {
                        // Skips empty pieces such as one produced by a leading separator.
                        if (!"".equals(item)){
                            addrVector.addElement((InetAddress)Serializer.deserializeFromBase64(item));
                        }
                    }
                    eReturnValue =  addrVector.elements();
                }catch (Exception e){
                    // Any failed deserialization discards the whole list, not just the bad entry.
                    eReturnValue = new Vector<InetAddress>().elements();
                    Log.e("NetworkInterfaceHook", e.toString());
                }
            }
            return eReturnValue;
        }
        // Blocked access returns an empty enumeration, as the real method never returns null.
        return new Vector<InetAddress>().elements();
    }
}
