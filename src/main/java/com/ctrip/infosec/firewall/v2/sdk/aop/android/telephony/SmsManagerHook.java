/*
 * Intercepts two SmsManager calls through Lancet, gating each on PrivacyManager.checkPrivacy.
 * Under listen the real method runs. Under inject the hook either serves a cached string or
 * suppresses the call.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.telephony;

import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;

import firewall3.PrivacyCache;

import java.util.concurrent.Executor;

@Weaver
public class SmsManagerHook {
    private static final String className = "android.telephony.SmsManager";

    private static final String TAG = "SmsManagerHook";
    private static final String getSmscAddress = "getSmscAddress";

    @Proxy(getSmscAddress)
    @TargetClass(className)
    public String getSmscAddress() {
        // Any verdict other than listen or inject, null included, falls through to the final
        // return of an empty string.
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getSmscAddress);
        if (ActionType.listen.equals(actionType)) {
            return (String) Origin.call();
        } else if (ActionType.inject.equals(actionType)) {
            String key = className + ":" + getSmscAddress;
            String value = PrivacyCache.getInstance().load(key);
            if (value == null) {
                try{
                    value = (String) Origin.call();
                }catch (Exception e){
                    Log.e(TAG,e.toString());
                    // Unlike the bundle hooks, a failure here is cached as an empty string. For
                    // that entry's lifetime of 60, the real method is not retried.
                    value = "";
                }
                PrivacyCache.getInstance().store(key, value, 60);
            }
            return value;
        }
        return "";
    }

    private static final String getSmsMessagesForFinancialApp = "getSmsMessagesForFinancialApp";

    @Proxy(getSmsMessagesForFinancialApp)
    @TargetClass(className)
    public void getSmsMessagesForFinancialApp(Bundle bundle, Executor executor, SmsManager.FinancialSmsCallback financialSmsCallSmsManager) {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getSmsMessagesForFinancialApp);
        if (ActionType.listen.equals(actionType)) {
            // callVoid passes bundle, executor and callback through to the real method unchanged.
            Origin.callVoid();
        } else if (ActionType.inject.equals(actionType)) {
            // Under inject, and under any other verdict by falling out of the if, the real method
            // never runs and the callback is never handed on.
            return;
        }
    }
}
