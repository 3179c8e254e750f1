/*
 * Proxies three AccountManager account queries through Lancet weaving, and gates each one on the
 * ActionType that PrivacyManager returns for the class and method name. listen calls the real
 * method; inject, for the two methods that handle it, serves a Base64-serialized result from
 * PrivacyCache, filling it on a miss; every other outcome returns null.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.accounts;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Handler;
import android.util.Log;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;
import firewall3.PrivacyCache;
import firewall3.Serializer;

@Weaver
public class AccountManagerHook {

    /**
     * Used both as the weaving target and as the prefix of the cache keys.
     */
    private static final String className = "android.accounts.AccountManager";

    private static final String getAccounts = "getAccounts";

    private static final String getAccountsByType = "getAccountsByType";

    private static final String getAccountsByTypeAndFeatures = "getAccountsByTypeAndFeatures";

    private static final String TAG = "AccountManagerHook";

    @TargetClass(className)
    @Proxy(getAccounts)
    public Account[] getAccounts() {
        // This method has no inject branch, so anything other than listen yields null.
        ActionType type = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getAccounts);
        if (ActionType.listen.equals(type)) {
            return (Account[]) Origin.call();
        } else {
            return null;
        }
    }

    @TargetClass(className)
    @Proxy(getAccountsByType)
    public Account[] getAccountsByType(String type) throws Exception {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getAccountsByType);
        if (ActionType.listen.equals(actionType)) {
            return (Account[]) Origin.call();
        } else if (ActionType.inject.equals(actionType)) {
            // The key includes the account type, so each account type has its own cached entry
            // while it lasts.
            String key = className + ":" + getAccountsByType + ":" + type;
            // On a miss (null), the real call runs once and its serialized form is stored. Later
            // hits deserialize the string instead of calling AccountManager.
            String result = PrivacyCache.getInstance().load(key);
            if (null == result) {
                try {
                    result = Serializer.serializeToBase64((Account[]) Origin.call());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    // Nothing is stored on failure, so the next call tries the real method again.
                    return null;
                }
                PrivacyCache.getInstance().store(key, result, 60);
            }

            return (Account[]) Serializer.deserializeFromBase64(result);
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    @TargetClass(className)
    @Proxy(getAccountsByTypeAndFeatures)
    public AccountManagerFuture<Account[]> getAccountsByTypeAndFeatures(String type, String[] features, AccountManagerCallback<Account[]> callback, Handler handler) throws Exception {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getAccountsByTypeAndFeatures);
        if (ActionType.listen.equals(actionType)) {
            return (AccountManagerFuture<Account[]>) Origin.call();
        } else if (ActionType.inject.equals(actionType)) {
            // The key omits type and features, so all arguments share one entry. For example, a
            // call with type "a" followed soon after by type "b" returns the cached result for
            // "a", and the callback and handler go unused on a hit.
            String key = className + ":" + getAccountsByTypeAndFeatures;
            String result = PrivacyCache.getInstance().load(key);
            if (null == result) {
                try {
                    // The future object itself is what gets serialized, not the accounts it
                    // resolves to.
                    result = Serializer.serializeToBase64((AccountManagerFuture<Account[]>) Origin.call());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    return null;
                }
                PrivacyCache.getInstance().store(key, result, 60);
            }

            return (AccountManagerFuture<Account[]>) Serializer.deserializeFromBase64(result);
        } else {
            return null;
        }
    }

}
