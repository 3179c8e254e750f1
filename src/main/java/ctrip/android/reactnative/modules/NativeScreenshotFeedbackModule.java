/*
 * Lets React Native switch the screenshot-feedback setting of the current activity under the
 * module name "ScreenshotFeedback". disableScreenshotFeedback acts only when the current activity
 * is a CtripBaseActivity and params carries a boolean "disable". It answers the callback with
 * success or a named failure, then logs the call as a dev trace.
 */
package ctrip.android.reactnative.modules;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeScreenshotFeedbackSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.foundation.util.UBTLogUtil;

import java.util.Collections;

@ReactModule(name = NativeScreenshotFeedbackModule.NAME)
public class NativeScreenshotFeedbackModule extends NativeScreenshotFeedbackSpec {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String NAME = "ScreenshotFeedback";

    public NativeScreenshotFeedbackModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void disableScreenshotFeedback(ReadableMap params, Callback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 26124, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        Activity activity = getCurrentActivity();
        if (activity instanceof CtripBaseActivity) {
            boolean disable;
            // A missing key or a value of another type, such as the string "true", gives the
            // failure "noParam" and leaves the activity unchanged.
            if (params != null
                    && params.hasKey("disable")
                    && params.getType("disable") == ReadableType.Boolean) {
                disable = params.getBoolean("disable");
                ((CtripBaseActivity) activity).setDisableScreenshotFeedback(disable);

                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap());
            } else {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "noParam"));
            }
        } else {
            // The activity is checked before the params, so a non-base activity reports
            // "notBaseActivity" even when params are also missing.
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "notBaseActivity"));
        }


        // Logged on every path past the proxy check, whether the call succeeded or failed; null
        // params are logged as an empty map.
        UBTLogUtil.logDevTrace("o_ScreenshotFeedback_plugin", params != null ? params.toHashMap() : Collections.emptyMap());

    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
