/*
 * Exposes screen-brightness controls to React Native under the module name "Screen". Each
 * brightness method first consults PatchProxy.proxy and, when that reports isSupported, returns
 * without running its own body. The synchronous getter reads brightness on the calling thread. The
 * callback getter, the setter, the reset and the QR-code adjustment each post their work to the UI
 * thread through ThreadUtils. Brightness is read from and written to the current Activity via
 * DeviceUtil or CTBrightnessUtil, and the setter, reset and QR adjustment fall back to
 * FoundationContextHolder's activity when the module has none.
 */
package ctrip.android.reactnative.modules;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeScreenSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CTBrightnessUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

@ReactModule(name = NativeScreenModule.NAME)
public class NativeScreenModule extends NativeScreenSpec {
    /**
     * Static hook read by PatchProxy.proxy in the methods here; each anonymous Runnable declares
     * its own field of the same name, which shadows this one inside run().
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String NAME = "Screen";

    public NativeScreenModule(ReactApplicationContext reactContext) {

        super(reactContext);
    }

    @Override
    public double getScreenBrightnessSync() {
        // When the proxy handles the call, its boxed result is unboxed as Double and the device is
        // not queried.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26100, new Class[0]);
        if (proxyResult.isSupported) {
            return (Double) proxyResult.result;
        }
        // Runs on the caller's thread and, unlike the setter, has no fallback activity; the float
        // from DeviceUtil widens to double.
        return DeviceUtil.getScreenBrightness(getCurrentActivity());
    }

    @Override
    public void getScreenBrightness(final Callback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 26099, new Class[]{Callback.class}).isSupported) {
            return;
        }
        // Work is posted to the UI thread, so the callback may fire after this method has
        // returned.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26108, new Class[0]).isSupported) {
                    return;
                }
                try {
                    float screenBrightness = DeviceUtil.getScreenBrightness(getCurrentActivity());
                    // On success the callback gets the success map followed by the brightness as a
                    // second argument; any exception instead yields a failed map with code -1 and
                    // the exception message.
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), screenBrightness);
                } catch (Exception e) {
                    e.printStackTrace();
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, e.getMessage()));
                }
            }
        });

    }

    @Override
    public void setScreenBrightness(final double brightness, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{new Double(brightness), callback}, this, changeQuickRedirect, false, 26098, new Class[]{double.class, Callback.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26107, new Class[0]).isSupported) {
                    return;
                }
                try {
                    Activity currentActivity = getCurrentActivity();
                    // The double from JavaScript is narrowed to float; the module's activity is
                    // preferred and FoundationContextHolder's current activity is used only when
                    // it is null.
                    DeviceUtil.setScreenBrightness(null == currentActivity ? FoundationContextHolder.getCurrentActivity() : currentActivity, (float) brightness);
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap());
                } catch (Exception e) {
                    e.printStackTrace();
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, e.getMessage()));
                }
            }
        });
    }

    @Override
    public void resetScreenBrightness() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26102, new Class[0]).isSupported) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26110, new Class[0]).isSupported) {
                    return;
                }
                Activity currentActivity = getCurrentActivity();
                // No callback is taken, so the caller gets no signal of success or failure.
                CTBrightnessUtil.resetScreenBrightness(null == currentActivity ? FoundationContextHolder.getCurrentActivity() : currentActivity);
            }
        });
    }

    @Override
    public void adjustScreenBrightnessForQRCode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26101, new Class[0]).isSupported) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26109, new Class[0]).isSupported) {
                    return;
                }
                Activity currentActivity = getCurrentActivity();
                // Delegates to CTBrightnessUtil.setScreenBrightnessForCRN with the same activity
                // fallback as the setter; like the reset, it reports nothing back.
                CTBrightnessUtil.setScreenBrightnessForCRN(null == currentActivity ? FoundationContextHolder.getCurrentActivity() : currentActivity);
            }
        });
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
