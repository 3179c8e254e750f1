/*
 * Intercepts BluetoothAdapter.getAddress so the device's Bluetooth address is returned only when
 * the privacy check yields listen; every other action, inject included, gets an empty string.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.bluetooth;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;

@Weaver
public class BluetoothAdapterHook {
    private static final String className = "android.bluetooth.BluetoothAdapter";
    private static final String getAddress = "getAddress";
    
    @Proxy(getAddress)
    @TargetClass(className)
    public String getAddress() {
        String methodName = getAddress;
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        if (ActionType.listen.equals(action)) { 
            return (String) Origin.call();
        }
        
        // Returning an empty string rather than null means callers that dereference the result do
        // not hit a NullPointerException.
        return "";
    }
}
