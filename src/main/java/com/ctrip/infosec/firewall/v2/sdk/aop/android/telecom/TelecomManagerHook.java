/*
 * Intercepts seven TelecomManager methods, each gated by the ActionType that checkPrivacy returns
 * for the class and method name. Under listen the original runs and its result passes through
 * unchanged. Under inject, six of the methods read a string from PrivacyCache and call the
 * original only on a miss, then store the result for reuse. The cache holds strings, so object
 * results are kept as Base64 text from Serializer and the call state as decimal text.
 * getLine1Number has no inject path, and any action other than listen or inject makes each method
 * return null, 0 or an empty string without calling the original.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.telecom;

import android.telecom.PhoneAccountHandle;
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

import java.util.List;

@Weaver
public class TelecomManagerHook {
    /**
     * Serves as the weaving target, the class argument to checkPrivacy and the prefix of every
     * cache key. Each method-name constant below plays the same roles for its own method.
     */
    private static final String className = "android.telecom.TelecomManager";

    private static final String getCallCapablePhoneAccounts = "getCallCapablePhoneAccounts";
    private static final String getCallState = "getCallState";
    private static final String getDefaultOutgoingPhoneAccount = "getDefaultOutgoingPhoneAccount";
    private static final String getLine1Number = "getLine1Number";
    private static final String getSelfManagedPhoneAccounts = "getSelfManagedPhoneAccounts";
    private static final String getUserSelectedOutgoingPhoneAccount = "getUserSelectedOutgoingPhoneAccount";
    private static final String getVoiceMailNumber = "getVoiceMailNumber";

    private static final String TAG =  "TelecomManagerHook";

    @Proxy(getCallCapablePhoneAccounts)
    @TargetClass(className)
    public List<PhoneAccountHandle> getCallCapablePhoneAccounts() throws Exception{

        String data = "";

        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                className, getCallCapablePhoneAccounts);

        if (ActionType.listen.equals(action)) {
            List<PhoneAccountHandle> data1 = (List<PhoneAccountHandle>) Origin.call();
            return data1;
        }

        if (ActionType.inject.equals(action)) {
            // The key is android.telecom.TelecomManager:getCallCapablePhoneAccounts. The method
            // takes no argument, so one entry serves every call.
            String key = className + ":" + getCallCapablePhoneAccounts;
            data = PrivacyCache.getInstance().load(key);
            if(null == data){
                try{
                    List<PhoneAccountHandle> data1 =  (List<PhoneAccountHandle>) Origin.call();
                    // The list is stored as Base64 text because the cache holds strings. It is
                    // rebuilt from that text on both the hit and the miss path below.
                    data = Serializer.serializeToBase64(data1);
                }catch (Exception e) {
                    Log.e(TAG,e.toString());
                    // On failure nothing is stored and null is returned, so the next inject call
                    // tries the original again. The other object-returning methods in this class
                    // behave the same way.
                    return null;
                }

                PrivacyCache.getInstance().store(key,data,60);

            }

            List<PhoneAccountHandle> reallyMocked = (List<PhoneAccountHandle>) Serializer.deserializeFromBase64(data);
            return reallyMocked;
        }

        return null;
    }

    @Proxy(getCallState)
    @TargetClass(className)
    public int getCallState(){

        int data = 0;
        String sData = "";

        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className,
                 getCallState);

        if (ActionType.listen.equals(action)) {
            // Origin.call returns an Object, so this cast unboxes it to int.
            data = (int) Origin.call();
            return data;
        }

        if (ActionType.inject.equals(action)) {
            String key = className + ":" + getCallState;
            sData = PrivacyCache.getInstance().load(key);
            if(null == sData){
                try{
                    data = (int) Origin.call();
                    // The int is cached as decimal text; for example, a result of 2 is stored as
                    // "2", and Integer.parseInt turns it back into an int on every inject return.
                    sData = String.valueOf(data);
                }catch (Exception e) {
                    Log.e(TAG,e.toString());

                    // A failure caches "0", the same value that unknown actions return, so later
                    // inject calls return 0 without retrying.
                    sData = String.valueOf(0);
                }


                PrivacyCache.getInstance().store(key,sData,60);

            }

            return Integer.parseInt(sData);
        }

        return 0;
    }

    @Proxy(getDefaultOutgoingPhoneAccount)
    @TargetClass(className)
    public PhoneAccountHandle getDefaultOutgoingPhoneAccount(String k) throws  Exception{

        String data = "";

        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                className, getDefaultOutgoingPhoneAccount);

        if (ActionType.listen.equals(action)) {
            PhoneAccountHandle data1 = (PhoneAccountHandle) Origin.call();
            return data1;
        }

        if (ActionType.inject.equals(action)) {
            // The key leaves out the k argument, so one cached handle answers every value of k.
            String key = className + ":" + getDefaultOutgoingPhoneAccount;
            data = PrivacyCache.getInstance().load(key);
            if(null == data){
                try{
                    PhoneAccountHandle data1 =  (PhoneAccountHandle) Origin.call();
                    data = Serializer.serializeToBase64(data1);
                }catch (Exception e) {
                    Log.e(TAG,e.toString());
                    return null;
                }

                PrivacyCache.getInstance().store(key,data,60);

            }

            PhoneAccountHandle reallyMocked = (PhoneAccountHandle) Serializer.deserializeFromBase64(data);
            return reallyMocked;
        }

        return null;
    }



    @Proxy(getLine1Number)
    @TargetClass(className)
    public String getLine1Number(PhoneAccountHandle h) {
        // Only listen reaches the real number. Inject and every other action return an empty
        // string and never call the original.
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                className, getLine1Number);

        if (ActionType.listen.equals(action)) {
            String data = (String) Origin.call();
            return data;
        }

        return "";
    }

    @Proxy(getSelfManagedPhoneAccounts)
    @TargetClass(className)
    public List<PhoneAccountHandle> getSelfManagedPhoneAccounts() throws Exception{

        String data = "";

        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                className, getSelfManagedPhoneAccounts);

        if (ActionType.listen.equals(action)) {
            List<PhoneAccountHandle> data1 = (List<PhoneAccountHandle>) Origin.call();
            return data1;
        }

        if (ActionType.inject.equals(action)) {
            // This follows the same pattern as getCallCapablePhoneAccounts but under its own
            // method name, so the two lists never share a cache entry.
            String key = className + ":" + getSelfManagedPhoneAccounts;
            data = PrivacyCache.getInstance().load(key);
            if(null == data){
                try{
                    List<PhoneAccountHandle> data1 =  (List<PhoneAccountHandle>) Origin.call();
                    data = Serializer.serializeToBase64(data1);
                }catch (Exception e) {
                    Log.e(TAG,e.toString());
                    return null;
                }

                PrivacyCache.getInstance().store(key,data,60);

            }

            List<PhoneAccountHandle> reallyMocked = (List<PhoneAccountHandle>) Serializer.deserializeFromBase64(data);
            return reallyMocked;
        }

        return null;
    }

    @Proxy(getUserSelectedOutgoingPhoneAccount)
    @TargetClass(className)
    public PhoneAccountHandle getUserSelectedOutgoingPhoneAccount() throws Exception{

        String data = "";

        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),
                className, getUserSelectedOutgoingPhoneAccount);

        if (ActionType.listen.equals(action)) {
            PhoneAccountHandle data1 = (PhoneAccountHandle) Origin.call();
            return data1;
        }

        if (ActionType.inject.equals(action)) {
            // The method takes no argument, so a single key covers all calls.
            String key = className + ":" + getUserSelectedOutgoingPhoneAccount;
            data = PrivacyCache.getInstance().load(key);
            if(null == data){
                try{
                    PhoneAccountHandle data1 =  (PhoneAccountHandle) Origin.call();
                    data = Serializer.serializeToBase64(data1);
                }catch (Exception e) {
                    Log.e(TAG,e.toString());
                    return null;
                }

                PrivacyCache.getInstance().store(key,data,60);

            }

            PhoneAccountHandle reallyMocked = (PhoneAccountHandle) Serializer.deserializeFromBase64(data);
            return reallyMocked;
        }

        return null;
    }

    @Proxy(getVoiceMailNumber)
    @TargetClass(className)
    public String getVoiceMailNumber(PhoneAccountHandle h) {

        String data = "";

        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className,
                getVoiceMailNumber);

        if (ActionType.listen.equals(action)) {
            data = (String) Origin.call();
            return data;
        }

        if (ActionType.inject.equals(action)) {
            // The key includes the handle argument, so each handle has its own cached number.
            String key1 = className + ":" + getVoiceMailNumber + (h == null ? "" : ":" + h.getComponentName()
                    + ":" + h.getId() + ":" + h.getUserHandle());
            data = PrivacyCache.getInstance().load(key1);
            if(null == data){
                try{
                    data = (String) Origin.call();
                }catch (Exception e) {
                    Log.e(TAG,e.toString());
                    // A failure is cached as "", so later calls with the same handle return it
                    // without retrying the original.
                    data = "";
                }

                PrivacyCache.getInstance().store(key1,data,60);

            }

            return data;
        }

        return "";
    }
}
