/*
 * Asks the app's base-info provider whether an intent that opens an external map app may go ahead,
 * and reports the answer through a two-method callback. The package-level entry tags each request
 * with source "map" and no ijaakey, then hands off to the private filter. That filter builds a
 * parameter map for the provider and turns its dialog buttons into onPass or onNoPass. When no
 * provider is registered, the request passes at once without a dialog.
 */
package ctrip.android.map.util;

import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.FoundationLibConfig;

import java.util.HashMap;
import java.util.Map;

public class CTMapOpenThirdAppUtil {
    static final String THIRD_MAP_SOURCE = "map";
    /**
     * Patch redirect checked at the start of each method; when PatchProxy reports a call as
     * supported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    CTMapOpenThirdAppUtil() {
    }

    static void openThirdMapAppFilter(Context context, Intent intent, String appName, OnOpenThirdAppFilterCallback onOpenThirdAppFilterCallback) {
        if (PatchProxy.proxy(new Object[]{context, intent, appName, onOpenThirdAppFilterCallback}, null, changeQuickRedirect, true, 12450, new Class[]{Context.class, Intent.class, String.class, OnOpenThirdAppFilterCallback.class}).isSupported) {
            return;
        }
        openThirdAppFilter(context, intent, null, appName, THIRD_MAP_SOURCE, onOpenThirdAppFilterCallback);
    }

    private static void openThirdAppFilter(Context context, Intent intent, String ijaaKey, String appName, String source, final OnOpenThirdAppFilterCallback onOpenThirdAppFilterCallback) {
        if (PatchProxy.proxy(new Object[]{context, intent, ijaaKey, appName, source, onOpenThirdAppFilterCallback}, null, changeQuickRedirect, true, 12451, new Class[]{Context.class, Intent.class, String.class, String.class, String.class, OnOpenThirdAppFilterCallback.class}).isSupported) {
            return;
        }
        // With no provider there is nothing to ask, so the caller is let through rather than
        // blocked.
        if (FoundationLibConfig.getBaseInfoProvider() == null) {
            onOpenThirdAppFilterCallback.onPass();
            return;
        }
        // The provider reads these keys; ijaakey may be null, as it always is when the call comes
        // from openThirdMapAppFilter.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("ijaakey", ijaaKey);
        hashMap.put("appName", appName);
        hashMap.put("source", source);
        // The callback is called here and on the no-provider path without a null check, so callers
        // must pass one. The negative button maps to onNoPass and the positive button to onPass.
        FoundationLibConfig.getBaseInfoProvider().openThirdApp(context, intent, hashMap, new FoundationLibConfig.DialogCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.foundation.FoundationLibConfig.DialogCallback
            public void onNegativeClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12453, new Class[0]).isSupported) {
                    return;
                }
                onOpenThirdAppFilterCallback.onNoPass();
            }

            @Override
            // ctrip.foundation.FoundationLibConfig.DialogCallback
            public void onPositiveClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12452, new Class[0]).isSupported) {
                    return;
                }
                onOpenThirdAppFilterCallback.onPass();
            }
        });
    }

    public interface OnOpenThirdAppFilterCallback {
        void onNoPass();

        void onPass();
    }
}
