package ctrip.android.adlib;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.spider.module.ad.AdInfoProvider;
import com.lantalio.spider.sdk.ad.AdConfig;
import com.lantalio.spider.sdk.ad.AdInfo;

import java.util.List;
import java.util.Map;

import ctrip.android.adlib.nativead.config.TripAdResult;
import ctrip.android.adlib.nativead.config.TripAdSdkSplashConfig;
import ctrip.android.adlib.nativead.config.TripSettingConfig;
import ctrip.android.adlib.nativead.listener.AdResultCallBack;
import ctrip.android.adlib.nativead.listener.SplashAdListener;
import ctrip.android.adlib.nativead.model.AdExtensionModel;
import ctrip.android.adlib.nativead.model.AdGeoModel;
import ctrip.android.adlib.nativead.model.AdUserInfoModel;
import ctrip.android.adlib.nativead.model.UserCustomPhoneStateModel;
import ctrip.foundation.util.UBTLogUtil;

/**
 * The ad library's entry for hosts that describe themselves with an {@link AdInfoProvider} and
 * ask for ads with an {@link AdConfig}: it inits {@link ADSDK} with a setting config read from the
 * provider and turns splash requests and their results into ADSDK's calls and callbacks.
 */
public class AdSdk {

    private static String sImpId;

    /**
     * Inits the ad library; the provider is asked for its values on every request.
     */
    public static void init(Context context, final AdInfoProvider provider) {
        ADSDK.init(context, new TripSettingConfig() {
            @Override
            public String getSourceId() {
                return provider.getSourceId();
            }

            @Override
            public String getOaid() {
                return provider.getOaid();
            }

            @Override
            public AdGeoModel getAdGeo() {
                return provider.getAdGeo();
            }

            @Override
            public AdUserInfoModel getUserInfo() {
                return provider.getUserInfo();
            }

            @Override
            public UserCustomPhoneStateModel getUserPhoneStateModel() {
                // The provider gives no device state; the library reads it itself.
                return null;
            }

            @Override
            public String getUA() {
                return provider.getUA();
            }

            @Override
            public AdGeoModel getUserCustomizeGeo() {
                return provider.getUserCustomizeGeo();
            }

            @Override
            public void logUBTTrace(String key, Map infos) {
                try {
                    UBTLogUtil.logDevTrace(key, infos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void logUBTProTrace(String key, Map infos) {
                try {
                    UBTLogUtil.logTrace(key, infos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void logUBTMetricTrace(String key, Map infos, float value) {
                try {
                    UBTLogUtil.logMetric(key, Float.valueOf(value), infos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public List<AdExtensionModel> getExtensions() {
                return provider.getExtensions();
            }
        });
    }

    /**
     * Environment name of the network ("FAT", "UAT", "PRD"...): anything but production asks the
     * ad server for test ads.
     */
    public static void setEnvType(String envType) {
        ADSDK.setIsTest(!TextUtils.isEmpty(envType) && !"PRD".equalsIgnoreCase(envType));
    }

    /** Request id used for ads whose config names no position id. */
    public static void setImpId(String impId) {
        sImpId = impId;
    }

    /**
     * Requests a splash ad for config's position and, once it is ready, hands its view to the
     * listener; failures (also an SDK not inited yet) and the ad's clicks, skip and end come to
     * the listener too.
     */
    public static void loadSplashAd(Context context, AdConfig config, final SplashAdListener listener) {
        ADSDK.setShowLog(config.isDebug());
        TripAdSdkSplashConfig.Builder builder = new TripAdSdkSplashConfig.Builder()
                .setImpId(TextUtils.isEmpty(config.getPositionId()) ? sImpId : config.getPositionId())
                .setFullScreenLogoResId(config.getLogoResId())
                .setHalfScreenLogoResId(config.getDefaultLogoResId());
        if (config.getDuration() > 0) {
            builder.setTimelyDownloadTime(config.getDuration());
        }
        AdResultCallBack callBack = new AdResultCallBack() {
            @Override
            public void onSuccess(TripAdResult result) {
                if (listener != null) {
                    listener.onSuccess(new AdInfo(result != null ? result.adSdkView : null, result));
                }
            }

            @Override
            public void onFailed(String message) {
                if (listener != null) {
                    listener.onFailed(message);
                }
            }

            @Override
            public void onEvent(String trackStr, int code, Object action) {
                if (listener != null) {
                    listener.onEvent(trackStr, code, action);
                }
            }
        };
        try {
            ADSDK.showTimelySplashAd(context, builder.build(), callBack);
        } catch (IllegalArgumentException e) {
            // ADSDK not inited yet or context not an Activity: no ad this time.
            callBack.onFailed(e.getMessage());
        }
    }
}
