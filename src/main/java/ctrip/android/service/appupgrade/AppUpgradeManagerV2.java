/*
 * Asks the upgrade service whether a newer channel package exists, downloads it, and starts the
 * system installer on the file. The string-based checkUpgrade maps an environment name into an
 * AppUpgradeRequest that adds device model, brand, CPU info and ABI list to the app id, version
 * and locale. The request-based checkUpgrade sends it and withholds the reply when its package
 * matches the ignored version saved by ignoreAPPVersion. That value lives under the same
 * CTKVStorage name and key as in AppUpgradeManager, so a version ignored through either class is
 * seen by both. downloadAPK relays FileDownloaderManager events to an AppDownloadCallBack.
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
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.Map;

public class AppUpgradeManagerV2 {
    /**
     * Passed to each PatchProxy.proxy call in the manager; when that call reports isSupported, the
     * method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A service-relative path, not a full URL. The same string is passed to buildHTTPRequest and
     * returned by AppUpgradeRequest.getPath.
     */
    private static final String prdUrl = "15766/json/getChannelPackage";
    private static final String tag = "AppUpgradeManager";
    /**
     * Same storage name and key that AppUpgradeManager uses. One value is kept, so the last
     * ignoreAPPVersion call on either class wins.
     */
    private static final String AppUpgradeSPName = "AppUpgradeSP";
    private static final String IgnoreVersionKey = "ignoreVersion";

    /**
     * Sends the request asynchronously and reports one of three outcomes: (true, bean) for a
     * usable reply, (true, null) when the package is filtered as ignored, and (false, null) on
     * error. A null response from the client ends the call without any callback.
     */
    public static void checkUpgrade(AppUpgradeRequest request, final AppUpgradeCallBackV2 appUpgradeCallBack) {
        if (PatchProxy.proxy(new Object[]{request, appUpgradeCallBack}, null, changeQuickRedirect, true, 28226, new Class[]{AppUpgradeRequest.class, AppUpgradeCallBackV2.class}).isSupported) {
            return;
        }
        CTHTTPRequest<AppUpgradeResponse> httpRequest = CTHTTPRequest.buildHTTPRequest(prdUrl, request, AppUpgradeResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<AppUpgradeResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(CTHTTPResponse<AppUpgradeResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 28237, new Class[]{CTHTTPResponse.class}).isSupported || response == null) {
                    return;
                }
                LogUtil.d(AppUpgradeManagerV2.tag, " onSuccess =" + String.valueOf(response.responseBean) != null ? JSON.toJSONString(response.responseBean) : "jsonObject is null");
                AppUpgradeResponse appUpgradeResponse = response.responseBean;
                if (appUpgradeResponse != null && appUpgradeResponse.channelPackage != null) {
                    // Example: stored "8.5.0", reply versionCode "8.5.0", force false and a check
                    // not started by the user, so the reply is withheld. Force true or userCheck
                    // true lets it through.
                    if (!request.userCheck && !appUpgradeResponse.channelPackage.force
                            && AppUpgradeManagerV2.isIngoredVersion(appUpgradeResponse.channelPackage.versionCode)) {
                        // Filtered replies report success with a null bean, so callers must treat
                        // a null bean as "no upgrade" even when the flag is true.
                        appUpgradeCallBack.doAppUpgradeCallBack(true, null);
                        return;
                    }
                }
                // Unfiltered replies pass the bean through as received, which may itself be null
                // or lack a package.
                appUpgradeCallBack.doAppUpgradeCallBack(true, response.responseBean);
            }

            @Override
            public void onError(CTHTTPError cTHTTPError) {
                if (PatchProxy.proxy(new Object[]{cTHTTPError}, this, changeQuickRedirect, false, 28238, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                LogUtil.e(AppUpgradeManagerV2.tag, " onFailure =" + cTHTTPError.exception.getMessage());
                // Errors never carry a bean; only the false flag separates them from a filtered
                // reply.
                appUpgradeCallBack.doAppUpgradeCallBack(false, null);
            }
        });
    }

    /**
     * Convenience overload. The null storagePath makes the four-argument form use the external
     * directory.
     */
    public static void downloadAPK(String downloadUrl, String notifyTitle, AppDownloadCallBack downloadCallBack) {
        if (PatchProxy.proxy(new Object[]{downloadUrl, notifyTitle, downloadCallBack}, null, changeQuickRedirect, true, 28230, new Class[]{String.class, String.class, AppDownloadCallBack.class}).isSupported) {
            return;
        }
        downloadAPK(downloadUrl, notifyTitle, null, downloadCallBack);
    }

    /**
     * Returns with no callback when the URL is empty or null or the callback is null. The file
     * name is the MD5 string of the URL bytes plus a fixed suffix, so the same URL always maps to
     * the same name in the chosen directory.
     */
    public static void downloadAPK(String downloadUrl, String notifyTitle, String storagePath, final AppDownloadCallBack downloadCallBack) {
        if (PatchProxy.proxy(new Object[]{downloadUrl, notifyTitle, storagePath, downloadCallBack}, null, changeQuickRedirect, true, 28231, new Class[]{String.class, String.class, String.class, AppDownloadCallBack.class}).isSupported || StringUtil.emptyOrNull(downloadUrl) || downloadCallBack == null) {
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
                if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 28239, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
                    return;
                }
                downloadCallBack.onDownloadingSize(i, i2);
            }

            @Override
            public void onDownloadFinish(String str) {
                if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 28240, new Class[]{String.class}).isSupported) {
                    return;
                }
                downloadCallBack.onDownloadFinish(str);
            }

            @Override
            public void onDownLoadFail() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28241, new Class[0]).isSupported) {
                    return;
                }
                downloadCallBack.onDownloadFail();
            }

            @Override
            public void onSetUbtData(String str, Map<String, String> map) {
                if (PatchProxy.proxy(new Object[]{str, map}, this, changeQuickRedirect, false, 28242, new Class[]{String.class, Map.class}).isSupported) {
                    return;
                }
                downloadCallBack.onLogUbt(str, map);
            }
        });
    }

    /**
     * Defaults passiveClick to false, so this form is always subject to the ignored-version
     * filter.
     */
    public static void checkUpgrade(String source, String cid, long channelVersionCode, AppUpgradeCallBackV2 appUpgradeCallBack) {
        if (PatchProxy.proxy(new Object[]{source, cid, new Long(channelVersionCode), appUpgradeCallBack}, null, changeQuickRedirect, true, 28227, new Class[]{String.class, String.class, Long.TYPE, AppUpgradeCallBackV2.class}).isSupported) {
            return;
        }
        checkUpgrade(source, cid, channelVersionCode, false, appUpgradeCallBack);
    }

    /**
     * Translates the environment name and builds the request. passiveClick becomes userCheck, and
     * true skips the ignored-version filter.
     */
    public static void checkUpgrade(String source, String cid, long channelVersionCode, boolean passiveClick, AppUpgradeCallBackV2 appUpgradeCallBack) {
        String str;
        if (PatchProxy.proxy(new Object[]{source, cid, new Long(channelVersionCode), new Byte(passiveClick ? (byte) 1 : 0), appUpgradeCallBack}, null, changeQuickRedirect, true, 28228, new Class[]{String.class, String.class, Long.TYPE, Boolean.TYPE, AppUpgradeCallBackV2.class}).isSupported) {
            return;
        }
        // Example: "PRD" is sent as "PROD", "UAT" and "FAT" go unchanged, and null or anything
        // else, including lowercase "prd", is sent as "PRD", because the matches are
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

    // Joins the array items with ';'
    private static String getStringFromArray(String[] arrays) {
        // Null or empty input yields "". The first item is written before the loop, so ';' only
        // goes between items, e.g. {"arm64-v8a", "armeabi-v7a"} gives "arm64-v8a;armeabi-v7a" with
        // no trailing separator.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{arrays}, null, changeQuickRedirect, true, 28225, new Class[]{String[].class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        StringBuilder result = new StringBuilder();
        if (arrays != null && arrays.length > 0) {
            result.append(arrays[0]);
            for (int i = 1; i < arrays.length; i++) {
                result.append(";" + arrays[i]);
            }
        }
        return result.toString();
    }

    /**
     * Maps null to "" so the request fields filled through it never hold null; any other value is
     * returned as is.
     */
    private static String getStringValue(String valueNeedProguard) {
        if (valueNeedProguard == null) {
            return "";
        }
        return valueNeedProguard;
    }

    /**
     * Saves version as the ignored one, overwriting any earlier value. Null or empty input is
     * dropped, so this cannot clear the stored value.
     */
    public static void ignoreAPPVersion(String version) {
        if (!PatchProxy.proxy(new Object[]{version}, null, changeQuickRedirect, true, 28229, new Class[]{String.class}).isSupported && !StringUtil.emptyOrNull(version)) {
            CTKVStorage.getInstance().setString(AppUpgradeSPName, IgnoreVersionKey, version);
        }
    }

    /**
     * Opens the APK with a VIEW intent typed as an Android package archive so the system installer
     * takes over. An empty or null path does nothing, and any exception is printed and swallowed.
     */
    public static void installApk(String apkPath) {
        if (PatchProxy.proxy(new Object[]{apkPath}, null, changeQuickRedirect, true, 28232, new Class[]{String.class}).isSupported || StringUtil.emptyOrNull(apkPath)) {
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(FileUtil.getFileUri(new File(apkPath)), "application/vnd.android.package-archive");
            // Starting an activity from a context that is not an Activity, such as the application
            // context, needs NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The values 1 and 2 are Intent.FLAG_GRANT_READ_URI_PERMISSION and
            // FLAG_GRANT_WRITE_URI_PERMISSION, which let the installer open the file URI.
            intent.addFlags(1);
            intent.addFlags(2);
            FoundationContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a non-empty version exactly equal to the stored value; "8.5" and "8.5.0" do
     * not match. With nothing stored, no version matches.
     */
    private static boolean isIngoredVersion(String version) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{version}, null, changeQuickRedirect, true, 28233, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (StringUtil.emptyOrNull(version) || !CTKVStorage.getInstance().getString(AppUpgradeSPName, IgnoreVersionKey, "").equals(version)) {
            return false;
        }
        return true;
    }

    /**
     * Payload handed to buildHTTPRequest by checkUpgrade. The three-argument constructor sets
     * defaults, then overwrites them with app, locale and device data from AppInfoConfig, the base
     * info provider, DeviceUtil and Build.
     */
    @ProguardKeep
    public static class AppUpgradeRequest {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int grayVersionCode;
        public String apiLevel;
        public String appId;
        public String channelId;
        public long channelVersion;
        public String env;
        public String lang;
        String platform;
        public boolean userCheck;
        public String version;
        public String oSVersion;
        public String phoneModel;
        public String phonebrand;
        public Map<String, String> cpuInfo;
        public String cpuArch;

        public String getPath() {
            return AppUpgradeManagerV2.prdUrl;
        }

        public AppUpgradeRequest(String env, String channelId, long channelVersion) {
            this.appId = "99999999";
            this.version = "";
            this.channelId = "";
            this.channelVersion = 0;
            this.lang = "";
            this.env = "";
            this.apiLevel = "";
            this.userCheck = false;
            this.appId = AppUpgradeManagerV2.getStringValue(AppInfoConfig.getAppId());
            // The inner version code is sent as text, unparsed, and it bypasses getStringValue, so
            // a null code stays null.
            this.version = AppInfoConfig.getAppInnerVersionCode();
            this.platform = "android";
            this.channelId = AppUpgradeManagerV2.getStringValue(channelId);
            this.lang = AppUpgradeManagerV2.getStringValue(FoundationLibConfig.getBaseInfoProvider().getLocale());
            this.env = env;
            this.apiLevel = String.valueOf(Build.VERSION.SDK_INT);
            this.channelVersion = channelVersion;
            // oSVersion carries the SDK number as text, the same value as apiLevel, e.g. "33".
            this.oSVersion = String.valueOf(Build.VERSION.SDK_INT);
            this.phoneModel = DeviceUtil.getDeviceModel();
            this.phonebrand = Build.BRAND;
            this.cpuInfo = DeviceUtil.getCPUInfo();
            // Build.SUPPORTED_ABIS lists the device's ABIs with the most preferred first, so that
            // order is kept in the joined string.
            this.cpuArch = AppUpgradeManagerV2.getStringFromArray(Build.SUPPORTED_ABIS);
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
     * Reply wrapper; channelPackage is null when the reply carries no package.
     */
    @ProguardKeep
    public static class AppUpgradeResponse {
        public ChannelPackage channelPackage;
    }
}
