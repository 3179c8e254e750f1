/*
 * Starts an early splash ad data request and keeps its outcome in static fields: the JSON on
 * success or the error string on failure. Both entry points clear earlier results, set
 * havePreRequest, then call getDataFromServer with the flags true and false. Each callback stores
 * its result before notifying preListener, so a listener registered after the response arrives
 * gets no call and must read the stored fields instead. The V2 entry point also creates a splash
 * manager when the splash-show-home flag is set.
 */
package ctrip.android.adlib.nativead.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.adlib.nativead.config.TripAdSdkSplashConfig;
import ctrip.android.adlib.nativead.listener.AdRequestCallback;
import ctrip.android.adlib.nativead.manager.SDKDataFromServer;
import ctrip.android.adlib.nativead.manager.SDKSplashAdManagerV2;
import ctrip.android.adlib.util.ADContextHolder;

import org.json.JSONObject;

public class SdkSplashPreUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until a request succeeds, and cleared again whenever a new request starts.
     */
    public static JSONObject preSuccessJson;
    public static String preFailedError;
    public static SDKSplashAdManagerV2 sdkSplashAdManagerV2;
    public static PreListener preListener;
    public static boolean havePreRequest = false;
    /**
     * Cleared to false by resetPreSetting at the start of each request.
     */
    public static boolean hasFinish = false;

    public interface PreListener {
        void onPreSuccess(JSONObject json);

        void onPreFailed(String error);
    }

    public static void getPreTimelyRequest(final String impId) {
        if (PatchProxy.proxy(new Object[]{impId}, null, changeQuickRedirect, true, 5796,
                new Class[]{String.class}).isSupported) {
            return;
        }
        // The reset must come before the flag is set, because resetPreSetting also clears
        // havePreRequest.
        resetPreSetting();
        havePreRequest = true;

        // Only the impId is set on the builder, so every other config value keeps the builder's
        // default.
        TripAdSdkSplashConfig.Builder builder = new TripAdSdkSplashConfig.Builder().setImpId(impId);
        new SDKDataFromServer().getDataFromServer(builder.build(), new AdRequestCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(JSONObject successJson) {
                if (PatchProxy.proxy(new Object[]{successJson}, this, changeQuickRedirect, false, 5798,
                        new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                // The result is stored before the listener is notified, so a listener that reads
                // the static fields sees the new value.
                preSuccessJson = successJson;

                // With no listener registered, the result is only kept in preSuccessJson.
                if (preListener != null) {
                    preListener.onPreSuccess(successJson);
                }
            }

            @Override
            public void onFailed(String failedError) {
                if (PatchProxy.proxy(new Object[]{failedError}, this, changeQuickRedirect, false, 5799,
                        new Class[]{String.class}).isSupported) {
                    return;
                }
                preFailedError = failedError;

                if (preListener != null) {
                    preListener.onPreFailed(failedError);

                }

            }
        }, true, false);
    }

    public static void getPreTimelyRequestV2(TripAdSdkSplashConfig tripAdSdkSplashConfig) {
        if (PatchProxy.proxy(new Object[]{tripAdSdkSplashConfig}, null, changeQuickRedirect, true, 5797,
                new Class[]{TripAdSdkSplashConfig.class}).isSupported) {
            return;
        }
        resetPreSetting();
        havePreRequest = true;

        // If the flag is false, no new manager is created and sdkSplashAdManagerV2 keeps whatever
        // value it held before, since resetPreSetting does not clear it.
        if (ADContextHolder.isSplashShowHome) {
            sdkSplashAdManagerV2 = new SDKSplashAdManagerV2();
            sdkSplashAdManagerV2.setPreSplashListener(tripAdSdkSplashConfig);
        }

        new SDKDataFromServer().getDataFromServer(tripAdSdkSplashConfig, new AdRequestCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(JSONObject successJson) {
                if (PatchProxy.proxy(new Object[]{successJson}, this, changeQuickRedirect, false, 5800,
                        new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                preSuccessJson = successJson;

                if (preListener != null) {
                    preListener.onPreSuccess(successJson);
                }
            }

            @Override
            public void onFailed(String failedError) {
                if (PatchProxy.proxy(new Object[]{failedError}, this, changeQuickRedirect, false, 5801,
                        new Class[]{String.class}).isSupported) {
                    return;
                }
                // Stored before notifying, so the error is available to a listener that registers
                // later.
                preFailedError = failedError;

                if (preListener != null) {
                    preListener.onPreFailed(failedError);

                }

            }
        }, true, false);
    }

    /**
     * Clears the stored results and both flags, but leaves preListener and sdkSplashAdManagerV2
     * untouched.
     */
    private static void resetPreSetting(){
        preSuccessJson = null;
        preFailedError = null;
        havePreRequest = false;
        hasFinish = false;
    }
}
