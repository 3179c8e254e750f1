/*
 * Guards two WallpaperManager reads behind the privacy check. The real method runs on listen. On
 * inject, a Base64-serialized result is read from PrivacyCache, and one real call produces it on a
 * cache miss. Every other action, and any failure while producing the cached value, returns null.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.app;

import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;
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
public class WallpaperManagerHook {
    private static final String TAG = "WallpaperManagerHook";
    private static final String className = "android.app.WallpaperManager";
    private static final String getFastDrawable = "getFastDrawable";
    private static final String getWallpaperFile = "getWallpaperFile";


    @Proxy(getFastDrawable)
    @TargetClass(className)
    public Drawable getFastDrawable() throws Exception{
        String methodName = getFastDrawable;
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        if (ActionType.listen.equals(action)) { 
            return (Drawable) Origin.call();
        }
        if (ActionType.inject.equals(action)) { 
            // The key is android.app.WallpaperManager:getFastDrawable; the method takes no
            // parameters, so one entry covers all calls.
            String key = className + ":" + methodName;
            String fake = PrivacyCache.getInstance().load(key);
            if (fake == null) {
                try {
                    fake = Serializer.serializeToBase64((Drawable) Origin.call());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    return null;
                }
                PrivacyCache.getInstance().store(key, fake, 60);
            }
            return (Drawable) Serializer.deserializeFromBase64(fake);
        }
        return null;
    }


    @Proxy(getWallpaperFile)
    @TargetClass(className)
    public ParcelFileDescriptor getWallpaperFile(int which) throws Exception{
        String methodName = getWallpaperFile;
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, methodName);
        if (ActionType.listen.equals(action)) { 
            return (ParcelFileDescriptor) Origin.call();
        }
        if (ActionType.inject.equals(action)) { 
            // which is not part of the key, so a value cached for one wallpaper selection is also
            // returned when another is requested.
            String key = className + ":" + methodName;
            String fake = PrivacyCache.getInstance().load(key);
            if (fake == null) {
                // Declared outside the try so the finally block can close the descriptor.
                ParcelFileDescriptor real = null;
                try {
                    real = (ParcelFileDescriptor) Origin.call();
                    fake = Serializer.serializeToBase64(real);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    return null;
                } finally {
                    if (real != null) {
                        try {
                            real.close();
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                }
                PrivacyCache.getInstance().store(key, fake, 60);
            }
            return (ParcelFileDescriptor) Serializer.deserializeFromBase64(fake);
        }
        return null;
    }


}
