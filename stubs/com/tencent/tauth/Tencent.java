/* Stand-in for the QQ open SDK (com.tencent.tauth), not served by a registry: called members only. It reaches no QQ app; every share ends in onError "not available". */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private static boolean permissionGranted;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        fail(listener, "shareToQQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        fail(listener, "shareToQzone");
    }

    private static void fail(IUiListener listener, String action) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ SDK not available", action + " failed"));
        }
    }
}
