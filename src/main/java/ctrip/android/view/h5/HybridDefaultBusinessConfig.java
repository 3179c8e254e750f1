/*
 * Provides a fallback business config for the H5 layer, in which the void hooks do nothing and the
 * other queries answer null or false. Only two methods return real data. The user-agent app name
 * is a fixed token. getHybridInitParams assembles a JSON object of app, environment and screen
 * values, and adds device identifiers and network details only when privacy-restricted mode is
 * off. The type satisfies HybridConfig.HybridBusinessConfig, so it can be passed to
 * HybridConfig.init when an app supplies no business services of its own.
 */
package ctrip.android.view.h5;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.network.tcphttp.CtripAppHttpSotpManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.util.H5Util;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridDefaultBusinessConfig implements HybridConfig.HybridBusinessConfig {

    @Override
    public void clearMessageBoxMsg() {

    }

    @Override
    public void commonShare(Activity activity, String title, String description, String thumImageUrl, String shareUrl) {

    }

    @Override
    public H5Fragment.IH5FragmentWebChromeClientListener getH5FragmentChromeClientListener() {
        return null;
    }

    @Override
    public H5WebView.IH5WebViewClientListener getH5WebviewClientListener() {
        return null;
    }

    @Override
    public void addPlugins(Object extraObj, H5WebView h5WebView, List<H5Plugin> plugins) {

    }

    @Override
    public boolean onShowFileChooser(H5Fragment hybridFragment, WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }

    @Override
    public void openImageChooser(Activity activity, ValueCallback<Uri[]> callback) {

    }

    @Override
    public boolean defaultHideNavBar() {
        return false;
    }

    @Override
    public void putUserData(Context context, String key, String data) {

    }

    @Override
    public Activity getCurrentActivity() {
        return null;
    }

    @Override
    public void checkToSetCookie() {

    }

    @Override
    public boolean handleWebViewSSLError(SslErrorHandler handler, boolean isReLanding) {
        return false;
    }

    @Override
    public String useragentAppName() {
        // Returns a fixed token, whatever the caller or context.
        return "_Ctrip_";
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public boolean isHomeCreated() {
        return false;
    }

    @Override
    public void getMessageBoxMsgStatus(Context context, boolean isSendHeartRequest, HybridConfig.MessageBoxStatusCallback statusCallback) {

    }

    @Override
    public boolean getEnableWebviewZoom() {
        return false;
    }

    @Override
    public H5BusinessJob getBusinessJob(int jobTag) {return null;}

    @Override
    public boolean blockUBTLogByProductName(Map<String, ?> map) {return false;}

    @Override
    public boolean isMemberLogin() {return  false;}

    @Override
    public Class getH5TestClazz() {return null;}

    @Override
    public String getExtSourceId() { return null;}

    @Override
    public void downloadFile(String url, String fileName, String mimeType) {

    }

    @Override
    public Map<String, String> getAdditionalHttpHeaders(String url) {
        return null;
    }

    @Override
    public JSONObject getHybridInitParams(Context context) {
        // A null context returns null rather than an empty object, because the package name, app
        // version, display metrics and status bar height below all need it.
        if (context == null){
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // In privacy-restricted mode the whole device block is skipped. Brand, OS level, IMEI,
            // IMSI, MAC, Android id, network type and root status are then absent as keys, not
            // empty values.
            boolean isRestrictMode = FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode();
            if ( !isRestrictMode ){
                // The device value is brand and model joined by an underscore. osVersion is the
                // API level with an "Android_" prefix, so level 30 gives "Android_30", while
                // deviceOSVersion holds the release string.
                jsonObject.put("device", Build.BRAND + "_" + DeviceUtil.getDeviceModel());
                jsonObject.put("osVersion", "Android_" + android.os.Build.VERSION.SDK_INT);
                jsonObject.put("isPad", DeviceUtil.isTablet());
                jsonObject.put("imei", DeviceUtil.getTelePhoneIMEI());
                jsonObject.put("imsi", DeviceUtil.getTelePhoneIMSI());
                jsonObject.put("mac", DeviceUtil.getMacAddress());
                jsonObject.put("androidId", DeviceUtil.getAndroidID());
                jsonObject.put("networkStatus", NetworkStateUtil.getNetworkTypeInfo());
                jsonObject.put("isJailBreak", DeviceUtil.isRoot());
                jsonObject.put("deviceOSVersion", android.os.Build.VERSION.RELEASE);
            }

            jsonObject.put("sourceId", AppInfoConfig.getSourceId());
            // The timestamp is the current CtripTime in milliseconds, stored as a string rather
            // than a number.
            jsonObject.put("timestamp", "" + CtripTime.getCurrentCalendar().getTimeInMillis());
            // The platform is the fixed string "2" on every call.
            jsonObject.put("platform", "2");
            jsonObject.put("version", H5Util.getAppVersion(context));
            // versionCode and internalVersion both hold the same inner version code.
            jsonObject.put("versionCode", AppInfoConfig.getAppInnerVersionCode());
            jsonObject.put("appId", context.getPackageName());
            jsonObject.put("ctripAppId", AppInfoConfig.getAppId());
            jsonObject.put("clientID", ClientID.getClientID());
            jsonObject.put("systemCode", AppInfoConfig.getSystemCode());
            jsonObject.put("internalVersion", AppInfoConfig.getAppInnerVersionCode());
            // 屏幕宽高，单位是 px
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            jsonObject.put("screenWidth", displayMetrics.widthPixels);
            jsonObject.put("screenHeight", displayMetrics.heightPixels);
            // isPreProduction is present only outside the production environment and holds the
            // environment's code. env always holds the environment's name.
            if (!Env.isProductEnv()) {
                jsonObject.put("isPreProduction", Env.getNetworkEnvType().getCode());
            }
            jsonObject.put("env", Env.getNetworkEnvType().getName());
            jsonObject.put("isUseSOTPSendHTTPRequest", CtripAppHttpSotpManager.isHttpToTcpEnabled());
            jsonObject.put("status_bar_height", CtripStatusBarUtil.getStatusBarHeight(context));
        } catch (JSONException e) {
            // If a put throws JSONException, the keys added before it stay and the partly filled
            // object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
