/*
 * Supplies a fallback set of hybrid web-container business hooks, where almost every hook does
 * nothing or returns null or false, so callers get neutral behaviour. The one method with real
 * work, getHybridInitParams, assembles a JSON object of device, app, screen and
 * network-environment fields for a page's initial parameters. Device-identifying fields are added
 * only when privacy-restricted mode is off. Apart from that, useragentAppName returns a fixed
 * token and isNeedThirdPartyLoadingTips returns true. The methods share no state and need no call
 * order.
 */
package ctrip.android.view.h5v2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.network.tcphttp.CtripAppHttpSotpManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.util.H5Util;
import ctrip.android.view.h5v2.interfaces.H5FragmentWebChromeClientListener;
import ctrip.android.view.h5v2.interfaces.H5WebViewClientListener;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridDefaultBusinessConfigV2 implements HybridConfigV2.HybridBusinessConfig {

    /**
     * Read by the PatchProxy guard in getHybridInitParams; when the proxy reports isSupported, the
     * method returns proxyResult.result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Map<String, String> getAdditionalHttpHeaders(String url) {
        // Returns null rather than an empty map, so code iterating the headers needs a null check.
        return null;
    }

    @Override
    public boolean blockUBTLogByProductName(Map<String, ?> map) {
        return false;
    }

    @Override
    public void correctCurrentActivity(CtripBaseActivity activity) {
    }

    @Override
    public H5BusinessJob getBusinessJob(int type) {
        return null;
    }

    @Override
    public H5WebViewClientListener getH5WebviewClientListener() {
        return null;
    }

    @Override
    public H5FragmentWebChromeClientListener getH5FragmentChromeClientListener() {
        return null;
    }

    @Override
    public Activity getCurrentActivity() {
        return null;
    }

    @Override
    public List<H5Plugin> getH5Plugins(Object plugin, H5WebView webView) {
        return null;
    }

    @Override
    public void openImageChooser(Activity activity, ValueCallback<Uri[]> uploadMessage) {
    }

    @Override
    public void clearMessageBoxMsg() {
    }

    @Override
    public void commonShare(Activity context, String url, String title,
                            String content, String imgUrl) {
    }

    @Override
    public boolean defaultHideNavBar() {
        return false;
    }

    @Override
    public boolean getEnableWebviewZoom() {
        return false;
    }

    @Override
    public void checkToSetCookie() {
    }

    @Override
    public Class getH5TestClazz() {
        return null;
    }

    @Override
    public JSONObject getHybridInitParams(Context ctx) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, this, changeQuickRedirect, false, 29512, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }

        // A null context gives null rather than an empty object, because the package name, app
        // version, display metrics and status bar height below all need the context.
        if (ctx == null) {
            return null;
        }

        JSONObject jsonHybInitParams = new JSONObject();
        try {
            // In privacy-restricted mode all ten device fields in this block are left out, while
            // the app, screen and environment fields after it are still added.
            if (!FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {
                // Brand and model are joined by an underscore, so brand "X" with model "Y" gives
                // "X_Y".
                jsonHybInitParams.put("device", Build.BRAND + "_" + DeviceUtil.getDeviceModel());
                // Only the API level is used here, e.g. level 33 gives "Android_33"; the readable
                // release string goes in deviceOSVersion.
                jsonHybInitParams.put("osVersion", "Android_" + Build.VERSION.SDK_INT);
                jsonHybInitParams.put("isPad", DeviceUtil.isTablet());
                jsonHybInitParams.put("imei", DeviceUtil.getTelePhoneIMEI());
                jsonHybInitParams.put("imsi", DeviceUtil.getTelePhoneIMSI());
                jsonHybInitParams.put("mac", DeviceUtil.getMacAddress());
                jsonHybInitParams.put("androidId", DeviceUtil.getAndroidID());
                jsonHybInitParams.put("networkStatus", NetworkStateUtil.getNetworkTypeInfo());
                jsonHybInitParams.put("isJailBreak", DeviceUtil.isRoot());
                jsonHybInitParams.put("deviceOSVersion", Build.VERSION.RELEASE);
            }
            jsonHybInitParams.put("sourceId", AppInfoConfig.getSourceId());
            // Concatenating with an empty string stores the milliseconds as a JSON string, unlike
            // the numeric screen sizes.
            jsonHybInitParams.put("timestamp", "" + CtripTime.getCurrentCalendar()
                    .getTimeInMillis());
            jsonHybInitParams.put("platform", "2");
            jsonHybInitParams.put("version",
                    H5Util.getAppVersion(ctx));
            // Carries the same value as internalVersion below, so pages reading either key get the
            // same number.
            jsonHybInitParams.put("versionCode",
                    AppInfoConfig.getAppInnerVersionCode());
            jsonHybInitParams.put("appId", ctx.getPackageName());
            jsonHybInitParams.put("ctripAppId", AppInfoConfig.getAppId());
            jsonHybInitParams.put("clientID", ClientID.getClientID());
            jsonHybInitParams.put("systemCode",
                    AppInfoConfig.getSystemCode());
            jsonHybInitParams.put("internalVersion", AppInfoConfig.getAppInnerVersionCode());

            // Width and height are in pixels, as reported by this context's resources.
            DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
            jsonHybInitParams.put("screenWidth", displayMetrics.widthPixels);
            jsonHybInitParams.put("screenHeight", displayMetrics.heightPixels);

            // isPreProduction is present only outside the production environment and holds the
            // environment code, while env is always present and holds its name.
            if (!Env.isProductEnv()) {
                jsonHybInitParams.put("isPreProduction", Env.getNetworkEnvType().getCode());
            }
            jsonHybInitParams.put("env", Env.getNetworkEnvType().getName());
            jsonHybInitParams.put("isUseSOTPSendHTTPRequest",
                    CtripAppHttpSotpManager.isHttpToTcpEnabled());
            jsonHybInitParams.put("status_bar_height", CtripStatusBarUtil.getStatusBarHeight(ctx));

        } catch (JSONException e) {
            // On a JSONException, the fields put before the failure stay in the object, and it is
            // still returned rather than null.
            e.printStackTrace();
        }

        return jsonHybInitParams;
    }

    @Override
    public String useragentAppName() {
        // Fixed token used as the app name for the user agent, whatever the context.
        return "_Ctrip_";
    }

    @Override
    public void getMessageBoxMsgStatus(Context context, boolean isUpdate, HybridConfigV2.MessageBoxStatusCallback callback) {
    }

    @Override
    public void downloadFile(String filename, String url, String mimetype) {

    }

    @Override
    public String getUserAgent() {
        return null;
    }

    @Override
    public boolean isOversea() {
        return false;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public boolean isMemberLogin() {
        return false;
    }

    @Override
    public String getExtSourceId() {
        return null;
    }

    @Override
    public void putUserData(Context context, String key, String value) {
    }

    @Override
    public boolean onShowFileChooser(
            final Activity activity,
            final WebView webView,
            final ValueCallback<Uri[]> filePathCallback,
            final WebChromeClient.FileChooserParams fileChooserParams) {
        // Returns false without touching filePathCallback, so this default offers no file chooser
        // of its own.
        return false;
    }

    @Override
    public boolean handleWebViewSSLError(SslErrorHandler handler, boolean isOversea) {
        // Returns false and never calls proceed or cancel on the handler.
        return false;
    }

    @Override
    public boolean isHomeCreated() {
        return false;
    }

    @Override
    public boolean isNeedThirdPartyLoadingTips() {
        return true;
    }
}
