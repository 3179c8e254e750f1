package ctrip.android.devtools.url;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.permission.PermissionUtils;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageDiffUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.filedownloader.DownloadProgressListener;
import ctrip.foundation.filedownloader.FileDownloaderManager;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;

/**
 * 处理tripdev scheme 的 功能工具类
 */
@ProguardKeep
public class CTDevUrlTools {

    /**
     * Robust patch hook read by every PatchProxy.proxy call in this class; while no patch supplies
     * a result, isSupported is false and the method body below runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static TripDevToolsHandler tripDevToolsHandler;

    private static String TAG = "CTDevUrlTools";


    /**
     * Returning true marks the URL as consumed; false lets handlerDevToolsUrl go on to its other
     * checks.
     */
    public interface TripDevToolsHandler {
        boolean handleDevToolUrl(String url);
    }

    /**
     * Shows a single toast after a 500 delay posted through ThreadUtils; a null or empty message
     * is dropped without posting anything.
     */
    private static void delayToast(final String message) {
        if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 9597, new Class[]{String.class}).isSupported) {
            return;
        }
        // The message is captured by the Runnable below, which is why the parameter is final.
        if (TextUtils.isEmpty(message))
            return;
        ThreadUtils.postDelayed(new Runnable() {

            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9606, new Class[0]).isSupported) {
                    return;
                }

                CommonUtil.showSingleToast(message);
            }
        }, 500);
    }

    public static boolean handlerDevToolsUrl(String scheme) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{scheme}, null, changeQuickRedirect, true, 9595,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        // A scanCode URL that the handler declines, or that arrives with no handler set, is not
        // rejected here; it falls through to the generic branch.
        if (scheme.startsWith("devtools://scanCode") && null != getTripDevToolsHandler()
                && getTripDevToolsHandler().handleDevToolUrl(scheme)) {
            return true;
        } else if (scheme.startsWith("trip-dev://")) {
            return doDevTools(scheme);
        } else if (scheme.startsWith("ctrip-ubt://")) {
            UBTMobileAgent.getInstance().processURL(scheme);
            return true;
        } else {
            Uri tmp = Uri.parse(scheme.toLowerCase());
            String path = Uri.parse(scheme.toLowerCase()).getPath();
            //扫码功能里面回调的处理
            String host = tmp.getHost();
            // Matches the scan host or any subdomain of it; xscan.devservice.example fails because
            // endsWith needs the leading dot. Ctrip URLs qualify by lower-cased path, so
            // /soa2/15766/StartMcdScan matches too.
            if ("scan.devservice.example".equals(host) || (host != null && host.endsWith(".scan.devservice.example"))
                    || (StringUtil.isCtripURL(scheme) && !TextUtils.isEmpty(path) && (path.contains("/qr/scan/normal") || path.contains("/soa2/15766/startmcdscan")))) {
                // The original-case URL is sent, not the lower-cased copy used for matching.
                makeHybridUbtRequest(scheme);
                return true;
            }
            // Names and values come from the lower-cased URI, so DISABLE_SSL_PINNING=TRUE is found
            // under the lower-case key.
            HashMap<String, String> parmam = CtripURLUtil.getValueMap(tmp);
            // Both switch flags apply only in debuggable builds; elsewhere such URLs go on to the
            // file-extension check and usually return false.
            boolean debuggable = DeviceUtil.isApkDebugable(FoundationContextHolder.getContext());
            String disable_sotp_over_http = parmam.get("disable_sotp_over_http");
            // Any non-empty value is stored as the raw string; only "true", in any case, shows the
            // "proxy off" toast, so a value like "yes" is saved as "yes" and reported as on.
            if (debuggable && !StringUtil.emptyOrNull(disable_sotp_over_http)) {
                LogUtil.d("disable_sotp_over_http", "disable_sotp_over_http=" + disable_sotp_over_http);
                CTKVStorage.getInstance().setString("BaseNetworkHttpOverTcpStorageSP", "disable_sotp_over_http", disable_sotp_over_http);
                delayToast(Boolean.parseBoolean(disable_sotp_over_http) ? "已关闭TCP代理" : "已开启TCP代理");
                return true;
            }

            // If a URL carries both flags, only disable_sotp_over_http is applied, because that
            // branch returns first.
            String disable_ssl_pinning = parmam.get("disable_ssl_pinning");
            if (debuggable && !StringUtil.emptyOrNull(disable_ssl_pinning)) {
                LogUtil.d("disable_ssl_pinning", "disable_ssl_pinning=" + disable_ssl_pinning);
                // Unlike the TCP switch, this one is stored as a parsed boolean, so "yes" is saved
                // as false.
                CTKVStorage.getInstance().setBoolean("SSLPinKVConfig", "disable_ssl_pinning", Boolean.parseBoolean(disable_ssl_pinning));
                delayToast(Boolean.parseBoolean(disable_ssl_pinning) ? "已关闭SSLPinning" : "已开启SSLPinning");
                return true;
            }
            // The extension check uses the original-case path, so file.apk matches but file.APK
            // does not.
            Uri uri = Uri.parse(scheme);
            String str = uri.getPath();
            if (!TextUtils.isEmpty(str) && (str.endsWith(".apk") || str.endsWith(".zip") || str.endsWith(".7z"))) {
                downloadByBrowser(scheme);
                return true;
            }


            return false;
        }
    }

    private static boolean doDevTools(String schema) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{schema}, null, changeQuickRedirect, true, 9598,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Uri uri = Uri.parse(schema);
        String path = uri.getPath();
        String url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // getQueryParameter already decodes once and this decodes again, so %2541 becomes %41 and
        // then A, and a plus sign becomes a space.
        url = URLDecoder.decode(url).trim();
        // The setConfig test reads the decoded target, while the conf_update test reads the whole
        // trip-dev URL, so a setConfig target wins even on a /conf_update path.
        if (url.contains("15766/setConfig")) {
            String config_type = uri.getQueryParameter("type");
            MobileConfigAndABDevTools.doABMobileConfigReport(url, uri.getQueryParameter("key"), config_type);
            return true;
        } else if (schema.contains("/conf_update")) {
            String config_type = uri.getQueryParameter("type");
            MobileConfigAndABDevTools.doSetABMobileConfig(url, uri.getQueryParameter("key"), config_type);
            return true;
        } else if ("/devpreview".equalsIgnoreCase(path)) {
            processDevPreviewRequest(url);
            return true;
        } else if ("/newMCD".equalsIgnoreCase(path)) {
            // The whole trip-dev URL, not the decoded url, goes to the package preview, and its
            // result is returned unchanged.
            return PackagePreViewManager.previewPacakge(schema);
        }
        return false;
    }


    /**
     * Builds a VIEW/BROWSABLE intent for the link and passes it to the base info provider's
     * openThirdApp with a label map. The intent is started only from onPositiveClick, so a
     * declined prompt launches nothing.
     */
    private static void downloadByBrowser(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 9596, new Class[]{String.class}).isSupported) {
            return;
        }
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setData(Uri.parse(url));

        Map<String, String> ablumMap = new HashMap<String, String>();
        ablumMap.put("ijaakey", "");
        ablumMap.put("appName", "浏览器");

        FoundationLibConfig.getBaseInfoProvider().openThirdApp(FoundationContextHolder
                .getCurrentActivity(), intent, ablumMap, new FoundationLibConfig
                .DialogCallback() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPositiveClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9605, new Class[0]).isSupported) {
                    return;
                }
                // The current activity is looked up again at click time, not taken from when the
                // prompt was shown.
                FoundationContextHolder.getCurrentActivity().startActivity(intent);

            }

            @Override
            public void onNegativeClick() {

            }
        });
    }

    /**
     * Sends a fixed map of device and app identifiers to the scanned URL through SOAHTTPHelperV2
     * and reports the outcome only by toast. The caller has already returned true by the time the
     * callback runs.
     */
    private static void makeHybridUbtRequest(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 9601, new Class[]{String.class}).isSupported) {
            return;
        }
        SOAHTTPHelperV2.HttpCallback<JSONObject> httpCallback = new SOAHTTPHelperV2.HttpCallback<JSONObject>() {

            public static ChangeQuickRedirect changeQuickRedirect;

            public void onSuccess(JSONObject obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 9616,
                        new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                // A null response or an empty msg shows the default success text; otherwise the
                // server's msg is shown.
                CommonUtil.showToast(obj == null || TextUtils.isEmpty(obj.getString("msg")) ? "操作成功，请在MCD查看" : obj.getString("msg"));
                LogUtil.d(TAG, String.valueOf(obj));
            }

            public void onFailed(BaseHTTPRequest request, Exception exception) {
                if (PatchProxy.proxy(new Object[]{request, exception}, this, changeQuickRedirect, false, 9615,
                        new Class[]{BaseHTTPRequest.class, Exception.class}).isSupported) {
                    return;
                }
                CommonUtil.showToast("操作失败");
                LogUtil.e(TAG, "makeHybridUbtRequest fail", exception);
            }
        };

        // The voip token, cid and token keys all carry the same client ID, and several keys are
        // sent as empty strings.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", AppInfoConfig.getUserId());
        params.put("MAC", DeviceUtil.getMacAddress());
        params.put("voip token", ClientID.getClientID());
        params.put("appId", AppInfoConfig.getAppId());
        params.put("deviceType", "");
        params.put("cid", ClientID.getClientID());
        params.put("iDFA ", "");
        params.put("deviceName", "Android");
        params.put("sourceId", AppInfoConfig.getSourceId());
        params.put("vendor", DeviceUtil.getDeviceBrand());
        params.put("OSVersion", DeviceUtil.getRomVersion());
        params.put("OS", "Android OS");
        params.put("token", ClientID.getClientID());
        params.put("appVersion", AppInfoConfig.getAppInnerVersionCode());
        params.put("registWhenLogin", "");
        // pushSwitch is 1 when notifications are enabled for the app context, else 0.
        params.put("pushSwitch", PermissionUtils.areNotificationsEnabled(FoundationContextHolder.context) ? 1 : 0);
        params.put("buildId", ctrip.android.basebusiness.env.Package.getPackageBuildID());
        params.put("preInstalledHybridList", "");
        params.put("channelInfo", CTKVStorage.getInstance().getString("kChannelKey", "kChannelInfoStringKey", ""));

        // The request is built with a null first argument; fullUrl then points it at the scanned
        // URL itself.
        BaseHTTPRequest request = BaseHTTPRequest.buildReqeust(null, params);
        request.fullUrl(url);
        SOAHTTPHelperV2.getInstance().sendRequest(request, httpCallback);

    }

    private static void newMCDInstanceHotfixHandle(String url, String category) {
        if (PatchProxy.proxy(new Object[]{url, category}, null, changeQuickRedirect, true, 9603,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            CommonUtil.showSingleToast("MCD InstanceHotfix failed, url is null");
            return;
        }
    }

    private static void newMCDMobileConfigHandle(String url, String category, String action) {
        if (PatchProxy.proxy(new Object[]{url, category, action}, null, changeQuickRedirect, true, 9602,
                new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            CommonUtil.showSingleToast("MCD MobileConfig failed, url is null");
            return;
        }

        if ("delete".equalsIgnoreCase(action)) {
            CtripMobileConfigManager.addQRCodeScanMobileConfigModel(category, "");
            return;
        }
        CtripHTTPClientV2.getInstance().asyncGet(url, null, new CtripHTTPCallbackV2() {

            public static ChangeQuickRedirect changeQuickRedirect;

            public void onFailure(CtripHttpFailure httpFailure) {
                if (PatchProxy.proxy(new Object[]{httpFailure}, this, changeQuickRedirect, false, 9618,
                        new Class[]{CtripHttpFailure.class}).isSupported) {
                    return;
                }
                CommonUtil.showSingleToast("MCD MobileConfig request failed:" + (httpFailure == null || httpFailure.getException() == null ? "" : httpFailure.getException().getMessage()));
            }

            public void onResponse(CtripHttpResponse httpResponse) {
                if (PatchProxy.proxy(new Object[]{httpResponse}, this, changeQuickRedirect, false, 9619,
                        new Class[]{CtripHttpResponse.class}).isSupported) {
                    return;
                }
                try {
                    ResponseBody body = httpResponse.getResponse().body();
                    String content = new String(body.bytes(), "utf-8");
                    JSONArray jsonArray = new JSONArray(content);
                    if (jsonArray.length() > 0) {
                        org.json.JSONObject jsonObject = (org.json.JSONObject) jsonArray.get(0);
                        CtripMobileConfigManager.addQRCodeScanMobileConfigModel(category, jsonObject == null ? "" : jsonObject.toString());
                    }
                    LogUtil.e(TAG, "newMCDMobileConfigHandle result is:" + content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Decodes the Base64 argument into an endpoint URL and fetches its JSON description with a
     * timeout argument of 10000. Flutter builds go to makeFlutterPreviewRequest. Otherwise the
     * downloadURL zip is fetched with a timeout of 15000, unpacked into the module's work dir, and
     * schemaURL is opened through CTRouter.
     */
    public static void processDevPreviewRequest(String base64Encoded) {
        if (PatchProxy.proxy(new Object[]{base64Encoded}, null, changeQuickRedirect, true, 9599, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(base64Encoded)) {
            return;
        }

        String url = null;
        try {
            url = new String(Base64.decode(base64Encoded.getBytes(), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException exception) {
        }
        // An empty decode result, or an encoding exception that leaves url null, ends with a toast
        // and sends no request.
        if (TextUtils.isEmpty(url)) {
            CommonUtil.showSingleToast("parsing develop privew request url failed");
        } else {
            CtripHTTPClientV2.getInstance().asyncGetWithTimeout(url, null, new CtripHTTPCallbackV2() {

                public static ChangeQuickRedirect changeQuickRedirect;

                public void onFailure(CtripHttpFailure httpFailure) {
                    if (PatchProxy.proxy(new Object[]{httpFailure}, this, changeQuickRedirect, false, 9607,
                            new Class[]{CtripHttpFailure.class}).isSupported) {
                        return;
                    }
                    CommonUtil.showSingleToast("send develop preview request failed: "
                            + (httpFailure == null || httpFailure.getException() == null ? "" : httpFailure.getException().getMessage()));
                }

                public void onResponse(CtripHttpResponse httpResponse) throws IOException {
                    if (PatchProxy.proxy(new Object[]{httpResponse}, this, changeQuickRedirect, false, 9608,
                            new Class[]{CtripHttpResponse.class}).isSupported) {
                        return;
                    }

                    // The whole body is read into memory and turned into text with the platform
                    // default charset.
                    ResponseBody body = httpResponse.getResponse().body();
                    byte[] arr = body.bytes();
                    String resposne = new String(arr);
                    String type = null;
                    String schemaUrl = null;
                    String productName = null;
                    String downloadUrl = null;

                    JSONObject jsonObject = null;
                    // type, schemaURL, downloadURL and productName must each be present and
                    // non-empty, checked in that order; the first missing one is named in a toast
                    // and the handler stops.
                    try {
                        jsonObject = JSON.parseObject(resposne);
                        type = jsonObject.containsKey("type") ? jsonObject.getString("type") : null;
                        if (TextUtils.isEmpty(type)) {
                            CommonUtil.showSingleToast("arguments 'type' is missing");
                            return;
                        }

                        schemaUrl = jsonObject.containsKey("schemaURL") ? jsonObject.getString("schemaURL") : null;
                        if (TextUtils.isEmpty(schemaUrl)) {
                            CommonUtil.showSingleToast("arguments 'schemaURL' is missing");
                            return;
                        }

                        downloadUrl = jsonObject.containsKey("downloadURL") ? jsonObject.getString("downloadURL") : null;
                        if (TextUtils.isEmpty(downloadUrl)) {
                            CommonUtil.showSingleToast("arguments 'downloadURL' is missing");
                            return;
                        }

                        productName = jsonObject.containsKey("productName") ? jsonObject.getString("productName") : null;
                        if (TextUtils.isEmpty(productName)) {
                            CommonUtil.showSingleToast("arguments 'productName' is missing");
                            return;
                        }
                    } catch (Exception exception) {
                    }
                    // Flutter previews skip the zip install below and use the file downloader
                    // instead.
                    if ("flutter".equalsIgnoreCase(type)) {
                        makeFlutterPreviewRequest(jsonObject);
                        return;
                    }


                    // Final copies let the nested download callback capture the parsed values.
                    final String finalProductName = productName;
                    final String finalSchemaUrl = schemaUrl;
                    CtripHTTPClientV2.getInstance().asyncGetWithTimeout(downloadUrl, null, new CtripHTTPCallbackV2() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onFailure(CtripHttpFailure httpFailure) {
                            if (PatchProxy.proxy(new Object[]{httpFailure}, this, changeQuickRedirect, false, 9609,
                                    new Class[]{CtripHttpFailure.class}).isSupported) {
                                return;
                            }
                            CommonUtil.showSingleToast("download package file failed");
                        }

                        public void onResponse(CtripHttpResponse response) throws IOException {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 9610,
                                    new Class[]{CtripHttpResponse.class}).isSupported) {
                                return;
                            }
                            // Starts at 1 for success. It becomes -1 when the zip was not saved,
                            // -2 when unzipping fails, and -3 when the module folder is still
                            // missing afterwards. Only a positive value opens the schema; the
                            // others are shown in the toast.
                            int installResult = 1;

                            String filePath = PackageUtil.webAppDownloadDir.getAbsolutePath();
                            //step 0
                            String webappZipFilePath = filePath + File.separator + finalProductName + ".zip";
                            File webappZipFile = new File(webappZipFilePath);
                            File webappWorkDir = PackageUtil.getWebappWorkDirByModule(finalProductName);
                            // productName comes from the response, so both targets are resolved
                            // canonically and must sit directly in their base dirs. For example,
                            // productName ../x resolves the zip to the parent of
                            // webAppDownloadDir, and the install is refused.
                            if (!isDirectChild(PackageUtil.webAppDownloadDir, webappZipFile)
                                    || !isDirectChild(webappWorkDir, new File(webappWorkDir, finalProductName))) {
                                CommonUtil.showSingleToast("install package file failed");
                                return;
                            }
                            // The old zip is removed first, so the exists check after saving
                            // reflects this download only.
                            if (webappZipFile.exists()) {
                                FileUtil.delFile(webappZipFilePath);
                            }

                            //step 1, accept the file
                            PackageInstallManager.saveResponseBytes(response.getResponse(), webappZipFilePath);
                            // The save call returns nothing, so success is judged only by the file
                            // existing afterwards.
                            if (webappZipFile.exists()) {
                                //step2, unzip the zip file
                                String outputDir = PackageUtil.getWebappWorkDirByModule(finalProductName).getAbsolutePath() +
                                        File.separator + finalProductName;
                                File outputDirFile = new File(outputDir);
                                // The previous module folder is removed so a stale copy cannot
                                // pass the -3 check below.
                                if (outputDirFile.exists()) {
                                    FileUtil.delDir(outputDir);
                                }

                                // Unzips into the work dir itself; the archive must contain a
                                // top-level folder named after the product, which is the folder
                                // outputDirFile checks.
                                boolean unZipResult = PackageDiffUtil.unzipFile(webappZipFilePath, PackageUtil.getWebappWorkDirByModule(finalProductName).getAbsolutePath());
                                if (!unZipResult) {
                                    installResult = -2;/*请求成功，但解压失败*/
                                } else {
                                    if (!outputDirFile.exists()) {
                                        installResult = -3;/*请求成功，但安装失败*/
                                    }
                                }
                            } else {
                                installResult = -1;/*请求成功，但ZIP接收失败*/
                            }

                            if (installResult > 0) {
                                // Routing is posted to the UI thread, so CTRouter.openUri runs
                                // there whatever thread delivers this callback.
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    public void run() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9611,
                                                new Class[0]).isSupported) {
                                            return;
                                        }
                                        CTRouter.openUri(FoundationContextHolder.getContext(), finalSchemaUrl);
                                    }
                                });

                            } else {
                                CommonUtil.showSingleToast("install package file failed" + "(" + installResult + ")");
                            }


                        }
                    }, 15000);
                }
            }, 10000);
        }
    }

    /**
     * True only when the file's canonical parent equals the dir's canonical form, so links and ..
     * segments are resolved before comparing. dir/a passes, while dir/a/b and dir/../a do not.
     * Null arguments or a failed canonicalisation give false.
     */
    private static boolean isDirectChild(File dir, File file) {
        if (dir == null || file == null) {
            return false;
        }
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads the Flutter build zip through FileDownloaderManager. When it finishes, the zip is
     * laid out under trip_flutter_assets/appId on external storage: a copy as flutter_assets.zip,
     * the schema URL in trip_flutter_url, and the extracted assets/flutter_assets folder copied to
     * flutter_assets. Only the finish callback does any work, so a failed download shows no
     * message. jsonObject is expected to be already checked by processDevPreviewRequest.
     */
    private static void makeFlutterPreviewRequest(JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{jsonObject}, null, changeQuickRedirect, true, 9600, new Class[]{JSONObject.class}).isSupported) {
            return;
        }

        String schemaUrl = jsonObject.getString("schemaURL");
        String downloadUrl = jsonObject.getString("downloadURL");
        CommonUtil.showSingleToast("正在下载flutter产物中，请稍后...");
        FileDownloaderManager.getInstance().download(FoundationContextHolder.getContext(), downloadUrl, "111", new DownloadProgressListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDownLoadFail() {
            }

            @Override
            public void onSetUbtData(String key, Map<String, String> productUbtDataMap) {
            }

            @Override
            public void onDownloadSize(int previousSize, int totalSize) {
            }

            @Override
            public void onDownloadFinish(String filepath) {
                if (PatchProxy.proxy(new Object[]{filepath}, this, changeQuickRedirect, false, 9612, new Class[]{String.class}).isSupported) {
                    return;
                }
                // copy the zip and the schema url into the flutter cache dir, then extract the flutter_assets folder
                String parentPath = CTDevUrlTools$EnvironmentHook.getExternalStorageDirectory().getAbsolutePath() + "/trip_flutter_assets/" + AppInfoConfig.getAppId() + "/";
                // The steps run in order (make dirs, copy zip, write URL, unzip, copy folder), and
                // each stops at its first failure with a toast naming the path.
                if (!FileUtil.mkdirs(parentPath, true)) {
                    CommonUtil.showSingleToast("创建flutter缓存目录失败：" + parentPath);
                    return;
                }
                if (!FileUtil.copyFile(filepath, parentPath + "flutter_assets.zip") || !FileUtil.writeToFile(schemaUrl, parentPath + "trip_flutter_url")) {
                    CommonUtil.showSingleToast("复制flutter产物失败：" + parentPath);
                    return;
                }
                try {
                    // The zip is unpacked to a temporary folder, and only its
                    // assets/flutter_assets subfolder is copied to the final flutter_assets
                    // directory.
                    FileUtil.unZipFile(new File(filepath), new File(parentPath + "flutter_assets_tmp"));
                    FileUtil.copyFolder(parentPath + "flutter_assets_tmp/assets/flutter_assets", parentPath + "flutter_assets");
                } catch (IOException e) {
                    e.printStackTrace();
                    CommonUtil.showSingleToast("解压flutter缓存目录失败：" + filepath);
                    return;
                }
                // The new assets are only written to disk here; the toast tells the user a restart
                // is needed for them to take effect.
                CommonUtil.showSingleToast("下载flutter产物成功，重启生效");
            }
        });
    }

    public static TripDevToolsHandler getTripDevToolsHandler() {
        return tripDevToolsHandler;
    }

    /**
     * Replaces any earlier handler; passing null stops scanCode URLs from being offered to one.
     */
    public static void setTripDevToolsHandler(TripDevToolsHandler handler) {
        tripDevToolsHandler = handler;
    }


}
