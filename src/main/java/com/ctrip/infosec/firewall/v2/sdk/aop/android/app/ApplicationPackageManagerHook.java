/*
 * Gates ApplicationPackageManager queries for installed apps, package info and intent-matching
 * activities behind a per-method privacy check. Each proxy calls the real method only on listen.
 * Otherwise the list methods without a user id, and queryIntentActivities, return a new empty
 * list. The two AsUser list methods and both getPackageInfo variants also handle inject: they
 * return a Base64-serialized real result from PrivacyCache and make the real call only on a cache
 * miss. They return null for any other action.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.app;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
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

import java.util.ArrayList;
import java.util.List;

@Weaver
public class ApplicationPackageManagerHook {
    /**
     * Used only as the log tag when the real call or the serialization fails in an inject branch.
     */
    private static final String TAG = "PackageManagerHook";
    private static final String className = "android.app.ApplicationPackageManager";
    private static final String getInstalledApplications = "getInstalledApplications";
    private static final String getInstalledApplicationsAsUser = "getInstalledApplicationsAsUser";
    private static final String getInstalledPackages = "getInstalledPackages";
    private static final String getInstalledPackagesAsUser = "getInstalledPackagesAsUser";
    private static final String getPackageInfo = "getPackageInfo";
    private static final String getPackageInfoAsUser = "getPackageInfoAsUser";
    private static final String queryIntentActivities = "queryIntentActivities";
    
    @Proxy(getInstalledApplications)
    @TargetClass(className)
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        String methodName = getInstalledApplications;
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        // Listen is the only action that reaches the real method here; the cast relies on
        // Origin.call returning the original List.
        if (ActionType.listen.equals(action)) { 
            return (List<ApplicationInfo>) Origin.call();
        }
         
        // Any action other than listen, inject included, yields an empty mutable list rather than
        // null.
        return new ArrayList<ApplicationInfo>();
    }
    
    @Proxy(getInstalledApplicationsAsUser)
    @TargetClass(className)
    public List<ApplicationInfo> getInstalledApplicationsAsUser(int userId, int flags) throws Exception{
        String methodName = getInstalledApplicationsAsUser;
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        if (ActionType.listen.equals(action)) { 
            return (List<ApplicationInfo>) Origin.call();
        }
        // On inject, a cache miss calls the real method once and stores its serialized form; later
        // calls that find the entry deserialize it instead of reaching the real method.
        if (ActionType.inject.equals(action)) { 
            // The key holds only the class and method, e.g.
            // android.app.ApplicationPackageManager:getInstalledApplicationsAsUser, so one cached
            // entry serves every userId and flags combination.
            String key = className + ":" + methodName;
            String fake = PrivacyCache.getInstance().load(key);
            if (fake == null) {
                // The real call sits inside the try, so a failure in either the call or the
                // serialization is logged and returns null without storing anything.
                try {
                    fake = Serializer.serializeToBase64((List<ApplicationInfo>) Origin.call());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    return null;
                }
                PrivacyCache.getInstance().store(key, fake, 60);
            }
            return (List<ApplicationInfo>) Serializer.deserializeFromBase64(fake);
        }
        // Actions other than listen and inject return null here, whereas getInstalledApplications
        // returns an empty list.
        return null;
    }
    
    @Proxy(getInstalledPackages)
    @TargetClass(className)
    public List<PackageInfo> getInstalledPackages(int flags) {
        String methodName = getInstalledPackages;
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        if (ActionType.listen.equals(action)) { 
            return (List<PackageInfo>) Origin.call();
        }
        
        return new ArrayList<PackageInfo>();
    }
    
    @Proxy(getInstalledPackagesAsUser)
    @TargetClass(className)
    public List<PackageInfo> getInstalledPackagesAsUser(int userId, int flags) throws Exception{
        String methodName = getInstalledPackagesAsUser;
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        if (ActionType.listen.equals(action)) { 
            return (List<PackageInfo>) Origin.call();
        }
        if (ActionType.inject.equals(action)) { 
            // As with the application list, the key leaves out userId and flags.
            String key = className + ":" + methodName;
            String fake = PrivacyCache.getInstance().load(key);
            if (fake == null) {
                try {
                    fake = Serializer.serializeToBase64((List<PackageInfo>) Origin.call());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    return null;
                }
                PrivacyCache.getInstance().store(key, fake, 60);
            }
            return (List<PackageInfo>) Serializer.deserializeFromBase64(fake);
        }
        return null;
    }


    @Proxy(getPackageInfo)
    @TargetClass(className)
    public PackageInfo getPackageInfo(String packageName, int flags) throws Exception{
        String methodName = getPackageInfo;
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        // listen为全部通过，inject为模拟注入，其他情况返回null
        if (ActionType.listen.equals(action)) { 
            return (PackageInfo) Origin.call();
        }
        if (ActionType.inject.equals(action)) { 
            /*
             * 模拟数据注入时，将数据进行base64序列化缓存
             */
            String key = className + ":" + methodName + ":" + packageName + ":" + flags;
            String fake = PrivacyCache.getInstance().load(key);
            // A failed real call is rethrown and a failed serialization returns null; either leaves
            // the cache empty, so the next call retries.
            if (fake == null) {
                PackageInfo info = (PackageInfo) Origin.call();
                try {
                    fake = Serializer.serializeToBase64(info);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    return null;
                }
                PrivacyCache.getInstance().store(key, fake, 60);
            }
            return (PackageInfo) Serializer.deserializeFromBase64(fake);
        }
        return null;
    }
    
   
    @Proxy(getPackageInfoAsUser)
    @TargetClass(className)
    public PackageInfo getPackageInfoAsUser(String packageName, int flags, int userId) throws Exception{
        String methodName = getPackageInfoAsUser;
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        if (ActionType.listen.equals(action)) { 
            return (PackageInfo) Origin.call();
        }
        // Same caching as getPackageInfo, but under its own key built with ":getPackageInfoAsUser",
        // so the two methods never share an entry.
        if (ActionType.inject.equals(action)) { 
            // userId is appended last, e.g.
            // android.app.ApplicationPackageManager:getPackageInfoAsUser:com.example.app:0:10, so
            // the same package is cached separately for each user.
            String key = className + ":" + methodName + ":" + packageName + ":" + flags + ":" + userId;
            String fake = PrivacyCache.getInstance().load(key);
            if (fake == null) {
                PackageInfo info = (PackageInfo) Origin.call();
                try {
                    fake = Serializer.serializeToBase64(info);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    return null;
                }
                PrivacyCache.getInstance().store(key, fake, 60);
            }
            return (PackageInfo) Serializer.deserializeFromBase64(fake);
        }
        return null;
    }


    @Proxy(queryIntentActivities)
    @TargetClass(className)
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        String methodName = queryIntentActivities;
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        if (ActionType.listen.equals(action)) { 
            return (List<ResolveInfo>) Origin.call();
        }
         
        // The intent is not consulted here; when the call is blocked, callers see no matching
        // activities, as an empty list.
        return new ArrayList<ResolveInfo>();
    }



}
