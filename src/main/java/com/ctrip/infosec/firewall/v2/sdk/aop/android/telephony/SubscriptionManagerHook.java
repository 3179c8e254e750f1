/*
 * Intercepts SubscriptionManager's subscription lookups via Lancet, each @Proxy method replacing
 * the woven call and using Origin.call() to reach the real method with the original arguments.
 * Object and list results pass through Serializer to and from Base64 so the shared PrivacyCache
 * can hold them as text. The count is stored as decimal text instead. Entries get a lifetime of
 * 60. A verdict that is neither listen nor inject yields null or 0 without calling the real
 * method.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.telephony;

import android.os.ParcelUuid;
import android.telephony.SubscriptionInfo;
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

/**
 * Hooks for SubscriptionManager queries. Each applies checkPrivacy's verdict and, under inject,
 * caches the result as a string keyed by class and method name, plus any argument.
 */
@Weaver
public class SubscriptionManagerHook {
    private static final String TAG = "SubscriptionManagerHook";

    private static final String className = "android.telephony.SubscriptionManager";

    private static final String getActiveSubscriptionInfo = "getActiveSubscriptionInfo";
    @Proxy(getActiveSubscriptionInfo)
    @TargetClass(className)
    public SubscriptionInfo getActiveSubscriptionInfo(int subId) throws Exception {
        // The verdict depends on class and method name only, so every subId receives the same
        // decision.
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className,getActiveSubscriptionInfo);
        // listen returns the real result without caching it, and any exception from the real call
        // reaches the caller.
        if(ActionType.listen.equals(actionType)){
            return (SubscriptionInfo)Origin.call();
        }else if(ActionType.inject.equals(actionType)){
            // For example, "android.telephony.SubscriptionManager:getActiveSubscriptionInfo:1".
            // subId reaches the real method via Origin.call and also keys the cache.
            String key = className+":"+getActiveSubscriptionInfo+":"+subId;
            // A hit skips the real call entirely, and the returned object is decoded from the
            // cached string on every call.
            String value = PrivacyCache.getInstance().load(key);
            if(value == null){
                try{
                    SubscriptionInfo subscriptionInfo = (SubscriptionInfo)Origin.call();
                    value = Serializer.serializeToBase64(subscriptionInfo);
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                    // A failure in the real call or in serialization returns null and leaves the
                    // cache empty, so the next call retries.
                    return null;
                }

                PrivacyCache.getInstance().store(key, value, 60);
            }
            // Decoding sits outside the try, so an entry that fails to decode throws to the
            // caller.
            return (SubscriptionInfo) Serializer.deserializeFromBase64(value);
        }
        return null;
    }

    private static final String getActiveSubscriptionInfoCount = "getActiveSubscriptionInfoCount";
    @Proxy(getActiveSubscriptionInfoCount)
    @TargetClass(className)
    public int getActiveSubscriptionInfoCount() {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className,getActiveSubscriptionInfoCount);
        if(ActionType.listen.equals(actionType)){
            // The cast unboxes the Integer returned by Origin.call(), so a null result there would
            // throw NullPointerException.
            return (int)Origin.call();
        }else if(ActionType.inject.equals(actionType)){
            // There is no argument, so a single entry
            // "android.telephony.SubscriptionManager:getActiveSubscriptionInfoCount" covers all
            // callers.
            String key = className+":"+getActiveSubscriptionInfoCount;
            String value = PrivacyCache.getInstance().load(key);
            if(value == null){
                try{
                    int count = (int)Origin.call();
                    value = String.valueOf(count);
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                    // A failure caches "0", so for that entry's lifetime callers see no active
                    // subscriptions rather than a retry.
                    value="0";
                }

                PrivacyCache.getInstance().store(key, value, 60);
            }
            // parseInt turns the cached text back into the count; for example, a stored "2"
            // returns 2.
            return Integer.parseInt(value);
        }
        // Verdicts other than listen and inject, null included, report zero subscriptions.
        return 0;
    }

    private static final String getActiveSubscriptionInfoForSimSlotIndex = "getActiveSubscriptionInfoForSimSlotIndex";
    @Proxy(getActiveSubscriptionInfoForSimSlotIndex)
    @TargetClass(className)
    public SubscriptionInfo getActiveSubscriptionInfoForSimSlotIndex(int slotIndex) throws Exception {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className,getActiveSubscriptionInfoForSimSlotIndex);
        if(ActionType.listen.equals(actionType)){
            // slotIndex reaches the real method via Origin.call and keys the cache. The rest mirrors
            // getActiveSubscriptionInfo.
            return (SubscriptionInfo)Origin.call();
        }else if(ActionType.inject.equals(actionType)){
            // Slot 0 yields a key ending in ":getActiveSubscriptionInfoForSimSlotIndex:0". This
            // stays apart from any subId entry because the method name differs.
            String key = className+":"+getActiveSubscriptionInfoForSimSlotIndex+":"+slotIndex;
            String value = PrivacyCache.getInstance().load(key);
            if(value == null){
                try{
                    SubscriptionInfo subscriptionInfo = (SubscriptionInfo)Origin.call();
                    value = Serializer.serializeToBase64(subscriptionInfo);
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                    // As with the subId lookup, failures return null and are not cached.
                    return null;
                }

                PrivacyCache.getInstance().store(key, value, 60);
            }
            return (SubscriptionInfo) Serializer.deserializeFromBase64(value);
        }
        return null;
    }

    private static final String getActiveSubscriptionInfoList = "getActiveSubscriptionInfoList";
    @Proxy(getActiveSubscriptionInfoList)
    @TargetClass(className)
    public List<SubscriptionInfo> getActiveSubscriptionInfoList() throws Exception {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className,getActiveSubscriptionInfoList);
        if(ActionType.listen.equals(actionType)){
            // The unchecked cast relies on the real method's List return; no element type check
            // happens at run time.
            return (List<SubscriptionInfo>)Origin.call();
        }else if(ActionType.inject.equals(actionType)){
            // The whole list is serialized as one value under one key, so a hit returns every
            // element decoded together.
            String key = className+":"+getActiveSubscriptionInfoList;
            String value = PrivacyCache.getInstance().load(key);
            if(value == null){
                try{
                    List<SubscriptionInfo> subscriptionInfos = (List<SubscriptionInfo>)Origin.call();
                    value = Serializer.serializeToBase64(subscriptionInfos);
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                    // On failure null is returned rather than an empty list, and nothing is
                    // cached.
                    return null;
                }

                // Only a successful serialization reaches this store, so entries written here hold
                // encoded lists.
                PrivacyCache.getInstance().store(key, value, 60);
            }
            return (List<SubscriptionInfo>) Serializer.deserializeFromBase64(value);
        }
        return null;
    }

    private static final String getCompleteActiveSubscriptionInfoList = "getCompleteActiveSubscriptionInfoList";
    @Proxy(getCompleteActiveSubscriptionInfoList)
    @TargetClass(className)
    public List<SubscriptionInfo> getCompleteActiveSubscriptionInfoList() throws Exception {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className,getCompleteActiveSubscriptionInfoList);
        if(ActionType.listen.equals(actionType)){
            return (List<SubscriptionInfo>)Origin.call();
        }else if(ActionType.inject.equals(actionType)){
            // This has its own key, so this list and getActiveSubscriptionInfoList are cached and
            // expire independently.
            String key = className+":"+getCompleteActiveSubscriptionInfoList;
            String value = PrivacyCache.getInstance().load(key);
            if(value == null){
                try{
                    List<SubscriptionInfo> subscriptionInfos = (List<SubscriptionInfo>)Origin.call();
                    value = Serializer.serializeToBase64(subscriptionInfos);
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                    return null;
                }

                PrivacyCache.getInstance().store(key, value, 60);
            }
            return (List<SubscriptionInfo>) Serializer.deserializeFromBase64(value);
        }
        return null;
    }

    private static final String getOpportunisticSubscriptions = "getOpportunisticSubscriptions";
    @Proxy(getOpportunisticSubscriptions)
    @TargetClass(className)
    public List<SubscriptionInfo> getOpportunisticSubscriptions() throws Exception {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className,getOpportunisticSubscriptions);
        if(ActionType.listen.equals(actionType)){
            return (List<SubscriptionInfo>)Origin.call();
        }else if(ActionType.inject.equals(actionType)){
            // Same flow as the other list getters, keyed by method name alone.
            String key = className+":"+getOpportunisticSubscriptions;
            String value = PrivacyCache.getInstance().load(key);
            if(value == null){
                try{
                    List<SubscriptionInfo> subscriptionInfos = (List<SubscriptionInfo>)Origin.call();
                    value = Serializer.serializeToBase64(subscriptionInfos);
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                    return null;
                }

                PrivacyCache.getInstance().store(key, value, 60);
            }
            return (List<SubscriptionInfo>) Serializer.deserializeFromBase64(value);
        }
        return null;
    }

    private static final String getSubscriptionsInGroup = "getSubscriptionsInGroup";
    @Proxy(getSubscriptionsInGroup)
    @TargetClass(className)
    public List<SubscriptionInfo> getSubscriptionsInGroup(ParcelUuid parcelUuid) throws Exception {
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className,getSubscriptionsInGroup);
        if(ActionType.listen.equals(actionType)){
            return (List<SubscriptionInfo>)Origin.call();
        }else if(ActionType.inject.equals(actionType)){
            // parcelUuid enters the key through string concatenation, which uses its toString. Two
            // ParcelUuid objects with equal text share one entry, and null becomes "null".
            String key = className+":"+getSubscriptionsInGroup+":"+parcelUuid;
            String value = PrivacyCache.getInstance().load(key);
            if(value == null){
                try{
                    List<SubscriptionInfo> subscriptionInfos = (List<SubscriptionInfo>)Origin.call();
                    value = Serializer.serializeToBase64(subscriptionInfos);
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                    return null;
                }

                PrivacyCache.getInstance().store(key, value, 60);
            }
            // A hit for one group never serves another group, since the key carries the group's
            // text.
            return (List<SubscriptionInfo>) Serializer.deserializeFromBase64(value);
        }
        // Other verdicts return null without asking the system.
        return null;
    }
}
