/*
 * Bridges JavaScript in a hybrid WebView to native features. Each @JavascriptInterface method
 * first returns unless permissionIsGranted(TAG, methodName) allows the call. Most then log the raw
 * command with writeLog, parse it into an H5URLCommand, do the work in a Runnable posted to
 * mHandler, and reply through callBackToH5 using the command's callback tag. init(H5WebView)
 * registers the plugin on the event bus and as the web view's util listener, and clear()
 * unregisters it, so onGalleryLoadMore relays gallery events only in between. imgPicker and
 * imagePickerCallbackTagName carry one photo pick from choosePhoto to imagePickerCallback, while
 * static helpers for downloading, clipboard, photo encoding and gallery saving need no instance.
 */
package com.elvalio.base.hy.plugin.h5v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.base.R;

import ctrip.android.basebusiness.appinfo.AppInfoManager;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5v2.plugin.H5BaseUtilPlugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5UtilEventListener;
import ctrip.android.view.h5v2.util.DepercatedApiTraceUtil;
import ctrip.android.view.h5v2.util.H5V2UrlUtil;
import ctrip.android.view.h5v2.util.ThirdAppJumpSchemaUtils;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.PhotoViewDetailActivity;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.business.pic.picupload.ImagePickerUtil;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.crn.module.NativePhotoBrowserModule;
import ctrip.business.plugin.crn.photobrowser.CRNImageItem;
import ctrip.business.plugin.task.OpenNativePhotoViewDetailPageTask;
import ctrip.business.util.ThirdAppJumpUtils;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.TaskController;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, parentActivity, h5Fragment, mHandler and urlCommand are not declared here, so they
 * come from H5BaseUtilPlugin. Handlers read them when their posted Runnable runs, not when
 * JavaScript makes the call, so a null parentActivity at that point usually means the native step
 * is skipped.
 */
@SuppressLint("NewApi")
public class H5UtilPluginV2 extends H5BaseUtilPlugin implements H5UtilEventListener {

    public static final String KEY_NET_UNCONNECT_DIALOG = "H5UtilPlugin_NetWork_Unconnect";
    public static final String TAG_GO_WEIXIN_DIALOG = "H5UtilPlugin_go_weixin";
    public static final String TAG_GO_SYSTEM_BROWSE_DIALOG = "PDF_error_go_systembrowse";
    public static final String FROM_SHORTCUT = "fromShortcut";
    private static final String kHomeURLSchemaKey = "exampleapp://wireless/";
    /**
     * 200 * 1024 = 204800 bytes. choosePhoto uses it as the ceiling for maxFileSize, and
     * handlerPicInfoList passes it as the size limit when scaling each picked image.
     */
    private static final int kMaxChoosePhotoSize = 200 * 1024;

    /**
     * 动态检测更新方式标记
     */
    public static final String TAG_UPDATE_VERSION_DIALOG = "update_version_dialog";// 更新版本的弹窗
    public static final String TAG_NEW_VERSION_ZERO = "NEW_VERSION_ZERO_TAG";// 静默更新标记
    public static final String TAG_MD5CHECK_FAIL = "md5_check_fail";// 下载文件校验失败
    public static final String TAG_DOWNLOAD_FOR_ABOUT = "TAG_DOWNLOAD_FOR_ABOUT";// 检测新版本-关于我们页面。
    public static final String TAG_COPY_STRING_BROADCAST = "TAG_COPY_STRING_BROADCAST";  //Hybrid广播使用的TAG信息
    /**
     * Action string of the local broadcast sent by refreshNativePage; native receivers must
     * register for this exact action to be told to refresh.
     */
    public static final String TAG_UPDATE_NATIVE_PAGE = "TAG_UPDATE_NATIVE_PAGE";

    /**
     * 标记H5内核log
     */
    public String TAG = "Util_a";
    private String mSavefilepath = "";

    private String errorPDFUrl = "";
    private String mNewVersionDownUrl = "";

    /** 通知栏管理器 */
    private NotificationManager mNotificationManager;

    /** 通知 */
    private Notification mNotification;

    private static final int MSG_UPGRADE_APP = 0x10006;

    /**
     * Set by choosePhoto when a picker opens, and cleaned up and nulled by both
     * imagePickerCallback paths. A second choosePhoto before the first pick finishes replaces this
     * reference, and the earlier picker is then never cleaned up through this field.
     */
    private ImagePicker imgPicker;
    /**
     * Holds the callback tag of the latest choosePhoto call so imagePickerCallback knows which
     * JavaScript callback to answer. Only one tag is kept, so overlapping picks both answer the
     * newer tag.
     */
    private String imagePickerCallbackTagName = "";

    /**
     * Result hook for saveBmpFileToDisk, called after the storage permission request resolves.
     * When the bitmap or context is null, saveBmpFileToDisk returns without calling either method.
     */
    public interface ImageSaveCallback {
        void onSuccess();

        void onFail();
    }


    public void init(H5Fragment h5Fragment) {

    }

    @Override
    public void init(H5WebView webView) {
        CtripEventBus.register(this);
        webView.setUtilEventListener(this);
    }

    /**
     * Sends a response to the given JavaScript callback and prints any exception from callBackToH5
     * instead of letting it reach the caller.
     */
    private void backToLiveness(String callbackTagName , String response){
        try {
            callBackToH5(callbackTagName, response);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * H5启动活体检测
     */
    @JavascriptInterface
    public void startLiveNess(final String url) {
        // Unlike most handlers, this one does not parse the command: the raw url string and
        // h5Fragment go straight to the "liveness/H5Start" bus route with a null context, on the
        // calling thread.
        if (!permissionIsGranted(TAG, "startLiveNess"))
            return;
        Bus.callData(null,
                "liveness/H5Start", h5Fragment, url);
    }

    @Override
    public void startLiveNessFromCallback(final H5URLCommand h5URLCommand, final boolean isSlientMode) {
    }


    @Override
    @JavascriptInterface
    public void crossPackageJumpUrl(final String url) {
        // After the permission check this only writes the url to the log. No jump is started and
        // no callback is sent to JavaScript.
        if (!permissionIsGranted(TAG, "crossPackageJumpUrl"))
            return;
        else
            writeLog(url);
    }

    @Override
    @JavascriptInterface
    public void getInstalledAppList(final String url) {
        // AppInfoManager builds the list on a new plain Thread, off the bridge thread. The result
        // is posted back to mHandler so callBackToH5 runs there. No error callback is sent if
        // building the list throws.
        if (!permissionIsGranted(TAG, "getInstalledAppList"))
            return;
        final H5URLCommand urlCommand = new H5URLCommand(url);
        new Thread() {
            public void run() {
                final JSONObject listObj = AppInfoManager.getInstance().getInstalledAppList();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBackToH5(urlCommand.getCallbackTagName(), listObj);
                    }
                });
            }
        }.start();
    }

    /**
     * Sends JSON such as {"downloadUrl": url, "error_code": code} only when both callbackTagName
     * and downloadUrl are non-empty. Otherwise JavaScript gets no answer at all. If put throws
     * midway, the partly filled object is still sent.
     */
    private void callbackForDownloadFaild(String downloadUrl, String errorCode, String callbackTagName) {
        JSONObject result = null;
        if (!StringUtil.emptyOrNull(callbackTagName) && !StringUtil.emptyOrNull(downloadUrl)) {
            try {
                result = new JSONObject();
                result.put("downloadUrl", downloadUrl);
                result.put("error_code", errorCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackToH5(callbackTagName, result);
        }
    }

    /**
     * 下载文件
     */
    public static boolean downloadFileV2(String downloadUrl, String savePath) {
        // Blocking download through the shared OkHttp client. It must run off the main thread, and
        // savePhoto calls it from TaskController for that reason. Returns true only when the whole
        // body was written to savePath. It returns false for an empty URL or path, for a scheme
        // other than http or https, for a non-200 status, for a short body or for any exception.
        if (StringUtil.emptyOrNull(downloadUrl) || StringUtil.emptyOrNull(savePath)) {
            return false;
        }
        String protocolDownLoadUrl = downloadUrl.toLowerCase();
        boolean success = false;
        final File destinationFile = new File(savePath);
        if (!protocolDownLoadUrl.startsWith("http://") && !protocolDownLoadUrl.startsWith("https://")) {
            return false;
        }

        BufferedInputStream inStream = null;
        FileOutputStream fileOutput = null;
        try {
            Request request = new Request.Builder().url(downloadUrl).build();
            Response response = CtripHTTPClientV2.getInstance().getOkHttpClient().newCall(request).execute();
            // Only status 200 is a success. A 206 or a redirect answer that was not followed
            // leaves success false, and the finally block then deletes any file at savePath.
            if (response.code() == 200) {
                // contentLength is -1 when the server sends no length. In that case the size check
                // below is skipped and any complete read counts as success.
                long contentLength = response.body().contentLength();
                InputStream inputStream = response.body().byteStream();
                // 下载
                inStream = new BufferedInputStream(inputStream);// 输入流
                fileOutput = new FileOutputStream(destinationFile);// 输出流
                byte[] buffer = new byte[1024];
                int length;
                long loadedLength = 0;
                while ((length = inStream.read(buffer)) != -1) {
                    loadedLength += length;
                    fileOutput.write(buffer, 0, length);
                }
                success = true;
                // Guards against truncated bodies. Example: the header says 5000 bytes but the
                // stream ends after 4096, so loadedLength 4096 != 5000, success becomes false and
                // the partial file is deleted.
                if (contentLength > 0) {
                    if (loadedLength != contentLength) {
                        success = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The output stream is closed before the input so the file is complete on disk before
            // the success-based deletion below. Each close has its own try so a failure in one
            // still closes the other.
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 如果下载失败，删除已经下载的文件
            if (!success) {
                if (destinationFile.exists()) {
                    destinationFile.delete();
                }
            }
        }
        return success;
    }

    /**
     * Opens the package installer for a downloaded APK at an absolute path. FileProvider needs a
     * provider declared with authority packageName + ".fileprovider", or getUriForFile throws
     * IllegalArgumentException. The grant flags let the installer read the content URI, and
     * FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
     */
    private void downloadFinishForZero(String path) {
        // path是完整路径
        if (StringUtil.emptyOrNull(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        Uri uri =
                FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mContext.startActivity(intent);
    }


    /**
     * 获取简易风控信息
     */
    @JavascriptInterface
    public void getSimpleRiskControlInfo(String url) {
        if (!permissionIsGranted(TAG, "getSimpleRiskControlInfo"))
            return;
        else
            writeLog(url);

        // Runs synchronously on the bridge thread rather than through mHandler. The bus result
        // must be a JSONObject or null, or the cast throws ClassCastException.
        H5URLCommand urlCommand = new H5URLCommand(url);
        Object result = Bus.callData(mContext, "userCenter/UC_GET_SIMPLE_RISK_CONTROL_INFO");
        callBackToH5(urlCommand.getCallbackTagName(), (JSONObject) result);
    }

    /**
     * 判断当前手机系统设置中的消息推送是否开启
     */
    @JavascriptInterface
    public void isRemoteNotificationEnabled(String url) {
        if (!permissionIsGranted(TAG, "isRemoteNotificationEnabled"))
            return;
        else
            writeLog(url);

        H5URLCommand urlCommand = new H5URLCommand(url);
        // NotificationManagerCompat reports the app-level notification switch from system
        // settings. The boolean goes back to JavaScript directly, with no wrapping object, and is
        // computed on the calling thread.
        NotificationManagerCompat manager = NotificationManagerCompat.from(mContext);
        boolean result = manager.areNotificationsEnabled();
        callBackToH5(urlCommand.getCallbackTagName(), result);
    }

    /**
     * H5拨打电话
     */
    @JavascriptInterface
    public void callPhone(final String url) {
        if (!permissionIsGranted(TAG, "callPhone"))
            return;
        else
            writeLog(url);
        // The chained assignment stores the command both in the inherited urlCommand field and in
        // a final local. The anonymous permission callback needs the final local because it runs
        // later, after the user answers the system dialog.
        final H5URLCommand phoneCommand = urlCommand = new H5URLCommand(url);
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // With no parentActivity, no permission dialog can be shown and JavaScript
                        // receives no callback at all.
                        if (parentActivity != null) {
                            CTPermissionHelper.requestPermissions(parentActivity, new String[]{"android.permission.CALL_PHONE"},
                                    new CTPermissionHelper.CTPermissionCallback() {
                                        @Override
                                        public void onPermissionCallback(String[] permissions,
                                                                         CTPermissionHelper.PermissionResult[] results) {
                                            if (permissions != null && permissions.length > 0
                                                    && results != null && results.length > 0) {
                                                // Only the first entry of the result arrays is
                                                // checked, which matches the single permission
                                                // requested. A grantResult of 0 is
                                                // PackageManager.PERMISSION_GRANTED.
                                                if ("android.permission.CALL_PHONE"
                                                        .equalsIgnoreCase(permissions[0])
                                                        && results[0].grantResult == 0) {
                                                    callPhoneAfterPermission(phoneCommand);

                                                } else {
                                                    callBackToH5(phoneCommand.getCallbackTagName(),
                                                            "No Permissions", null);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onPermissionsError(String errorCode,
                                                                       String[] permissions, CTPermissionHelper.PermissionResult[] ungrantedPermissionResults) {
                                            LogUtil.e(TAG, "request permission error:" + errorCode);
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    public void callPhoneAfterPermission(H5URLCommand urlCommand) {
        final H5URLCommand finalCommand = urlCommand;
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        String phoneNum, pageId, businessCode;
                        phoneNum = pageId = businessCode = "";
                        JSONObject jsonObject = finalCommand.getArgumentsDict();
                        if (jsonObject != null) {
                            phoneNum = jsonObject.optString("phone", "");
                            pageId = jsonObject.optString("pageId", "");
                            businessCode = jsonObject.optString("businessCode", "");
                        }

                        // 第二个参数为当前页面所在的Activity
                        if (parentActivity != null) {
                            Bus.callData(parentActivity, "call/goCall", parentActivity, phoneNum,
                                    businessCode, pageId);
                        }

                        callBackToH5(finalCommand.getCallbackTagName(), null);
                    }
                });
    }

    /**
     * 通知原生页面刷新
     */
    @JavascriptInterface
    public void refreshNativePage(String url) {
        if (!permissionIsGranted(TAG, "refreshNativePage"))
            return;
        else
            writeLog(url);

        final H5URLCommand urlCommand = new H5URLCommand(url);
        // The broadcast goes through LocalBroadcastManager, so it reaches only receivers inside
        // this app process. The "info" extra carries the whole arguments object as a JSON string.
        // JavaScript is answered even if building or sending the broadcast throws.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                JSONObject argumentsDict = urlCommand.getArgumentsDict();
                try {
                    Intent intent = new Intent(H5UtilPluginV2.TAG_UPDATE_NATIVE_PAGE);
                    // 发送广播
                    if(argumentsDict != null) {
                        intent.putExtra("info", argumentsDict.toString());
                        intent.putExtra("pageName", argumentsDict.optString("pageName", ""));
                    }
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBackToH5(urlCommand.getCallbackTagName(), null);
            }
        });
    }


    @JavascriptInterface
    public void openAdvPage(String url) {
        if (!permissionIsGranted(TAG, "openAdvPage"))
            return;
        else
            writeLog(url);

        final H5URLCommand urlCommand = new H5URLCommand(url);
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                // The arguments dict is used without a null check. A missing "advUrl" becomes an
                // empty string and is passed as-is to the advertising container.
                JSONObject argumentsDict = urlCommand.getArgumentsDict();
                String advUrl = argumentsDict.optString("advUrl", "");

                CtripH5Manager.goToH5AdvContainer(mContext, advUrl);

                callBackToH5(urlCommand.getCallbackTagName(), null);
            }
        });

    }

    /**
     * Prefers the hosting Activity so that a started page joins its task. It falls back to the
     * plugin's mContext when the fragment is not attached to an Activity.
     */
    private Context getActivityContextIfNeed() {
        return parentActivity != null ? parentActivity : mContext;
    }

    @JavascriptInterface
    public void openUrl(final String url) {
        if (!permissionIsGranted(TAG, "openUrl"))
            return;
        else
            writeLog(url);

        // Parsed with the H5URLCommand from the ctrip.android.view.h5.plugin package rather than
        // the imported h5v2 one used elsewhere in this class.
        final ctrip.android.view.h5.plugin.H5URLCommand urlCommand = new ctrip.android.view.h5.plugin.H5URLCommand(url);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject argumentsDict = urlCommand.getArgumentsDict();
                try {
                    String openUrl = argumentsDict.optString("openUrl", "");
                    HashMap<String, String> devTraceMap = new HashMap<>();
                    devTraceMap.put("url", openUrl);
                    // The raw openUrl is traced before CtripH5Manager.urlHandler rewrites it, so
                    // traces show what JavaScript sent.
                    UBTLogUtil.logDevTrace("dev_h5_openurl", devTraceMap);
                    boolean isDeleteCurrentPage = false;
                    // optInt returns 0 for a missing targetMode, so by default the URL is loaded
                    // in the current web view.
                    int targetMode = argumentsDict.optInt("targetMode");
                    String pageName = argumentsDict.optString("pageName", "");
                    boolean isShowLoadingPage = argumentsDict.optBoolean("isShowLoadingPage", true);

                    JSONObject metaObject = argumentsDict.optJSONObject("meta");
                    boolean mIsHideNavBar = false;
                    String ijaaKey = "";
                    String mContent = "";
                    boolean isJumpContainCloseCurrentPagePrarms = false;
                    // Matched against a lowercased copy of the URL, so "?CloseCurrentPage=YES"
                    // also counts. Modes 1, 2 (non-PDF) and 4 then close the current page just as
                    // meta.isDeleteCurrentPage would.
                    String h5NativeURLParams = "closecurrentpage=yes";
                    if (!StringUtil.emptyOrNull(openUrl)) {
                        String openUrl_l = openUrl.toLowerCase();
                        isJumpContainCloseCurrentPagePrarms = openUrl_l.contains(h5NativeURLParams);
                    }
                    if (metaObject != null) {
                        mIsHideNavBar = metaObject.optBoolean("isHideNavBar");
                        mContent = metaObject.optString("tipsMessage");
                        isDeleteCurrentPage = metaObject.optBoolean("isDeleteCurrentPage");
                        ijaaKey = metaObject.optString("ijaakey", "");
                    }


                    openUrl = CtripH5Manager.urlHandler(openUrl);
                    // A filtered URL is answered at once, and the return skips the navigation and
                    // the final callback, so JavaScript still gets exactly one reply.
                    if (CtripH5Manager.urlFilter(openUrl)) {//被过滤的链接直接回调
                        callBackToH5(urlCommand.getCallbackTagName(), null);
                        return;
                    }

                    String title = argumentsDict.optString("title", "");
                    // Mode 0 loads in this web view, 1 routes with only a title, 2 routes with
                    // full page options or opens a PDF, 4 routes to a local hybrid package path,
                    // and 5 loads that path in this web view. Mode 3 and every other value fall to
                    // jumpThirdApp.
                    switch (targetMode) {
                        case 0:
                            if (h5Fragment != null) {
                                h5Fragment.mWebView.loadUrlWithPackageCheck(openUrl, null);
                            }
                            break;
                        case 1:
                            CTRouter.openUri(parentActivity, openUrl, title);
                            //关闭当前页面
                            if ((isDeleteCurrentPage || isJumpContainCloseCurrentPagePrarms) &&
                                    parentActivity != null && !parentActivity.isFinishing()) {
                                parentActivity.finish();
                            }
                            break;
                        case 2:
                            // The ".pdf" test is case-sensitive, so "file.PDF" takes the router
                            // branch. A PDF opens in an external viewer only when parentActivity
                            // is present, and the close-page flags are ignored on this path.
                            if(StringUtil.isNotEmpty(openUrl) && openUrl.endsWith(".pdf")){
                                Uri uri = Uri.parse(openUrl);
                                Intent intent = new Intent("android.intent.action.VIEW",uri);
                                intent.putExtra("show_loading", isShowLoadingPage);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if(parentActivity != null)
                                    parentActivity.startActivity(intent);
                            }else {
                                CTRouter.openUri(getActivityContextIfNeed(), openUrl, title, pageName, mIsHideNavBar, isShowLoadingPage, mContent);
                                //关闭当前页面
                                if ((isDeleteCurrentPage || isJumpContainCloseCurrentPagePrarms) &&
                                        parentActivity != null && !parentActivity.isFinishing()) {
                                    parentActivity.finish();
                                }
                            }
                            break;
                        case 4:
                            // Example: if the helper returns "/data/x/hybrid/" for
                            // "order/index.html", the routed URL is
                            // "/data/x/hybrid/order/index.html". The URL is appended unchanged
                            // after the folder path.
                            String hybridModleFolderPathByUrl = H5V2UrlUtil.getHybridModleFolderPathByUrl(openUrl);
                            String pathStr = hybridModleFolderPathByUrl + openUrl;

                            CTRouter.openUri(getActivityContextIfNeed(), pathStr, title, pageName, mIsHideNavBar, isShowLoadingPage, mContent);

                            //关闭当前页面
                            if ((isDeleteCurrentPage || isJumpContainCloseCurrentPagePrarms) &&
                                    parentActivity != null && !parentActivity.isFinishing()) {
                                parentActivity.finish();
                            }
                            break;
                        case 5:
                            String hybridModleFolderPathByUrl2 = H5V2UrlUtil.getHybridModleFolderPathByUrl(openUrl);
                            String pathStr2 = hybridModleFolderPathByUrl2 + openUrl;
                            if(h5Fragment != null){
                                h5Fragment.mWebView.loadUrlWithPackageCheck(pathStr2, null);
                            }
                            break;
                        default:
                            jumpThirdApp(openUrl, isShowLoadingPage, ijaaKey);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBackToH5(urlCommand.getCallbackTagName(), null);
            }
        });
    }

    private void jumpThirdApp(String openUrl, boolean isShowLoadingPage, String thirdAppJumpKey) {
        ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig effectiveThirdAppJumpConfig = ThirdAppJumpSchemaUtils.getEffectiveThirdAppJumpConfig();
        if (effectiveThirdAppJumpConfig != null && effectiveThirdAppJumpConfig.enableH5) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (openUrl.startsWith("file://")) {
                intent.setData(FileUtil.getFileUri(new File(Uri.parse(openUrl).getPath())));
            } else {
                intent.setData(Uri.parse(openUrl));
            }

            Map customDatamap = new HashMap();
            customDatamap.put("ijaakey", thirdAppJumpKey);
            // The label depends only on an "http" prefix, so both http and https URLs get the
            // browser label and every other scheme gets the other-app label.
            String appName = openUrl.startsWith("http") ? "浏览器" : "其它应用";
            customDatamap.put("appName", appName);
            ThirdAppJumpUtils.openThirdApp(parentActivity, intent, customDatamap);
        } else {
            Intent it;
            if (openUrl.startsWith("file://")) {
                it = new Intent(Intent.ACTION_VIEW, FileUtil.getFileUri(new File(Uri.parse(openUrl).getPath())));
            } else {
                it = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
            }
            // The show_loading extra is set only on the direct-start path; the config-driven path
            // passes the custom data map instead.
            it.putExtra("show_loading", isShowLoadingPage);
            if (parentActivity != null) {
                parentActivity.startActivity(it);
            }
        }
        ThirdAppJumpSchemaUtils.thirdAppJumpLog(openUrl, "hybridv2_h5_openUrl", null);
    }

    @JavascriptInterface
    public void readCopiedStringFromClipboard(final String url) {
        if (!permissionIsGranted(TAG, "readCopiedStringFromClipboard"))
            return;
        else
            writeLog(url);

        final H5URLCommand urlCommand = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = null;
                try {
                    obj = new JSONObject();
                    // readCopyInfo returns an empty string when the clipboard has no text, so
                    // JavaScript receives {"copiedString": ""} rather than an error.
                    String pasteValue = H5UtilPluginV2.readCopyInfo();

                    obj.put("copiedString", pasteValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callBackToH5(urlCommand.getCallbackTagName(), obj);
            }
        });
    }

    /**
     * 获取剪切板中的内容
     * @return String
     */
    public static String readCopyInfo() {
        // Reads the primary clip as text through the application context and shows a success or
        // failure toast either way. An empty clipboard makes getText() return null, the toString()
        // call throws, and the catch shows the failure toast and returns "".
        String readCopiedString = "";
        try {
            final ClipboardManager cm = (ClipboardManager) FoundationContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            readCopiedString = cm.getText().toString();
            CommonUtil.showToast(FoundationContextHolder.getContext()
                    .getString(R.string.cfbase_copy_sucess_hint));
        } catch (Exception e) {
            CommonUtil.showToast(FoundationContextHolder.getContext()
                    .getString(R.string.cfbase_copy_failure_hint));
            e.printStackTrace();
        }
        return readCopiedString;
    }

    @JavascriptInterface
    public void backToHome(String url) {
        if (!permissionIsGranted(TAG, "backToHome"))
            return;
        else
            writeLog(url);

        H5URLCommand urlCommand = new H5URLCommand(url);
        // Runs synchronously with no JavaScript callback. A missing arguments dict throws inside
        // the try and leaves tabId empty, and the home route still runs with that empty tab.
        JSONObject params = urlCommand.getArgumentsDict();
        String tabId = "";
        try {
            tabId = params.optString("tabId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bus.callData(mContext, "userCenter/UC_GO_HOME", tabId);
    }

    /**
     * H5触发分享(系统分享)
     */
    @JavascriptInterface
    public void callSystemShare(String url) {
        if (!permissionIsGranted(TAG, "callSystemShare"))
            return;
        else
            writeLog(url);

        // Sharing is delegated to a fresh H5SharePluginV2 created on each call. When no fragment
        // is attached, nothing happens and no callback is sent.
        if (h5Fragment != null) {
            H5SharePluginV2 p = new H5SharePluginV2();
            p.callSystemShare(url);
        }
    }

    /**
     * H5触发选择照片
     */
    @JavascriptInterface
    public void choosePhoto(final String url) {
        if (!permissionIsGranted(TAG, "choosePhoto"))
            return;

        // Records a trace for this deprecated bridge method before the request is logged and
        // handled.
        DepercatedApiTraceUtil.devTrace("H5UtilPlugin", "choosePhoto");

        writeLog(url);

        final H5URLCommand urlCommand = new H5URLCommand(url);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The tag is saved before the picker opens because imagePickerCallback answers
                // through this field, not through the local command.
                imagePickerCallbackTagName = urlCommand.getCallbackTagName();

                int maxPhotoCount = urlCommand.getArgumentsDict().optInt("maxPhotoCount", 0);
                int maxFileSize = urlCommand.getArgumentsDict().optInt("maxFileSize", 0);
                JSONObject meta = urlCommand.getArgumentsDict().optJSONObject("meta");
                boolean canEditSinglePhoto = false;
                String cameraMaskImageUrl = "";
                if(meta != null){
                    canEditSinglePhoto = meta.optBoolean("canEditSinglePhoto", false);
                    cameraMaskImageUrl = meta.optString("cameraMaskImageUrl", "");
                }


                //当maxPhotoCount 小于等于0 则maxPhotoCount 置为1
                maxPhotoCount = maxPhotoCount <= 0 ? 1 : maxPhotoCount;

                //当maxFileSize 小于等于0 或者大于200k 则maxFileSize置为200k
                maxFileSize = (maxFileSize > 0 && maxFileSize <= kMaxChoosePhotoSize) ?
                        maxFileSize : kMaxChoosePhotoSize;

                if (parentActivity != null) {
                    //打开新的photoPicker组件
                    imgPicker = new ImagePicker(parentActivity);
                    imgPicker.openImagePicker(maxPhotoCount, maxFileSize, canEditSinglePhoto, true, cameraMaskImageUrl, imagePickerCallback);
                }
            }
        });
    }

    /**
     * Created along with the plugin, so it is ready before the first choosePhoto. Both outcomes
     * answer imagePickerCallbackTagName, with photo JSON on success or null on cancel, and then
     * release the picker so a later pick starts fresh.
     */
    private ImagePickerCallback imagePickerCallback = new ImagePickerCallback() {
        @Override
        public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> imageInfoList) {
            callBackToH5(imagePickerCallbackTagName, handlerPicInfoList(imageInfoList));

            if (imgPicker != null) {
                imgPicker.cleanUp();
                imgPicker = null;
            }
        }

        @Override
        public void onPickCancel() {
            callBackToH5(imagePickerCallbackTagName, null);

            if (imgPicker != null) {
                imgPicker.cleanUp();
                imgPicker = null;
            }
        }
    };

    /**
     * Static converter for picker results into {"photoList": [...], "imagePathList": [...]}. Every
     * original path goes into imagePathList, but a Base64 string goes into photoList only when
     * scaling and reading succeed. The two arrays can therefore differ in length, and a given
     * index need not refer to the same photo.
     */
    public static JSONObject handlerPicInfoList(ArrayList<ImagePicker.ImageInfo> imageInfoList) {
        JSONArray photoList = new  JSONArray();
        // 图片本地路径列表
        JSONArray imagePathList = new JSONArray();
        String cachePath = FoundationContextHolder.context.getCacheDir().getAbsolutePath() + "/h5ImageCache";
        File cachePathFile = new File(cachePath);
        if (cachePathFile.exists()) {
            cachePathFile.delete();
            cachePathFile.mkdirs();
        }
        for (int i = 0; i < imageInfoList.size(); i++) {
            ImagePicker.ImageInfo imageInfo = imageInfoList.get(i);
            imagePathList.put(imageInfo.imagePath);

            // nanoTime plus currentTimeMillis gives each scaled copy its own file name, even when
            // several images are handled within the same millisecond.
            String cacheImagePath = cachePath + "/" + System.nanoTime() + "_" + System.currentTimeMillis();
            ImagePickerUtil.createScaleImage(imageInfo.imagePath, cacheImagePath, kMaxChoosePhotoSize);

            byte[] photoBytes = FileUtil.readBinaryFromFile(cacheImagePath);
            String base64 = null;
            if (photoBytes != null) {
                try {
                    // NO_WRAP keeps the Base64 text on one line, with no newline characters, so it
                    // can go into JSON unchanged.
                    base64 = Base64.encodeToString(photoBytes, Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!StringUtil.emptyOrNull(base64)) {
                photoList.put(base64);
            }
        }
        JSONObject paramInfo = new JSONObject();
        try {
            paramInfo.put("photoList", photoList);
            paramInfo.put("imagePathList", imagePathList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramInfo;
    }

    /**
     * H5打开照片浏览器并且配置回调
     */
    @JavascriptInterface
    public void showPhotoBroswer(final String url) {
        if (!permissionIsGranted(TAG, "showPhotoBroswer"))
            return;
        else
            writeLog(url);

        final H5URLCommand urlCommand = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each photoList entry maps imageUrl to largeUrl, imageThumbnailUrl to smallUrl,
                // imageTitle to name and imageDescription to description. A missing photoList
                // gives an empty gallery rather than an error.
                JSONObject argumentsDict = urlCommand.getArgumentsDict();
                ArrayList<ImageItem> images = null;
                JSONArray jsonArray;

                jsonArray = argumentsDict.optJSONArray("photoList");

                images = new ArrayList<>();
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    ImageItem photoItem = new ImageItem();
                    photoItem.category = obj.optString("category", "");
                    photoItem.description = obj.optString("imageDescription", "");
                    photoItem.name = obj.optString("imageTitle", "");
                    photoItem.largeUrl = obj.optString("imageUrl", "");
                    photoItem.smallUrl = obj.optString("imageThumbnailUrl", "");
                    photoItem.titleJumpUrl = obj.optString("titleJumpUrl", "");
                    images.add(photoItem);
                }

                JSONArray shareDataList = argumentsDict.optJSONArray("shareDataList");
                int showPhotoIndex = argumentsDict.optInt("showPhotoIndex", 0);
                JSONObject metaInfo = argumentsDict.optJSONObject("meta");
                boolean isThumbnailModel = false;
                String businessCode = "";
                boolean hideSaveImageButton = false;
                JSONArray rightCustomImageStrings = null;
                if (metaInfo != null) {
                    isThumbnailModel = metaInfo.optBoolean("isThumbnailModel", false);
                    businessCode = metaInfo.optString("businessCode", "");
                    hideSaveImageButton = metaInfo.optBoolean("hideSaveImageButton", false);
                    rightCustomImageStrings = metaInfo.optJSONArray("rightCustomImageStrings");
                }

                // Gallery.hybridShareDataList is static and written only when the new list is
                // non-empty, so an empty or missing list leaves the previous call's share data in
                // place.
                if (shareDataList != null && shareDataList.length() > 0) {
                    Gallery.hybridShareDataList = shareDataList;
                }

                String shareDataStr = null;
                String customStr = null;
                try {
                    if (shareDataList != null && shareDataList.length() > 0) {
                        shareDataStr = shareDataList.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (rightCustomImageStrings != null && rightCustomImageStrings.length() > 0) {
                        // Only the first element of rightCustomImageStrings is passed on to the
                        // gallery, as a string.
                        customStr = rightCustomImageStrings.get(0).toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // galleryBusinessCode is static and overwritten on every call, with an empty
                // string when meta is absent. isThumbnailModel then chooses a grid of small images
                // instead of a pager opened at showPhotoIndex.
                Gallery.galleryBusinessCode = businessCode;
                if (parentActivity != null) {
                    if (isThumbnailModel) {
                        Gallery.showSmallImages(parentActivity, images, shareDataStr, customStr);
                    } else {
                        Gallery.showLargeImages(parentActivity, images, showPhotoIndex, hideSaveImageButton, shareDataStr, customStr);
                    }
                }
                // JavaScript is answered right after the gallery is asked to open, not when the
                // user closes it.
                callBackToH5(urlCommand.getCallbackTagName(), null);
            }
        });
    }

    @JavascriptInterface
    public void showPhotoBroswerWithScrollCallback(final String url) {
        if (!permissionIsGranted(TAG, "showPhotoBroswerWithScrollCallback"))
            return;

        // Not logged with writeLog. The viewer is opened with the HYBRID platform flag, so its
        // scroll events come back as LoadMoreGalleryEvent with fromCRN false and are relayed by
        // onGalleryLoadMore. A missing activity, arguments dict or photoList returns without any
        // callback.
        final H5URLCommand urlCommand = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (parentActivity == null)
                    return;

                final JSONObject  argumentsDict = urlCommand.getArgumentsDict();
                if(argumentsDict == null){
                    return;
                }

                NativePhotoBrowserModule.GalleryShowParams galleryShowParams = ReactNativeJson.parse(argumentsDict.toString(), NativePhotoBrowserModule.GalleryShowParams.class);
                if (galleryShowParams == null || galleryShowParams.photoList == null) {
                    LogUtil.e("galleryShowParams or images null");
                    return;
                }

                OpenNativePhotoViewDetailPageTask.open(parentActivity,galleryShowParams, InvokFromPlatform.HYBRID);
            }
        });
    }

    @JavascriptInterface
    public void addPhotos(final String url) {
        if (!permissionIsGranted(TAG, "addPhotos"))
            return;
        final H5URLCommand urlCommand = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (parentActivity == null)
                 return;

                final JSONObject argumentsDict = urlCommand.getArgumentsDict();
                if(argumentsDict == null){
                    return;
                }
                // If parsing fails, refreshImages stays empty and the event is still posted, so an
                // open photo viewer receives an empty list. No JavaScript callback is sent.
                NativePhotoBrowserModule.GalleryShowParams galleryShowParams = ReactNativeJson.parse(argumentsDict.toString(), NativePhotoBrowserModule.GalleryShowParams.class);
                ArrayList<ImageItem> refreshImages = new ArrayList<>();
                if(galleryShowParams != null && galleryShowParams.photoList != null) {
                    ArrayList<ImageItem> images = new ArrayList<>();
                    for(CRNImageItem crnImageItem : galleryShowParams.photoList) {
                        images.add(crnImageItem.toImageItem());
                    }
                    refreshImages.addAll(images);
                }
                PhotoViewDetailActivity.RefreshImageItemsEvent event = new PhotoViewDetailActivity.RefreshImageItemsEvent();
                event.photoList = refreshImages;
                CtripEventBus.post(event);
            }
        });
    }

    @JavascriptInterface
    public void insertFrontPhotos(String url){
        if (!permissionIsGranted(TAG, "insertFrontPhotos"))
            return;
        final  H5URLCommand urlCommand = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (parentActivity == null)
                    return;

                if(urlCommand.getArgumentsDict() == null){
                    return;
                }

                NativePhotoBrowserModule.GalleryShowParams galleryShowParams = ReactNativeJson.parse(url, NativePhotoBrowserModule.GalleryShowParams.class);
                if (galleryShowParams == null || galleryShowParams.photoList == null) {
                    LogUtil.e("galleryShowParams or images null");
                    return;
                }

                ArrayList<ImageItem> images = new ArrayList<>();
                for(CRNImageItem crnImageItem:galleryShowParams.photoList){
                    images.add(crnImageItem.toImageItem());
                }

                // The converted items travel to an open PhotoViewDetailActivity through the event
                // bus. If no viewer is subscribed, the event has no effect, and JavaScript
                // receives no reply either way.
                PhotoViewDetailActivity.InsertFrontPhotoEvent event = new PhotoViewDetailActivity.InsertFrontPhotoEvent();
                event.photoList = images;
                CtripEventBus.post(event);
            }
        });
    }

    @JavascriptInterface
    public void appShowVRBrower(final String url) {
        if (!permissionIsGranted(TAG, "appShowVRBrower"))
            return;
        final H5URLCommand urlCommand = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject argumentsDict = urlCommand.getArgumentsDict();
                JSONArray imageURLs = null;
                JSONArray thumbnailsURLs = null;
                JSONArray titles = null;
                // The try also catches a NullPointerException from a missing arguments dict,
                // leaving all three arrays null and the lists below empty.
                try {
                    imageURLs = argumentsDict.optJSONArray("imageURLs");
                    thumbnailsURLs = argumentsDict.optJSONArray("thumbnailsURLs");
                    titles = argumentsDict.optJSONArray("titles");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                List<String> imageList = new ArrayList<>();
                List<String> thumbnailList = new ArrayList<>();
                List<String> titleList = new ArrayList<>();
                if (imageURLs != null) {
                    for (int i = 0; i < imageURLs.length(); i++) {
                        imageList.add(imageURLs.optString(i));
                    }
                }
                if (thumbnailsURLs != null) {
                    for (int i = 0; i < thumbnailsURLs.length(); i++) {
                        thumbnailList.add(thumbnailsURLs.optString(i));
                    }
                }
                if (titles != null) {
                    for (int i = 0; i < titles.length(); i++) {
                        titleList.add(titles.optString(i));
                    }
                }
                // The three lists are passed on without a length check, so the images, thumbnails
                // and titles are matched only by position. JavaScript always gets {"status":
                // true}, whatever the bus route did.
                Bus.callData(parentActivity, "ctripar/show_vrview", imageList, thumbnailList, titleList);

                JSONObject result = new JSONObject();
                try {
                    result.put("status", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(urlCommand.getCallbackTagName(), result);
            }
        });
    }

    @JavascriptInterface
    public void sgDAV(final String url) {
        if (!permissionIsGranted(TAG, "sgDAV"))
            return;
        new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Does nothing unless the installed APK is debuggable. Otherwise it turns on log
                // capture and debug files, then starts the "webdav/startupserver" route
                // asynchronously. No callback is sent.
                if (!DeviceUtil.isApkDebugable(FoundationContextHolder.getContext())) return;
                try {
                    LogUtil.setxlgEnable(true);
                    LogUtil.makeDebugFile(true);
                    LogUtil.makeNetworkDebugFile(true);
                    Bus.asyncCallData(parentActivity, "webdav/startupserver", null);
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 为当前获得焦点的控件弹出软键盘
     */
    @JavascriptInterface
    public void showSoftInput(final String url) {
        if (!permissionIsGranted(TAG, "showSoftInput"))
            return;
        // The url argument is ignored. The keyboard is shown only for a view that already has
        // focus in a live Activity, and JavaScript gets no reply.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (parentActivity != null && !parentActivity.isFinishing()) {
                    View currentFocus = parentActivity.getCurrentFocus();
                    if (currentFocus != null) {
                        try {
                            InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(currentFocus, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void clear() {
        super.clear();
        CtripEventBus.unregister(this);
    }

    @Subscribe
    public void onGalleryLoadMore(PhotoViewDetailActivity.LoadMoreGalleryEvent event) {
        if (event == null || event.fromCRN) {
            return;
        }

        JSONObject data = new JSONObject();
        try {
            JSONObject callbackInfo = new JSONObject();
            callbackInfo.put("listIndex", event.listIndex);
            callbackInfo.put("imageItem", event.imageItem.toJSon());
            data.put("scrollCallbackInfo", callbackInfo);
            CtripEventCenter.getInstance().sendMessage("hy_inner_photo_browser_scroll", data);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * H5触发扫码
     */
    @JavascriptInterface
    public void scanQRCode(final String url) {
        if (!permissionIsGranted(TAG, "scanQRCode"))
            return;
        else
            writeLog(url);
        final H5URLCommand urlCommand = new H5URLCommand(url);
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Stores the command in the inherited urlCommand field before asking for
                        // the camera. The local final copy is what the permission callback
                        // actually uses.
                        H5UtilPluginV2.this.urlCommand = urlCommand;
                        if (H5UtilPluginV2.this.parentActivity != null) {
                            CTPermissionHelper.requestPermissions(H5UtilPluginV2.this.parentActivity,
                                    new String[]{"android.permission.CAMERA"},
                                    new CTPermissionHelper.CTPermissionCallback() {
                                        @Override
                                        public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                                            if (permissions != null && permissions.length > 0 && results != null
                                                    && results.length > 0) {
                                                if ("android.permission.CAMERA"
                                                        .equalsIgnoreCase(permissions[0])
                                                        && results[0].grantResult == 0) {
                                                    startScanQRCode(urlCommand);
                                                } else {
                                                    // A denied camera permission answers JavaScript with
                                                    // the "No Permissions" error, while a permission
                                                    // error only writes to the log.
                                                    callBackToH5(urlCommand.getCallbackTagName(), "No Permissions", null);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onPermissionsError(String errorCode, String[] permissions,
                                                                       CTPermissionHelper.PermissionResult[] ungrantedPermissionResults) {
                                            LogUtil.e(TAG, "request permission error:" + errorCode);
                                        }
                                    });
                        }
                    }
                });
    }

    // 扫一扫
    @Override
    public void startScanQRCode(final H5URLCommand urlCommand) {
        // The fragment is flagged before the scanner opens; this needs a non-null h5Fragment,
        // unlike the other handlers, which check first.
        h5Fragment.setIsJumpToQrScanFragment(true);
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        Bus.asyncCallData(
                                parentActivity,
                                "qrcode/scanQRCode",
                                new BusObject.AsyncCallResultListener() {
                                    @Override
                                    public void asyncCallResult(String s, Object... args) {
                                        JSONObject json = new JSONObject();
                                        // A null s with a non-null first argument means a scan
                                        // result, sent as {"keyWords": value}. Any other outcome
                                        // sends an empty JSON object, so JavaScript must check for
                                        // the key.
                                        if (s == null && args != null && args[0] != null) {
                                            try {
                                                json.put("keyWords", args[0]);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (urlCommand != null)
                                            callBackToH5(urlCommand.getCallbackTagName(), json);
                                    }
                                });
                    }
                });
    }

    // H5 保存图片
    @JavascriptInterface
    public void savePhoto(final String url) {
        if (!permissionIsGranted(TAG, "savePhoto"))
            return;
        else
            writeLog(url);

        final H5URLCommand urlCommand = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject paramInfo = urlCommand.getArgumentsDict();
                // A non-empty photoBase64String takes precedence and photoUrl is then ignored. A
                // missing imageName becomes "image.jpg", and isSaveFileSuccess later appends the
                // current millis and ".jpg", giving for example "image.jpg123.jpg".
                String photoBase64String = paramInfo.optString("photoBase64String", "");
                String imageName = paramInfo.optString("imageName", "image.jpg");

                if (!StringUtil.emptyOrNull(photoBase64String)) {
                    byte[] bytes = null;
                    try {
                        // A malformed Base64 string is printed and leaves bytes null, which ends
                        // in the -200 error below, as does data that BitmapFactory cannot decode.
                        bytes = Base64.decode(photoBase64String, Base64.NO_WRAP);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    Bitmap bmp = null;
                    if (bytes != null) {
                        bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                    if (bmp != null) {
                        saveBmpFileToShortcut(bmp, imageName, urlCommand.getCallbackTagName());
                    } else {
                        callBackToH5(urlCommand.getCallbackTagName(), "(-200)参数错误, base64字符串转换成图片失败", null);
                    }
                } else {
                    String photoUrl = paramInfo.optString("photoUrl", "");
                    // The image is downloaded to "<cacheDir>/<nanoTime>_tmp.jpg" on a
                    // TaskController thread, because downloadFileV2 blocks. Decoding and saving go
                    // back to the UI thread. An empty or non-http photoUrl makes downloadFileV2
                    // return false and yields the -202 error.
                    String tmpPath = mContext.getCacheDir().getAbsolutePath() + File.separator;
                    String tmpFileName = System.nanoTime() + "_tmp.jpg";
                    final String tmpFilePath = tmpPath + tmpFileName;
                    TaskController.get().executeRunnableOnThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean loadSuccess = downloadFileV2(photoUrl, tmpFilePath);
                            if (loadSuccess) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bmpPhoto = BitmapFactory.decodeFile(tmpFilePath);
                                        if (bmpPhoto != null) {
                                            saveBmpFileToShortcut(bmpPhoto, imageName, urlCommand.getCallbackTagName());
                                        } else {
                                            callBackToH5(urlCommand.getCallbackTagName(),
                                                    "(-201)下载成功，图片格式不正确", null);
                                        }
                                    }
                                });
                            } else {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBackToH5(urlCommand.getCallbackTagName(), "(-202)下载图片失败", null);
                                    }
                                });
                            }

                        }
                    });

                }
            }
        });
    }

    /**
     * Adapts ImageSaveCallback to JavaScript: success sends a null result and failure sends the
     * -203 error. Passing parentActivity means a detached fragment gets no reply, because
     * saveBmpFileToDisk ignores a null context.
     */
    private void saveBmpFileToShortcut(Bitmap shortcutCompatBmp, String imageFileName, final String callbackTagName) {
        saveBmpFileToDisk(parentActivity, shortcutCompatBmp, imageFileName, new ImageSaveCallback() {
            @Override
            public void onSuccess() {
                callBackToH5(callbackTagName, null);
            }

            @Override
            public void onFail() {
                callBackToH5(callbackTagName, "(-203)保存到相册失败", null);
            }
        });

    }

    /**
     * The context must be an Activity, because it is cast for the permission request and any other
     * type throws ClassCastException. The one-element array is a mutable holder that the anonymous
     * callback can assign. The file is written only after the user grants storage permission, so
     * the callback always arrives asynchronously.
     */
    public static void saveBmpFileToDisk(final Context activity, final Bitmap shortcutCompatBmp, final String imageFileName, final ImageSaveCallback imageSaveCallback) {
        final boolean[] isSaveSuccess = {false};
        if (shortcutCompatBmp != null && activity != null) {
            CTPermissionHelper.requestPermissions((Activity) activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    new CTPermissionHelper.CTPermissionCallback() {
                        @Override
                        public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                            if ("android.permission.WRITE_EXTERNAL_STORAGE".equalsIgnoreCase(permissions[0])
                                    && results[0].grantResult
                                    == 0) {

                                isSaveSuccess[0] = isSaveFileSuccess(activity, shortcutCompatBmp, imageFileName);
                                if (isSaveSuccess[0]) {
                                    imageSaveCallback.onSuccess();
                                } else {
                                    imageSaveCallback.onFail();
                                }
                            } else {
                                imageSaveCallback.onFail();
                            }
                        }

                        @Override
                        public void onPermissionsError(String errorCode, String[] permissions, CTPermissionHelper.PermissionResult[] ungrantedPermissionResults) {
                            imageSaveCallback.onFail();
                        }
                    });
        }
    }

    /**
     * 将保存到磁盘的文件插入到相册中
     */
    private static boolean isSaveFileSuccess(Context context, Bitmap shortcutCompatBmp, String imageFileName) {
        boolean isSaveSuccess = false;
        // The timestamp keeps repeated saves with the same name from clashing, and the file goes
        // into the "shortcut" location through FileUtil's persistent storage helper.
        FileUtil.SaveResult saveResult = FileUtil.saveFileToPersistentStorage(imageFileName + System.currentTimeMillis() + ".jpg", "shortcut", true);

        if (saveResult != null) {
            OutputStream os = saveResult.openFile();

            if (os != null) {
                try {
                    // JPEG at quality 100 is the best quality the encoder offers, not a lossless
                    // copy. The flag is set to true only after the stream is flushed and closed
                    // without an exception.
                    shortcutCompatBmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    os.close();

                    isSaveSuccess = true;

                    // When the file was written with the old direct-to-storage strategy, the media
                    // scanner broadcast makes the new image appear in gallery apps. A SaveResult
                    // with no such file gets no broadcast.
                    if (saveResult.getFileUsingOldStrategy() != null) {
                        // 直接写入共享存储时，通知媒体库扫描新文件
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                saveResult.getFileUri());
                        context.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isSaveSuccess;
    }

}
