/*
 * Gates NetworkInterface.getHardwareAddress and getInetAddresses on the action PrivacyManager
 * returns for the class and method name. The hardware address has no cached path: listen passes
 * the original through, and every other action gets null. On inject, the address list is cached
 * per interface as one string, with each InetAddress serialized to Base64 and followed by "::::".
 * On read, the string is split apart again, and each piece is deserialized into a new Vector whose
 * enumeration is returned.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.java.net;

import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.This;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;

import firewall3.PrivacyCache;
import firewall3.Serializer;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Vector;

@Weaver
public class NetworkInterfaceHook {

    private static final String className = "java.net.NetworkInterface";
    private static final String getHardwareAddress = "getHardwareAddress";
    private static final String getInetAddresses = "getInetAddresses";
    private static final String TAG = "NetworkInterfaceHook";

    /**
     * Inject is treated like any other non-listen action here, so it also gets null.
     */
    @TargetClass(value = className)
    @Proxy(getHardwareAddress)
    public byte[] getHardwareAddress() throws SocketException {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(
                FirewallHelper.getAppContext(),
                className, getHardwareAddress);

        if (ActionType.listen.equals(actionType)) {
            return (byte[]) Origin.call();
        }
        return null;
    }

    @TargetClass(value = className)
    @Proxy(getInetAddresses)
    public Enumeration<InetAddress> getInetAddresses() throws SocketException {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(
                FirewallHelper.getAppContext(),
                className, getInetAddresses);

        if (ActionType.listen.equals(actionType)) {
            return (Enumeration<InetAddress>) Origin.call();
        }

        if (ActionType.inject.equals(actionType)) {
            // The key names the interface, so each interface has its own cached address list.
            String cacheKey = className + ":" + getInetAddresses + ":" + String.valueOf(This.get());
            String cache = PrivacyCache.getInstance().load(cacheKey);
            if (cache == null) {
                try {
                    Enumeration<InetAddress> originAddreses = (Enumeration<InetAddress>) Origin.call();
                    // Each address is serialized on its own and joined with "::::"
                    StringBuilder sb = new StringBuilder();
                    while (originAddreses.hasMoreElements()){
                        sb.append(Serializer.serializeToBase64(originAddreses.nextElement()));
                        sb.append("::::");
                    }
                    cache = sb.toString();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    // Caching "" on failure makes later calls return an empty enumeration without
                    // calling the original again.
                    cache = "";
                }

                PrivacyCache.getInstance().store(
                        cacheKey,
                        cache,
                        60);
            }
            // "" covers both a failed call and an interface with no addresses. Either way the
            // caller gets an empty enumeration.
            if ("".equals(cache)){
                return new Vector<InetAddress>().elements();
            }

            String[] redisCaches;
            try {
                // String.split drops trailing empty strings, so the separator after the last
                // address adds no extra piece. For example, two addresses stored as "A::::B::::"
                // split into ["A", "B"].
                redisCaches = cache.split("::::");
                // A cache made only of separators, such as "::::", splits into zero pieces. That
                // case returns null here rather than an empty enumeration.
                if (redisCaches.length == 0) {
                    return null;
                }

                Vector<InetAddress> addresses = new Vector<>();
                for (String s : redisCaches) {
                    // Empty pieces are skipped so that they are never handed to the deserializer.
                    if (!"".equals(s)){
                        addresses.addElement((InetAddress) Serializer.deserializeFromBase64(s));
                    }
                }
                return addresses.elements();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                return null;
            }
        }


        // Actions other than listen and inject, including a null action, get null instead of an
        // enumeration.
        return null;
    }
}
