package ctrip.android.adlib.nativead.config;

import android.widget.ImageView;

import ctrip.android.adlib.http.ADHttpCustomListener;
import ctrip.android.adlib.imageloader.ADImageLoader;
import ctrip.android.adlib.nativead.model.AdExtensionModel;
import ctrip.android.adlib.nativead.model.AdGeoModel;
import ctrip.android.adlib.nativead.model.AdUserInfoModel;
import ctrip.android.adlib.nativead.model.UserCustomPhoneStateModel;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 初始化配置: what the host app hands to ADXSDK.init. The host supplies its ids, location, user,
 * device state and trace logging; the page id, app id, gif display, custom http and custom thread
 * hooks have defaults that a host overrides only when it switches them on.
 */
public abstract class TripSettingConfig {

    public abstract String getSourceId();

    public abstract String getOaid();

    public abstract AdGeoModel getAdGeo();

    public abstract AdUserInfoModel getUserInfo();

    public abstract UserCustomPhoneStateModel getUserPhoneStateModel();

    public abstract String getUA();

    public abstract AdGeoModel getUserCustomizeGeo();

    public abstract void logUBTTrace(String key, Map infos);

    public abstract void logUBTProTrace(String key, Map infos);

    public abstract void logUBTMetricTrace(String key, Map infos, float value);

    public abstract List<AdExtensionModel> getExtensions();

    /**
     * Id of the page now in front; empty means unknown, and the page checks are skipped.
     */
    public String getPageId() {
        return null;
    }

    /**
     * App id reported with requests; empty means the SDK's own default is used.
     */
    public String getAppId() {
        return null;
    }

    /**
     * Shows a gif when ADXSDK.setUserDisPlayGif(true); by default through the SDK's image loader.
     */
    public void disPlayGifImageView(ImageView imageView, String imageUrl) {
        ADImageLoader.getInstance().disPlayImage(imageUrl, imageView, true);
    }

    /**
     * Runs a request through the host's HTTP client when ADXSDK.setCustomHttp(true). A host that
     * switches this on overrides it; without one the request fails.
     */
    public void customHttp(String url, JSONObject body, ADHttpCustomListener<JSONObject> listener) {
        if (listener != null) {
            listener.onFailed("customHttp not provided");
        }
    }

    /**
     * Runs work on the host's background threads when ADXSDK.setCustomThreadUtil(true); by default
     * on a new thread.
     */
    public void customThreadUtilRunOnBackgroundThread(Runnable runnable) {
        new Thread(runnable, "ad-sdk-bg").start();
    }
}
