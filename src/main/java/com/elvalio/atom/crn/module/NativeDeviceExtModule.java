/*
 * Extends the shared Device module under the same "Device" name so JS can query notification
 * permission through NotificationManagerCompat and switch the status bar text colour. Each
 * overriding method first calls PatchProxy.proxy and returns early when it reports the call as
 * supported, with patchResult.result for the sync query.
 */
package com.elvalio.atom.crn.module;

import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.modules.NativeDeviceModule;
import ctrip.business.util.ImmersiveStatusBarUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

@ReactModule(name = "Device")
public class NativeDeviceExtModule extends NativeDeviceModule {
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeDeviceExtModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public boolean isRemoteNotificationEnabledSync() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 339, new Class[0]);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        // The sync and callback variants read the same areNotificationsEnabled value for the
        // context from FoundationContextHolder, so they agree at the moment of the call.
        boolean isNotificationEnabled = NotificationManagerCompat.from(FoundationContextHolder.getContext()).areNotificationsEnabled();
        return isNotificationEnabled;
    }

    @Override
    public void isRemoteNotificationEnabled(Callback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 340, new Class[]{Callback.class}).isSupported) {
            return;
        }
        boolean isNotificationEnabled = NotificationManagerCompat.from(FoundationContextHolder.getContext()).areNotificationsEnabled();
        // Delivered as a success map followed by the boolean.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), isNotificationEnabled);
    }

    @Override
    public void setStatusBarStyle(final String statusBarStyle) {
        if (PatchProxy.proxy(new Object[]{statusBarStyle}, this, changeQuickRedirect, false, 338, new Class[]{String.class}).isSupported) {
            return;
        }
        // The change is posted to the UI thread, and the current activity is read there when the
        // runnable runs, not when JS calls.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 343, new Class[0]).isSupported) {
                    return;
                }
                LogUtil.d("statusBarStyle:" + statusBarStyle);
                // Matching ignores case: "LIGHTCONTENT" passes true and "darkContent" passes
                // false, while null, empty or any other value is only logged and changes nothing.
                if (!TextUtils.isEmpty(statusBarStyle)) {
                    if (statusBarStyle.equalsIgnoreCase("lightContent")) {
                        ImmersiveStatusBarUtils.setStatusBarTextColor(getCurrentActivity(), true);
                    } else if (statusBarStyle.equalsIgnoreCase("darkContent")) {
                        ImmersiveStatusBarUtils.setStatusBarTextColor(getCurrentActivity(), false);
                    }
                }
            }
        });
    }
}
