/*
 * Asks a remote service whether a newer app package exists, downloads the package file, and hands
 * a downloaded file to the system installer. The string-based checkUpgrade maps an environment
 * name into an AppUpgradeRequest, which gathers app id, version, locale and API level. The
 * request-based checkUpgrade posts that request and filters the reply against a single ignored
 * version that ignoreAPPVersion keeps in CTKVStorage. downloadAPK delegates to
 * FileDownloaderManager and relays its events to the caller's AppDownloadCallBack. Each public
 * static method of the manager first offers the call to PatchProxy and returns early when that
 * dispatch reports isSupported.
 */
package ctrip.android.service.appupgrade;

import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.filedownloader.DownloadProgressListener;
import ctrip.foundation.filedownloader.FileDownloaderManager;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.Map;

public class AppUpgradeManager {
    /**
     * Passed to each PatchProxy.proxy call in the manager; when that call reports isSupported, the
     * method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Absolute endpoint used by checkUpgrade; AppUpgradeRequest.getPath returns only its relative
     * tail.
     */
    private static final String prdUrl = "https://m.ctrip.com/restapi/soa2/15766/json/getPackage";
    private static final String tag = "AppUpgradeManager";
    /**
     * Storage namespace and key for the ignored version. Only one value is kept, so ignoring a new
     * version replaces the old one.
     */
    private static final String AppUpgradeSPName = "AppUpgradeSP";
    private static final String IgnoreVersionKey = "ignoreVersion";

    /**
     * Sends the request asynchronously and reports through appUpgradeCallBack: success true with
     * the response bean, or false with null on error. A package that is not forced, was not asked
     * for by the user (userCheck false) and whose versionCode equals the stored ignored version is
     * cleared, so the caller sees success with no package. If the client delivers a null response,
     * the callback is never called.
     */
    public static void checkUpgrade(AppUpgradeRequest request, final AppUpgradeCallBack appUpgradeCallBack) {
        if (PatchProxy.proxy(new Object[]{request, appUpgradeCallBack}, null, changeQuickRedirect, true, 28209, new Class[]{AppUpgradeRequest.class, AppUpgradeCallBack.class}).isSupported) {
            return;
        }
        CTHTTPRequest<AppUpgradeResponse> httpRequest = CTHTTPRequest.buildHTTPRequest(prdUrl, request, AppUpgradeResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<AppUpgradeResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(CTHTTPResponse<AppUpgradeResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 28219, new Class[]{CTHTTPResponse.class}).isSupported || response == null) {
                    return;
                }
                LogUtil.d(AppUpgradeManager.tag, " onSuccess =" + String.valueOf(response.responseBean) != null ? JSON.toJSONString(response.responseBean) : "jsonObject is null");
                AppUpgradeResponse appUpgradeResponse = response.responseBean;
                // Only a present package can be filtered; a bean without channelPackage passes
                // through unchanged.
                if (appUpgradeResponse != null && appUpgradeResponse.channelPackage != null) {
                    // Example: stored ignore value "8.5.0", reply versionCode "8.5.0", force
                    // false, userCheck false, so the package is dropped. The same reply with force
                    // true, or from a user-started check, is kept.
                    if (!request.userCheck && !appUpgradeResponse.channelPackage.force
                            && AppUpgradeManager.isIngoredVersion(appUpgradeResponse.channelPackage.versionCode)) {
                        appUpgradeResponse.channelPackage = null;
                    }
                }
                // Success is reported even when the package was cleared, so callers must test
                // channelPackage for null rather than rely on the boolean.
                appUpgradeCallBack.doAppUpgradeCallBack(true, response.responseBean);
            }

            @Override
            public void onError(CTHTTPError cTHTTPError) {
                if (PatchProxy.proxy(new Object[]{cTHTTPError}, this, changeQuickRedirect, false, 28220, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                LogUtil.e(AppUpgradeManager.tag, " onFailure =" + cTHTTPError.exception.getMessage());
                // Failures carry no bean; the false flag is the only signal.
                appUpgradeCallBack.doAppUpgradeCallBack(false, null);
            }
        });
    }

    /**
     * Convenience overload. The null storagePath makes the four-argument form fall back to the
     * external directory.
     */
    public static void downloadAPK(String downloadUrl, String notifyTitle, AppDownloadCallBack downloadCallBack) {
        if (PatchProxy.proxy(new Object[]{downloadUrl, notifyTitle, downloadCallBack}, null, changeQuickRedirect, true, 28213, new Class[]{String.class, String.class, AppDownloadCallBack.class}).isSupported) {
            return;
        }
        downloadAPK(downloadUrl, notifyTitle, null, downloadCallBack);
    }

    /**
     * Returns with no callback at all when the URL is empty or null or the callback is null. The
     * local file name is the MD5 string of the URL bytes plus a fixed suffix, so downloading the
     * same URL again targets the same name in the chosen directory.
     */
    public static void downloadAPK(String downloadUrl, String notifyTitle, String storagePath, final AppDownloadCallBack downloadCallBack) {
        if (PatchProxy.proxy(new Object[]{downloadUrl, notifyTitle, storagePath, downloadCallBack}, null, changeQuickRedirect, true, 28214, new Class[]{String.class, String.class, String.class, AppDownloadCallBack.class}).isSupported || StringUtil.emptyOrNull(downloadUrl) || downloadCallBack == null) {
            return;
        }
        FileDownloaderManager instance = FileDownloaderManager.getInstance();
        String mD5 = StringUtil.getMD5(downloadUrl.getBytes());
        String str = storagePath;
        // An empty or null storagePath falls back to FileUtil's external directory path followed
        // by a separator.
        if (StringUtil.emptyOrNull(storagePath)) {
            str = FileUtil.getExternalDirPath() + File.separator;
        }
        // Each listener event maps to one AppDownloadCallBack method: size updates, the finished
        // path, failure and tracking data are passed through unchanged.
        instance.download(FoundationContextHolder.getContext(), mD5 + ".xml", str, downloadUrl, notifyTitle, new DownloadProgressListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDownloadSize(int i, int i2) {
                if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 28221, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
                    return;
                }
                downloadCallBack.onDownloadingSize(i, i2);
            }

            @Override
            public void onDownloadFinish(String str) {
                if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 28222, new Class[]{String.class}).isSupported) {
                    return;
                }
                downloadCallBack.onDownloadFinish(str);
            }

            @Override
            public void onDownLoadFail() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28223, new Class[0]).isSupported) {
                    return;
                }
                downloadCallBack.onDownloadFail();
            }

            @Override
            public void onSetUbtData(String str, Map<String, String> map) {
                if (PatchProxy.proxy(new Object[]{str, map}, this, changeQuickRedirect, false, 28224, new Class[]{String.class, Map.class}).isSupported) {
                    return;
                }
                downloadCallBack.onLogUbt(str, map);
            }
        });
    }

    /**
     * Maps null to an empty string so the request fields filled through it never hold null; any
     * other value is returned as is.
     */
    private static String getStringValue(String valueNeedProguard) {
        if (valueNeedProguard == null) {
            return "";
        }
        return valueNeedProguard;
    }

    /**
     * Defaults passiveClick to false, so a check made this way is subject to the ignored-version
     * filter.
     */
    public static void checkUpgrade(String source, String cid, long channelVersionCode, AppUpgradeCallBack appUpgradeCallBack) {
        if (PatchProxy.proxy(new Object[]{source, cid, new Long(channelVersionCode), appUpgradeCallBack}, null, changeQuickRedirect, true, 28210, new Class[]{String.class, String.class, Long.TYPE, AppUpgradeCallBack.class}).isSupported) {
            return;
        }
        checkUpgrade(source, cid, channelVersionCode, false, appUpgradeCallBack);
    }

    /**
     * Translates the environment name and builds the request. passiveClick becomes
     * AppUpgradeRequest.userCheck, and true bypasses the ignored-version filter.
     */
    public static void checkUpgrade(String source, String cid, long channelVersionCode, boolean passiveClick, AppUpgradeCallBack appUpgradeCallBack) {
        String str;
        if (PatchProxy.proxy(new Object[]{source, cid, new Long(channelVersionCode), new Byte(passiveClick ? (byte) 1 : 0), appUpgradeCallBack}, null, changeQuickRedirect, true, 28211, new Class[]{String.class, String.class, Long.TYPE, Boolean.TYPE, AppUpgradeCallBack.class}).isSupported) {
            return;
        }
        // Example: "PRD" is sent as "PROD", "UAT" and "FAT" go unchanged, and null or any other
        // value, such as "DEV" or lowercase "prd", is sent as "PRD", since the matches are
        // case-sensitive.
        if ("PRD".equals(source)) {
            str = "PROD";
        } else if ("UAT".equals(source)) {
            str = "UAT";
        } else if ("FAT".equals(source)) {
            str = "FAT";
        } else {
            str = "PRD";
        }
        checkUpgrade(new AppUpgradeRequest(str, cid, channelVersionCode, passiveClick), appUpgradeCallBack);
    }

    /**
     * Stores version as the ignored one, replacing any earlier value. Null or empty input is
     * dropped, so the stored value cannot be cleared through this method.
     */
    public static void ignoreAPPVersion(String version) {
        if (!PatchProxy.proxy(new Object[]{version}, null, changeQuickRedirect, true, 28212, new Class[]{String.class}).isSupported && !StringUtil.emptyOrNull(version)) {
            CTKVStorage.getInstance().setString(AppUpgradeSPName, IgnoreVersionKey, version);
        }
    }

    /**
     * Opens the APK with a VIEW intent typed as an Android package archive so the system installer
     * takes over. An empty or null path returns without action, and any exception from building
     * the URI or starting the activity is printed and swallowed.
     */
    public static void installApk(String apkPath) {
        if (PatchProxy.proxy(new Object[]{apkPath}, null, changeQuickRedirect, true, 28215, new Class[]{String.class}).isSupported || StringUtil.emptyOrNull(apkPath)) {
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(FileUtil.getFileUri(new File(apkPath)), "application/vnd.android.package-archive");
            // Starting an activity from a context that is not an Activity, such as the application
            // context, needs NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The values 1 and 2 are Intent.FLAG_GRANT_READ_URI_PERMISSION and
            // FLAG_GRANT_WRITE_URI_PERMISSION, which let the installer open the URI from
            // FileUtil.getFileUri.
            intent.addFlags(1);
            intent.addFlags(2);
            FoundationContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a non-empty version exactly equal to the stored value, so "8.5" and "8.5.0"
     * differ. When nothing has been stored, no version matches.
     */
    private static boolean isIngoredVersion(String version) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{version}, null, changeQuickRedirect, true, 28216, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (StringUtil.emptyOrNull(version) || !CTKVStorage.getInstance().getString(AppUpgradeSPName, IgnoreVersionKey, "").equals(version)) {
            return false;
        }
        return true;
    }

    /**
     * Payload handed to buildHTTPRequest by checkUpgrade. The three-argument constructor assigns
     * defaults first and then overwrites them from AppInfoConfig, the base info provider and
     * Build. userCheck stays false unless the four-argument constructor sets it.
     */
    @ProguardKeep
    public static class AppUpgradeRequest {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String apiLevel;
        public String appId;
        public String channelId;
        public long channelVersion;
        public String env;
        public String lang;
        String platform;
        public boolean userCheck;
        public double version;

        /**
         * Relative form of the endpoint that checkUpgrade calls by its full URL.
         */
        public String getPath() {
            return "15766/json/getPackage";
        }

        public AppUpgradeRequest(String env, String channelId, long channelVersion) {
            this.appId = "99999999";
            this.version = 0.0d;
            this.channelId = "";
            this.channelVersion = 0;
            this.lang = "";
            this.env = "";
            this.apiLevel = "";
            this.userCheck = false;
            this.appId = AppUpgradeManager.getStringValue(AppInfoConfig.getAppId());
            // The inner version code is parsed as a float and widened, e.g. "8.51" becomes about
            // 8.51 (float precision, not exact as a double). A non-numeric code prints the error
            // and leaves version at 0.0.
            try {
                this.version = (double) Float.parseFloat(AppInfoConfig.getAppInnerVersionCode());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            this.platform = "android";
            this.channelId = AppUpgradeManager.getStringValue(channelId);
            this.lang = AppUpgradeManager.getStringValue(FoundationLibConfig.getBaseInfoProvider().getLocale());
            // env is stored as given. Through the string checkUpgrade it is always one of the
            // mapped names.
            this.env = env;
            // apiLevel is the platform SDK number as text, e.g. "29".
            this.apiLevel = String.valueOf(Build.VERSION.SDK_INT);
            this.channelVersion = channelVersion;
        }

        /**
         * userCheck true marks a user-started check, which checkUpgrade never filters against the
         * ignored version.
         */
        public AppUpgradeRequest(String env, String channelId, long channelVersion, boolean userCheck) {
            this(env, channelId, channelVersion);
            this.userCheck = userCheck;
        }
    }

    /**
     * Reply wrapper; channelPackage is null when the reply carries none or when checkUpgrade
     * filtered it out.
     */
    @ProguardKeep
    public static class AppUpgradeResponse {
        public ChannelPackage channelPackage;
    }
}
