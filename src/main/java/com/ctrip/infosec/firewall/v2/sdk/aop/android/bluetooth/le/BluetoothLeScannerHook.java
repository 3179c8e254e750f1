/*
 * Wraps three BluetoothLeScanner.startScan overloads with the privacy check. The two callback
 * overloads start the scan only on listen and otherwise return without registering the callback.
 * The PendingIntent overload returns the real status code on listen, a cached status on inject,
 * and 0 otherwise.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.bluetooth.le;

import android.app.PendingIntent;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;

import firewall3.PrivacyCache;

import java.util.List;

@Weaver
public class BluetoothLeScannerHook {
    private static final String TAG = "BluetoothLeScannerHook";
    private static final String className = "android.bluetooth.le.BluetoothLeScanner";
    private static final String startScan = "startScan";


    @Proxy(startScan)
    @TargetClass(className)
    public int startScan(List<ScanFilter> filters, ScanSettings settings, PendingIntent callbackIntent) {
        String methodName = startScan;
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        if (ActionType.listen.equals(action)) { 
            return (Integer) Origin.call();
        }
        if (ActionType.inject.equals(action)) { 
            // All three overloads share the method name, but only this one uses the cache, and its
            // key leaves out filters, settings and the intent.
            String key = className + ":" + methodName;
            String fake = PrivacyCache.getInstance().load(key);
            if (fake == null) {
                try {
                    // On a cache miss the real scan is started once, and its int status is cached
                    // as decimal text, e.g. 0 is stored as "0".
                    fake = String.valueOf(((Integer) Origin.call()).intValue());
                } catch (Exception e) {
                    // A failed real call, or a null result whose intValue throws, is logged and
                    // cached as "0", so later hits return 0 without retrying.
                    Log.e(TAG, e.toString());
                    fake = "0";
                }
                PrivacyCache.getInstance().store(key, fake, 60);
            }
            return Integer.parseInt(fake);
        }
        // Other actions report 0 without starting a scan.
        return 0;
    }


    @Proxy(startScan)
    @TargetClass(className)
    public void startScan(ScanCallback callback) {
        String methodName = startScan;
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        if (ActionType.listen.equals(action)) { 
            Origin.callVoid();
        }
    }


    @Proxy(startScan)
    @TargetClass(className)
    public void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        String methodName = startScan;
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        if (ActionType.listen.equals(action)) { 
            Origin.callVoid();
        }
    }

}
