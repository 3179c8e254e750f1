/*
 * Bridges JavaScript in a hybrid web page to native Android features. Each @JavascriptInterface
 * method takes a JSON command string and parses it into an H5URLCommand, then does its work,
 * usually after posting to mHandler. It answers the page through callBackToH5 under the command's
 * callback tag. init(H5WebView) registers the plugin on the event bus and as the web view's util
 * listener; clear unregisters it and empties the pending script-result map, so the two calls
 * bracket the plugin's working life. Photo features share state: choosePhoto stores a callback tag
 * and picker that imagePickerCallback reads and resets, the browser methods post events to the
 * open viewer, and onGalleryLoadMore relays the viewer's load-more event back to the page.
 * asyncExcuteJS and setValue form a round trip keyed by a sequence id held in
 * asyncExecuteListenerMap.
 */
package com.elvalio.base.hybrid.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.interfaces.H5UtilEventListener;
import ctrip.android.view.h5.plugin.H5BaseUtilPlugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.h5v2.util.DepercatedApiTraceUtil;
import ctrip.android.view.h5v2.util.ThirdAppJumpSchemaUtils;
import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.PhotoViewDetailActivity;
import ctrip.business.CTBaseConfig;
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
 * 工具插件，提供给H5调用的一些功能，包括:<br>
 * <ol>
 * <li>openUrl 打开新页面</li>
 * <li>startLiveNess 调用刷脸</li>
 * <li>uploadAppList(callbackTag) 上传本地app列表</li>
 * <li>isRemoteNotificationEnabled(callbackTag) 当前app的通知权限</li>
 * </ol>
 */

@SuppressLint("NewApi")
public class H5UtilPlugin extends H5BaseUtilPlugin implements H5UtilEventListener {

    /**
     * Passed to the PatchProxy.proxy call at the top of each method. When that call's result
     * reports isSupported, the method returns at once without running its own body; the non-void
     * static helpers instead return the proxied result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String KEY_NET_UNCONNECT_DIALOG = "H5UtilPlugin_NetWork_Unconnect";

    public static final String TAG_GO_WEIXIN_DIALOG = "H5UtilPlugin_go_weixin";

    public static final String TAG_GO_SYSTEM_BROWSE_DIALOG = "PDF_error_go_systembrowse";

    public static final String TAG_MD5CHECK_FAIL = "md5_check_fail";

    public static final String TAG_NEW_VERSION_ZERO = "NEW_VERSION_ZERO_TAG";


    /**
     * 广播，用于刷新native页面
     * **/
    public static final String TAG_UPDATE_NATIVE_PAGE = "TAG_UPDATE_NATIVE_PAGE";

    public static final String TAG_UPDATE_VERSION_DIALOG = "update_version_dialog";

    public static final String TAG_COPY_STRING_BROADCAST = "TAG_COPY_STRING_BROADCAST";

    public static final String TAG_DOWNLOAD_FOR_ABOUT = "TAG_DOWNLOAD_FOR_ABOUT";

    private static final String kHomeURLSchemaKey = "ctrip://wireless/";

    public static final String FROM_SHORTCUT = "fromShortcut";

    /**
     * Also the log tag for permission errors. The script built by asyncExcuteJS calls
     * window.<TAG>.setValue, so changing this value changes which JavaScript object the page sends
     * results to.
     */
    public String TAG = "Util_a";

    private Notification mNotification;

    private NotificationManager mNotificationManager;

    private String mSavefilepath = "";

    private String errorPDFUrl = "";

    private String mNewVersionDownUrl = "";

    /**
     * 主线程异步执行JavaScript的回调 map
     */
    private HashMap<String, H5WebView.JavaScriptExecuteResultListener> asyncExecuteListenerMap = new HashMap<String, H5WebView.JavaScriptExecuteResultListener>();

    /**
     * Created by choosePhoto only when h5Activity is non-null. imagePickerCallback calls cleanUp
     * and nulls it after either success or cancel, so it is non-null only while a pick is open.
     */
    private ImagePicker imgPicker;

    /**
     * Callback tag of the most recent choosePhoto command. Every pick shares this one field, so a
     * newer choosePhoto changes the tag that the next picker result is sent under.
     */
    private String imagePickerCallbackTagName = "";

    /**
     * One callback serves every picker. On success it answers the stored tag with the
     * photoList/imagePathList object from handlerPicInfoList; on cancel it answers with null data.
     * In both cases it then releases the picker.
     */
    private ImagePickerCallback imagePickerCallback = new ImagePickerCallback() {
        @Override
        public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> imageSelectList) {
            if(PatchProxy.proxy(new Object[]{imageSelectList}, this, changeQuickRedirect , false , 4256 , new Class[]{ArrayList.class}).isSupported)return;
            // handlerPicInfoList scales, reads and Base64-encodes every chosen file before the
            // reply is sent, so the reply waits until all files are processed.
            callBackToH5(imagePickerCallbackTagName, handlerPicInfoList(imageSelectList));
            if (imgPicker != null) {
                imgPicker.cleanUp();
                imgPicker = null;
            }
        }

        @Override
        public void onPickCancel() {
            if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4257 , new Class[0]).isSupported)return;
            callBackToH5(imagePickerCallbackTagName, null);
            if (imgPicker != null) {
                imgPicker.cleanUp();
                imgPicker = null;
            }
        }
    };

    /**
     * Pairs with init(H5WebView), which registers the plugin for bus events and as the web view's
     * listener.
     */
    public H5UtilPlugin() {
    }

    @Override
    public void init(H5WebView webView) {
        if(PatchProxy.proxy(new Object[]{webView}, this, changeQuickRedirect , false , 4218 , new Class[]{H5WebView.class}).isSupported)return;
        // This registration is what lets onGalleryLoadMore receive viewer events. clear undoes it;
        // without that, the event bus keeps a reference to this plugin and keeps delivering events
        // to it.
        CtripEventBus.register(this);
        // Routes the web view's H5UtilEventListener calls to this plugin, such as the overridden
        // asyncExecuteJS.
        webView.setUtilEventListener(this);
    }

    public H5UtilPlugin(H5WebView h5WebView) {
        super(h5WebView);
    }

    /**
     * Unlike init(H5WebView), this path registers nothing with the event bus and sets no listener.
     */
    @Override
    public void init(H5Fragment fragment) {
    }

    public H5UtilPlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    private static final int MSG_UPGRADE_APP = 0x10006;
    /**
     * Upper bound in bytes for choosePhoto's maxFileSize: 200 * 1024 = 204800. A requested size
     * that is zero, negative or larger than this is clamped to it.
     */
    private static final int kMaxChoosePhotoSize = 200 * 1024;

    /**
     * 清理数据，同时必须调用父函数
     */
    @Override
    public void clear() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4216 , new Class[0]).isSupported)return;
        super.clear();
        // Synchronized on this, like asyncExcuteJS and setValue, so the map is not emptied while
        // another thread is adding or looking up a listener. Clearing the values view removes
        // every entry, so a later setValue for an old seqId finds no listener.
        synchronized (this) {
            asyncExecuteListenerMap.values().clear();
        }
        // Balances the register call in init(H5WebView), so onGalleryLoadMore stops firing for
        // this plugin.
        CtripEventBus.unregister(this);
    }

    // region -

    /**
     * 打开一个页面
     *
     * @param urlCommandJson :<br>
     *                       <ul>
     *                       <li>openUrl:STRING 打开的目标页面</li>
     *                       <li>targetMode:INT 打开方式</li>
     *                       <li>pageName:STRING 打开页面的名字</li>
     *                       <li>title:STRING 页面标题</li>
     *                       <li>isShowLoadingPage:BOOL 是否显示加载页，默认为true</li>
     *                       </ul>
     *                       meta标签
     *                       <ul>
     *                       <li>isHideNavBar:BOOL 是否隐藏标题栏</li>
     *                       <li>tipsMessage:STRING 提示信息</li>
     *                       <li>isDeleteCurrentPage:BOOL 是否关闭当前页面</li>
     *                       <li>ijaakey:STRING 跳转第三方APP时使用</li>
     *                       </ul>
     */
    @JavascriptInterface
    public void openUrl(String urlCommandJson) {
        if(PatchProxy.proxy(new Object[]{urlCommandJson}, this, changeQuickRedirect , false , 4227 , new Class[]{String.class}).isSupported)return;
        writeLog(urlCommandJson);
        // Parsing happens on the JavaScript bridge thread that called in. The routing work and the
        // final callback run later from the Runnable posted to mHandler.
        final H5URLCommand urlCommand = new H5URLCommand(urlCommandJson);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4284 , new Class[0]).isSupported)return;
                JSONObject object = urlCommand.getArgumentsDict();
                // Any exception inside this try is caught and only printed, including one from a
                // null arguments dict. The callback after the catch therefore still reaches the
                // page.
                try {
                    String openUrl = object.optString("openUrl", "");
                    HashMap<String, Object> devTraceInfo = new HashMap<>();
                    devTraceInfo.put("url", openUrl);
                    // The dev trace records the URL as the page sent it, before urlHandler
                    // rewrites it.
                    UBTLogUtil.logDevTrace("dev_h5_openurl", devTraceInfo);

                    // 0为在当前页面打开,1、2、4通过路由打开,2中的pdf为外部打开,5为加载hybrid包内的本地文件,其它为跳转第三方APP
                    int targetMode = object.optInt("targetMode");
                    String pageName = object.optString("pageName", "");
                    boolean isShowLoadingPage = object.optBoolean("isShowLoadingPage", true);

                    JSONObject metaContent = object.optJSONObject("meta");

                    // If "closecurrentpage=yes" appears anywhere in the URL, in any letter case,
                    // it acts like meta.isDeleteCurrentPage. For example,
                    // "...?a=1&CloseCurrentPage=YES" finishes the current activity after routing
                    // in modes 1, 2 (non-PDF) and 4.
                    boolean isCloseCurrentPage = false;
                    if (!StringUtil.emptyOrNull(openUrl)) {
                        isCloseCurrentPage = openUrl.toLowerCase().contains("closecurrentpage=yes");
                    }

                    String ijaaKey = "";
                    boolean isHideNavi = false;
                    boolean isDeleteCurrentPage = false;
                    String title = object.optString("title", "");
                    String tipsMessage = "";
                    if (metaContent != null) {
                        isHideNavi = metaContent.optBoolean("isHideNavBar");
                        tipsMessage = metaContent.optString("tipsMessage");
                        isDeleteCurrentPage = metaContent.optBoolean("isDeleteCurrentPage");
                        ijaaKey = metaContent.optString("ijaakey", "");
                    }
                    // urlHandler rewrites the URL first. When urlFilter then rejects the rewritten
                    // URL, the page gets its callback with null data and nothing is opened; the
                    // early return also skips the callback at the end of run.
                    String newOpenUrl = CtripH5Manager.urlHandler(openUrl);
                    if (CtripH5Manager.urlFilter(newOpenUrl)) {
                        callBackToH5(urlCommand.getCallbackTagName(), null);
                        return;
                    }
                    // A missing targetMode reads as 0 through optInt. Mode 0 loads in place, 1
                    // routes with only the title, 2 opens PDFs by intent and routes anything else
                    // with full options, 4 and 5 prefix the hybrid module folder path, and 3 and
                    // every other value go to jumpThirdApp.
                    switch (targetMode) {
                        case 0:
                            // Mode 0 needs h5Fragment. A plugin built from a bare web view does
                            // nothing here except send the callback.
                            if (h5Fragment != null) {
                                h5Fragment.mWebView.loadUrlWithPackageCheck(newOpenUrl , null);
                            }
                            break;
                        case 1:
                            // Mode 1 passes h5Activity directly rather than
                            // getActivityContextIfNeed, so it has no fallback to mContext. It also
                            // passes only the title, dropping pageName, isHideNavi,
                            // isShowLoadingPage and tipsMessage.
                            CTRouter.openUri(h5Activity, newOpenUrl, title);
                            if (isDeleteCurrentPage || isCloseCurrentPage) {
                                if (h5Activity != null && !h5Activity.isFinishing()) {
                                    h5Activity.finish();
                                }
                            }
                            break;
                        case 2:
                            // The PDF check is case sensitive and tests the end of the whole
                            // string. "a.pdf?x=1" and "A.PDF" are routed like ordinary pages. The
                            // PDF branch never finishes the current page, even when
                            // isDeleteCurrentPage is set.
                            if (StringUtil.isNotEmpty(newOpenUrl) && newOpenUrl.endsWith(".pdf")) {
                                Uri uri = Uri.parse(newOpenUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.putExtra("show_loading", isShowLoadingPage);
                                // NEW_TASK is OR-ed into the intent's existing flags, and the
                                // show_loading extra travels with the intent.
                                intent.setFlags(intent.getFlags()
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (h5Activity != null) {
                                    h5Activity.startActivity(intent);
                                }
                            } else {
                                CTRouter.openUri(getActivityContextIfNeed(), newOpenUrl, title, pageName, isHideNavi, isShowLoadingPage, tipsMessage);
                                if (isDeleteCurrentPage || isCloseCurrentPage) {
                                    if (h5Activity != null && !h5Activity.isFinishing()) {
                                        h5Activity.finish();
                                    }
                                }
                            }
                            break;
                        // Mode 5 prepends the hybrid module's folder path to the URL as given and
                        // loads the result in the current fragment's web view. Like mode 0, it
                        // does nothing without h5Fragment.
                        case 5:
                            // 打开hybird模块里的本地文件
                            newOpenUrl = H5URL.getHybridModleFolderPathByUrl(newOpenUrl) + newOpenUrl;
                            if (h5Fragment != null)
                                h5Fragment.mWebView.loadUrlWithPackageCheck(newOpenUrl, null);
                            break;
                        case 4:
                            // 此处如果为本地文件，需要解析出在包中的相对路径
                            newOpenUrl = H5URL.getHybridModleFolderPathByUrl(newOpenUrl) + newOpenUrl;
                            // Mode 4 prefixes the URL the same way as mode 5, but opens the result
                            // through the router with the full options, and may finish the current
                            // page afterwards.
                            CTRouter.openUri(getActivityContextIfNeed(), newOpenUrl, title, pageName,
                                    isHideNavi, isShowLoadingPage, tipsMessage);
                            if (isDeleteCurrentPage || isCloseCurrentPage) {
                                if (h5Activity != null && !h5Activity.isFinishing()) {
                                    h5Activity.finish();
                                }
                            }
                            break;
                        // Mode 3, negative values and any other number not handled above all go to
                        // jumpThirdApp.
                        default:
                            // 跳转第三方APP
                            jumpThirdApp(newOpenUrl, isShowLoadingPage, ijaaKey);
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after every mode and after a caught exception. The page is therefore
                // answered once per call, unless the urlFilter branch already answered and
                // returned.
                callBackToH5(urlCommand.getCallbackTagName(), null);
            }
        });
    }

    /**
     * Prefers the hosting activity and falls back to mContext when there is none. Modes 2 and 4
     * use it for their router calls.
     */
    private Context getActivityContextIfNeed() {
        if (h5Activity != null) {
            return h5Activity;
        } else {
            return mContext;
        }
    }

    /**
     * 跳转第三方APP的处理
     *
     * @param newOpenUrl
     * @param isShowLoadingPage
     * @param ijaaKey
     */
    private void jumpThirdApp(String newOpenUrl, boolean isShowLoadingPage, String ijaaKey) {
        if(PatchProxy.proxy(new Object[]{newOpenUrl,new Byte(isShowLoadingPage ? (byte) 1 : (byte) 0),ijaaKey}, this, changeQuickRedirect , false , 4228 , new Class[]{String.class,boolean.class,String.class}).isSupported)return;
        // If the effective config exists and has enableH5 set, the jump goes through
        // ThirdAppJumpUtils.openThirdApp with an ijaakey and a display app name. Otherwise the
        // VIEW intent is started directly on h5Activity.
        ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig dataConfig = ThirdAppJumpSchemaUtils.getEffectiveThirdAppJumpConfig();
        if (dataConfig != null && dataConfig.enableH5) {
            // 开启限制能力
            Intent intent = new Intent("android.intent.action.VIEW");
            if (newOpenUrl.startsWith("file://")) {
                // 本地文件
                intent.setData(FileUtil.getFileUri(new File(Uri.parse(newOpenUrl).getPath())));
            } else {
                intent.setData(Uri.parse(newOpenUrl));
            }
            Map<String, String> configMap = new HashMap<>();
            configMap.put("ijaakey", ijaaKey);
            // startsWith("http") matches both http and https, so those get "浏览器" (browser); any
            // other scheme gets "其它应用" (other application).
            configMap.put("appName", newOpenUrl.startsWith("http") ? "浏览器" : "其它应用");
            ThirdAppJumpUtils.openThirdApp(h5Activity, intent, configMap);
        } else {
            // 关闭降级
            Intent intent;
            if (newOpenUrl.startsWith("file://")) {
                // 本地文件
                intent = new Intent(Intent.ACTION_VIEW, FileUtil.getFileUri(new File(Uri.parse(newOpenUrl).getPath())));
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newOpenUrl));
            }
            // Only this direct path carries the show_loading extra; the configured path ignores
            // isShowLoadingPage.
            intent.putExtra("show_loading", isShowLoadingPage);
            // Without an activity no intent is started, but the jump is still logged below.
            if (h5Activity != null) {
                h5Activity.startActivity(intent);
            }
        }
        // Runs for both branches, whether or not anything was started.
        ThirdAppJumpSchemaUtils.thirdAppJumpLog(newOpenUrl, "hybridv1_h5_openUrl", null);
    }

    /**
     * Sends the result under the given tag; any exception thrown while sending is caught and
     * printed.
     */
    private void backToLiveness(String callbackTagName, String result) {
        if(PatchProxy.proxy(new Object[]{callbackTagName,result}, this, changeQuickRedirect , false , 4226 , new Class[]{String.class,String.class}).isSupported)return;
        try {
            callBackToH5(callbackTagName, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

    @JavascriptInterface
    public void startLiveNess(String urlCommandJson) {
        if(PatchProxy.proxy(new Object[]{urlCommandJson}, this, changeQuickRedirect , false , 4225 , new Class[]{String.class}).isSupported)return;
        // Hands the raw command JSON and the fragment to the liveness/H5Start bus entry. This
        // method sends no reply of its own.
        Bus.callData(null, "liveness/H5Start", h5Fragment, urlCommandJson);
    }

    /**
     * Empty override: the command and pass/fail result passed here are not used, and no callback
     * is sent.
     */
    @Override
    public void startLiveNessFromCallback(H5URLCommand command, boolean isPass) {   // 人脸识别回调
    }

    // region -

    /**
     * 上传本地app列表，需要用户已登录<br>
     * <ul>
     * <li>status:1 表示已调用上传</li>
     * <li>status:0 表示用户未登录，des为错误描述</li>
     * </ul>
     *
     * @param urlCommandJson:callbackTag
     */
    @JavascriptInterface
    public void uploadAppList(String urlCommandJson) {
        if(PatchProxy.proxy(new Object[]{urlCommandJson}, this, changeQuickRedirect , false , 4223 , new Class[]{String.class}).isSupported)return;
        writeLog(urlCommandJson);
        H5URLCommand urlCommand = new H5URLCommand(urlCommandJson);
        JSONObject returnObj = new JSONObject();
        // Login state decides the reply. Logged in: the upload bus call is made and the page gets
        // {status:"1"}, which only says the call was made. Logged out: no upload happens and the
        // page gets {status:"0", des:...}. Both status values are strings.
        boolean isLogin = CTBaseConfig.getmLoginBusinessConfig().isMemberLogin();
        // 呼叫用户中心的接口上传app列表
        if (isLogin) {
            Bus.callData(mContext, "userCenter/UPLOAD_APP_LIST");
            try {
                returnObj.put("status", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                returnObj.put("status", "0");
                returnObj.put("des", "(-101) 用户未登录禁止调用");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Unlike the posted commands, this reply is sent directly on the calling bridge thread.
        callBackToH5(urlCommand.getCallbackTagName(), returnObj);
    }

    /**
     * 获取当前app的通知权限<br>
     *
     * @param urlCommandJson : callbackTag: 回调通知是否处于开启状态
     */
    @JavascriptInterface
    public void isRemoteNotificationEnabled(String urlCommandJson) {
        if(PatchProxy.proxy(new Object[]{urlCommandJson}, this, changeQuickRedirect , false , 4229 , new Class[]{String.class}).isSupported)return;
        writeLog(urlCommandJson);
        H5URLCommand urlCommand = new H5URLCommand(urlCommandJson);
        // Runs without posting to mHandler. The reply data is a bare boolean rather than a JSON
        // object.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);
        boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();
        callBackToH5(urlCommand.getCallbackTagName(), isEnabled);
    }

    /**
     * 显示图片大图查看浏览器
     *
     * @param urlCommandJson :<br>
     *                       <ul>
     *                       <li>photoList:[] 大图列表中的图片列表，元素包括category、imageDescription、imageTitle、imageUrl、imageThumbnailUrl、titleJumpUrl</li>
     *                       <li>showPhotoIndex:INT 当前的照片索引，默认为0</li>
     *                       <li>shareDataList:[]可选，用于分享</li>
     *                       <li>meta:isThumbnailModel、businessCode、hideSaveImageButton、rightCustomImageStrings</li>
     *                       </ul>
     */
    @JavascriptInterface
    public void showPhotoBroswer(String urlCommandJson) {
        if(PatchProxy.proxy(new Object[]{urlCommandJson}, this, changeQuickRedirect , false , 4245 , new Class[]{String.class}).isSupported)return;
        writeLog(urlCommandJson);
        final H5URLCommand urlCommand = new H5URLCommand(urlCommandJson);
        mHandler.post(new Runnable() {
            @SuppressWarnings("unused")
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4267 , new Class[0]).isSupported)return;
                JSONObject object = urlCommand.getArgumentsDict();
                JSONArray photoArray = object.optJSONArray("photoList");
                ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();

                // Each photoList entry maps field by field onto an ImageItem, with "" for any
                // missing key. A missing photoList yields an empty list, and the viewer is still
                // opened.
                for (int i = 0; photoArray != null && i < photoArray.length(); i++) {
                    JSONObject photoDict = photoArray.optJSONObject(i);
                    ImageItem imageItem = new ImageItem();
                    imageItem.category = photoDict.optString("category", "");
                    imageItem.description = photoDict.optString("imageDescription", "");
                    imageItem.name = photoDict.optString("imageTitle", "");
                    imageItem.largeUrl = photoDict.optString("imageUrl", "");
                    imageItem.smallUrl = photoDict.optString("imageThumbnailUrl", "");
                    imageItem.titleJumpUrl = photoDict.optString("titleJumpUrl", "");
                    imageItems.add(imageItem);
                }
                JSONArray shareDataList = object.optJSONArray("shareDataList");
                // showPhotoIndex defaults to 0 and is only used in large-image mode.
                int showPhotoIndex = object.optInt("showPhotoIndex", 0);

                boolean isThumbnailModel = false;
                String businessCode = "";
                boolean hideSaveImageButton = false;//是否隐藏保存图片中的保存操作
                JSONArray rightCustomImageStrings = null;
                JSONObject metaObject = object.optJSONObject("meta");
                if (metaObject != null) {
                    isThumbnailModel = metaObject.optBoolean("isThumbnailModel", false);
                    businessCode = metaObject.optString("businessCode", "");
                    hideSaveImageButton = metaObject.optBoolean("hideSaveImageButton", false);
                    rightCustomImageStrings=metaObject.optJSONArray("rightCustomImageStrings");
                }

                // Gallery.hybridShareDataList is static and is overwritten only by a non-empty
                // list. A missing or empty list leaves the value from an earlier call in place.
                if (shareDataList != null && shareDataList.length() > 0) {
                    Gallery.hybridShareDataList = shareDataList;
                }
                // The share list is also handed to the viewer as a JSON string; it is null when
                // the list is missing or empty.
                String shareDataListJsonStr = null;
                try {
                    if (shareDataList != null && shareDataList.length() > 0)
                        shareDataListJsonStr = shareDataList.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    shareDataListJsonStr = null;
                }
                String photoBtnImg = null;
                // Only the first rightCustomImageStrings entry is used, as the viewer's custom
                // right-button image. A failure reading it leaves photoBtnImg null.
                if (rightCustomImageStrings != null && rightCustomImageStrings.length() > 0) {
                    try {
                        photoBtnImg = rightCustomImageStrings.get(0).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        photoBtnImg = null;
                    }

                }
                // Set even when the value is "", so an earlier call's business code does not carry
                // over to this viewer.
                Gallery.galleryBusinessCode = businessCode;
                if (h5Activity != null) {
                    // Thumbnail mode ignores showPhotoIndex and hideSaveImageButton; large-image
                    // mode uses both. Without an activity neither viewer opens.
                    if (isThumbnailModel) {
                        Gallery.showSmallImages(h5Activity, imageItems, shareDataListJsonStr, photoBtnImg);
                    } else {
                        Gallery.showLargeImages(h5Activity, imageItems, showPhotoIndex, hideSaveImageButton, shareDataListJsonStr, photoBtnImg);
                    }
                }
                // The reply goes out as soon as the viewer is launched. It is also sent when there
                // is no activity and nothing was shown.
                callBackToH5(urlCommand.getCallbackTagName(), null);
            }
        });
    }

    /**
     * 显示图片大图查看浏览器，参数按GalleryShowParams解析
     *
     * @param urlCommandJson : <br>
     *                       <ul>
     *                       <li>photoList: [] 大图列表中的图片列表</li>
     *                       </ul>
     */
    @JavascriptInterface
    public void showPhotoBroswerWithScrollCallback(String urlCommandJson) {
        if(PatchProxy.proxy(new Object[]{urlCommandJson}, this, changeQuickRedirect , false , 4246 , new Class[]{String.class}).isSupported)return;
        final H5URLCommand urlCommand = new H5URLCommand(urlCommandJson);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4268 , new Class[0]).isSupported)return;
                // Returns without answering the page when there is no activity, no arguments dict,
                // or no photoList. The success path also sends no callback.
                if (null == h5Activity)
                    return;
                JSONObject object = urlCommand.getArgumentsDict();
                if (null == object)
                    return;

                String argumentsContent = object.toString();

                // The arguments dict is re-serialized and parsed into GalleryShowParams, so how
                // keys map to fields follows that class.
                NativePhotoBrowserModule.GalleryShowParams galleryShowParams = ReactNativeJson.parse(argumentsContent, NativePhotoBrowserModule.GalleryShowParams.class);

                if (null == galleryShowParams || null == galleryShowParams.photoList) {
                    LogUtil.e("galleryShowParams or images null");
                    return;
                }


                // Opens the native viewer with HYBRID as the calling platform.
                OpenNativePhotoViewDetailPageTask.open(h5Activity, galleryShowParams, InvokFromPlatform.HYBRID);

                return;
            }
        });
    }

    /**
     * 在浏览大图状态下，刷新大图浏览器中的图片
     *
     * @param addCommandJson :<br>
     *                       <ul>
     *                       <li>photoList:[] 大图列表中的图片列表</li>
     *                       </ul>
     */
    @JavascriptInterface
    public void addPhotos(String addCommandJson) {
        if(PatchProxy.proxy(new Object[]{addCommandJson}, this, changeQuickRedirect , false , 4247 , new Class[]{String.class}).isSupported)return;
        final H5URLCommand urlCommand = new H5URLCommand(addCommandJson);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4269 , new Class[0]).isSupported)return;
                if (null == h5Activity)
                    return;
                JSONObject object = urlCommand.getArgumentsDict();
                if (null == object)
                    return;
                // Unlike the other browser methods, a parse failure or missing photoList does not
                // stop the method. A refresh event is still posted, with an empty list.
                NativePhotoBrowserModule.GalleryShowParams galleryShowParams = ReactNativeJson.parse(object.toString(), NativePhotoBrowserModule.GalleryShowParams.class);
                ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
                if (galleryShowParams != null && galleryShowParams.photoList != null) {
                    for (CRNImageItem crnItem : galleryShowParams.photoList) {
                        imageItems.add(crnItem.toImageItem());
                    }
                }

                // The refresh travels over the event bus, so only a subscribed viewer reacts to
                // it. No reply is sent to the page.
                PhotoViewDetailActivity.RefreshImageItemsEvent event = new PhotoViewDetailActivity.RefreshImageItemsEvent();
                event.photoList = imageItems;
                CtripEventBus.post(event);
            }
        });
    }

    /**
     * 开启本地相册，选择照片
     *
     * @param urlCommandJson: <br>
     *                        <ul>
     *                        <li>maxPhotoCount: INT 最大选择图片数</li>
     *                        <li>maxFileSize: INT(单位为byte) 最大选择图片大小,默认200K</li>
     *                        <li>callbackTag:用户选择照片成功后 调用JS对应的函数</li>
     *                        <li>回调数据: photoList 图片base64字符串列表, imagePathList 图片路径列表</li>
     *                        </ul>
     */
    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void choosePhoto(final String urlCommandJson) {
        if(PatchProxy.proxy(new Object[]{urlCommandJson}, this, changeQuickRedirect , false , 4237 , new Class[]{String.class}).isSupported)return;
        // Records a trace that this deprecated bridge method was used, before doing the work.
        DepercatedApiTraceUtil.devTrace("H5UtilPlugin", "choosePhoto");
        writeLog(urlCommandJson);
        final H5URLCommand urlCommand = new H5URLCommand(urlCommandJson);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4288 , new Class[0]).isSupported)return;
                // Stored before the picker opens, because imagePickerCallback answers this field
                // rather than the command.
                imagePickerCallbackTagName = urlCommand.getCallbackTagName();
                JSONObject params = urlCommand.getArgumentsDict();
                int maxPhotoCount = params.optInt("maxPhotoCount", 0);
                int maxFileSize = params.optInt("maxFileSize", 0);

                boolean isClipPhoto = false;
                String maskImageUrl = "";
                JSONObject metaObject = params.optJSONObject("meta");
                if (null != metaObject) {
                    // canEditSinglePhoto turns on the clip flag. cameraMaskImageUrl is passed to
                    // the picker as its mask image URL. Both default to off and "" when meta is
                    // absent.
                    isClipPhoto = metaObject.optBoolean("canEditSinglePhoto", false);
                    maskImageUrl = metaObject.optString("cameraMaskImageUrl", "");
                }

                // A maxPhotoCount of 0 or less becomes 1, so a missing value gives a single-photo
                // pick.
                if (0 >= maxPhotoCount) {
                    maxPhotoCount = 1;
                }

                // For example, 0 or 500000 becomes 204800, while 100000 is kept.
                if (0 >= maxFileSize || maxFileSize > kMaxChoosePhotoSize) {
                    maxFileSize = kMaxChoosePhotoSize;
                }

                // Without an activity no picker opens, and the page is never answered for this
                // call.
                if (h5Activity != null) {
                    imgPicker = new ImagePicker(h5Activity);
                    imgPicker.openImagePicker(maxPhotoCount, maxFileSize, isClipPhoto, true, maskImageUrl, imagePickerCallback);
                }

            }
        });
    }

    /**
     * Builds the choosePhoto reply. imagePathList holds every original path in order; photoList
     * holds only the Base64 strings that were produced, so the two arrays can differ in length and
     * in index alignment. An empty result gives two empty arrays.
     */
    public static JSONObject handlerPicInfoList(ArrayList<ImagePicker.ImageInfo> result) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result}, null, changeQuickRedirect , true , 4217 , new Class[]{ArrayList.class});
        if(proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONArray photoList = new JSONArray();
        JSONArray imagePathList = new JSONArray();
        // Scaled copies are written under h5ImageCache in the app cache directory, which
        // FoundationContextHolder.context supplies.
        File cacheDir = FoundationContextHolder.context.getCacheDir();
        final String cacheDirPath = cacheDir.getAbsolutePath() + "/h5ImageCache";
        String base64 = null;
        File file = new File(cacheDirPath);
        // An existing cache folder is deleted and recreated before the new files are written.
        if (file.exists()) {
            file.delete();
            file.mkdirs();
        }
        for (int i = 0; i < result.size(); i++) {
            ImagePicker.ImageInfo info = result.get(i);
            String imagePath = info.imagePath;
            imagePathList.put(imagePath);
            // Names take the form <nanoTime>_<currentTimeMillis>, which keeps files from one call
            // distinct.
            String targetPath = cacheDirPath + "/" + System.nanoTime() + "_"
                    + System.currentTimeMillis();
            // Each image is scaled against a 200 * 1024 byte limit here, independent of the
            // maxFileSize passed to the picker.
            ImagePickerUtil.createScaleImage(imagePath, targetPath, 200 * 1024);
            base64 = null;
            byte[] data = FileUtil.readBinaryFromFile(targetPath);
            if (null != data) {
                try {
                    // NO_WRAP keeps each encoded image on a single line with no inserted line
                    // breaks.
                    base64 = Base64.encodeToString(data, Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A file that could not be read or encoded is left out of photoList, but its path is
            // still in imagePathList.
            if (!StringUtil.emptyOrNull(base64)) {
                photoList.put(base64);
            }
        }

        JSONObject object = new JSONObject();
        try {
            object.put("photoList", photoList);
            object.put("imagePathList", imagePathList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 保存图片到相册
     *
     * @param urlCommandJson :<br>
     *                       <ul>
     *                       <li>photoBase64String: STRING 要保存的图片的base64字符串</li>
     *                       <li>imageName: STRING 保存的图片的名称，默认image.jpg</li>
     *                       <li>photoUrl: STRING 可选，要保存到相册中的图片url</li>
     *                       <li>callbackTag:保存完成后 调用JS对应的函数</li>
     *                       </ul>
     */
    @JavascriptInterface
    public void savePhoto(String urlCommandJson) {
        if(PatchProxy.proxy(new Object[]{urlCommandJson}, this, changeQuickRedirect , false , 4244 , new Class[]{String.class}).isSupported)return;
        writeLog(urlCommandJson);
        final H5URLCommand urlCommand = new H5URLCommand(urlCommandJson);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4263 , new Class[0]).isSupported)return;
                JSONObject dict = urlCommand.getArgumentsDict();
                // A non-empty photoBase64String takes priority; only when it is empty is photoUrl
                // downloaded. The image name defaults to "image.jpg".
                final String base64String = dict.optString("photoBase64String", "");
                final String imageName = dict.optString("imageName", "image.jpg");
                if (!StringUtil.emptyOrNull(base64String)) {
                    byte[] decodedByte = null;
                    try {
                        // Invalid Base64 throws IllegalArgumentException, which leaves decodedByte
                        // null and falls through to the -200 reply.
                        decodedByte = Base64.decode(base64String, Base64.NO_WRAP);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    if (null != decodedByte) {
                        // Bytes that do not decode to a bitmap also end in the -200 reply.
                        Bitmap decodeByteBmp = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
                        if (null != decodeByteBmp) {
                            // 保存到相册中
                            saveBmpFileToShortcut(decodeByteBmp, imageName, urlCommand.getCallbackTagName());
                            // Returning here skips the -200 reply. saveBmpFileToShortcut sends
                            // either the success or the -203 answer later.
                            return;
                        }
                    }
                    callBackToH5(urlCommand.getCallbackTagName(), "(-200)参数错误, base64字符串转换成图片失败", null);
                } else {
                    final String photoUrl = dict.optString("photoUrl", "");
                    // The downloaded image goes to a temporary file in the app cache directory,
                    // named with the current nanoTime.
                    final String cacheDirPath = mContext.getCacheDir().getAbsolutePath() + File.separator;
                    final String tmpFilePath = cacheDirPath + System.nanoTime() + "_tmp.jpg";
                    // The download runs on a worker thread. Both outcomes hop back to the UI
                    // thread before decoding the bitmap or answering the page.
                    TaskController.get().executeRunnableOnThread(new Runnable() {
                        @Override
                        public void run() {
                            if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4264 , new Class[0]).isSupported)return;
                            // downloadFileV2 only fetches http and https URLs, so any other
                            // photoUrl, including "", ends in the -202 reply.
                            boolean downloadSuccess = H5UtilPlugin.downloadFileV2(photoUrl, tmpFilePath);
                            if (downloadSuccess) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4265 , new Class[0]).isSupported)return;
                                        // -201 means the bytes were downloaded but BitmapFactory
                                        // could not decode them as an image.
                                        Bitmap tmpBmp = BitmapFactory.decodeFile(tmpFilePath);
                                        if (null != tmpBmp) {
                                            saveBmpFileToShortcut(tmpBmp, imageName, urlCommand.getCallbackTagName());
                                        } else {
                                            callBackToH5(urlCommand.getCallbackTagName(), "(-201)下载成功，图片格式不正确", null);
                                        }

                                    }
                                });

                            } else {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4266 , new Class[0]).isSupported)return;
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
     * 调用系统分享，交给H5SharePlugin处理
     *
     * @param urlCommandJson
     */
    @JavascriptInterface
    public void callSystemShare(String urlCommandJson) {
        if(PatchProxy.proxy(new Object[]{urlCommandJson}, this, changeQuickRedirect , false , 4233 , new Class[]{String.class}).isSupported)return;
        writeLog(urlCommandJson);
        // Each call delegates to a new H5SharePlugin on the same fragment. Without a fragment
        // nothing happens and no reply is sent.
        if (h5Fragment != null) {
            new H5SharePlugin(h5Fragment).callSystemShare(urlCommandJson);
        }
    }

    @Override
    @JavascriptInterface
    public void crossPackageJumpUrl(String urlCommandJson) {
        if(PatchProxy.proxy(new Object[]{urlCommandJson}, this, changeQuickRedirect , false , 4230 , new Class[]{String.class}).isSupported)return;
        // Only logs the command; it performs no jump and sends no reply.
        writeLog(urlCommandJson);
    }

    /**
     * 扫描二维码或条形码，扫描结果以keyWords回调给H5<br>
     *
     * @param urlCommandJson :callbackTag
     */
    @JavascriptInterface
    public void scanQRCode(String urlCommandJson) {
        if(PatchProxy.proxy(new Object[]{urlCommandJson}, this, changeQuickRedirect , false , 4250 , new Class[]{String.class}).isSupported)return;
        writeLog(urlCommandJson);

        final H5URLCommand urlCommand = new H5URLCommand(urlCommandJson);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4271 , new Class[0]).isSupported)return;
                // Also stored in the shared urlCommand field, replacing whatever an earlier
                // command such as callPhone left there.
                H5UtilPlugin.this.urlCommand = urlCommand;
                if (h5Activity != null) {
                    CTPermissionHelper.requestPermissions(h5Activity, new String[]{"android.permission.CAMERA"},
                            new CTPermissionHelper.CTPermissionCallback() {
                                @Override
                                public void onPermissionCallback(String[] per, CTPermissionHelper.PermissionResult[] result) {
                                    if(PatchProxy.proxy(new Object[]{per,result}, this, changeQuickRedirect , false , 4272 , new Class[]{String[].class,CTPermissionHelper.PermissionResult[].class}).isSupported)return;
                                    // When the permission or result array is empty, no reply is
                                    // sent at all.
                                    if (per != null && per.length > 0 && result != null && result.length > 0) {
                                        // Only the first permission entry decides. A refusal sends
                                        // "No Permissions" as the error argument.
                                        if ("android.permission.CAMERA".equalsIgnoreCase(per[0]) && result[0].grantResult == PackageManager.PERMISSION_GRANTED) {
                                            startScanQRCode(urlCommand);
                                        } else {
                                            callBackToH5(urlCommand.getCallbackTagName(), "No Permissions", null);
                                        }
                                    }
                                }

                                @Override
                                public void onPermissionsError(String requestPermission, String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                                    if(PatchProxy.proxy(new Object[]{requestPermission,permissions,results}, this, changeQuickRedirect , false , 4273 , new Class[]{String.class,String[].class,CTPermissionHelper.PermissionResult[].class}).isSupported)return;
                                    // A permission request error is only logged, and the page is
                                    // left without an answer.
                                    LogUtil.e(TAG, "request permission error:" + requestPermission);
                                }
                            });

                }
            }
        });
    }

    @Override
    public void startScanQRCode(final H5URLCommand urlCommand) {
        if(PatchProxy.proxy(new Object[]{urlCommand}, this, changeQuickRedirect , false , 4251 , new Class[]{H5URLCommand.class}).isSupported)return;

        // Marks the fragment as entering the QR scan screen before the async scan call is posted.
        h5Fragment.setIsJumpToQrScanFragment(true);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4274 , new Class[0]).isSupported)return;
                Bus.asyncCallData(h5Activity, "qrcode/scanQRCode", new BusObject.AsyncCallResultListener() {
                    @Override
                    public void asyncCallResult(String callbackTag, Object... params) {
                        if(PatchProxy.proxy(new Object[]{callbackTag,params}, this, changeQuickRedirect , false , 4275 , new Class[]{String.class,Object[].class}).isSupported)return;
                        JSONObject returnObj = new JSONObject();
                        // A result counts only when callbackTag is null and params[0] is non-null;
                        // the reply is then {keyWords: params[0]}. In every other case an empty
                        // object is sent, so the page gets a reply that may lack keyWords.
                        if (callbackTag == null && params != null) {
                            if (params[0] != null) {
                                try {
                                    returnObj.put("keyWords", params[0]);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (urlCommand != null) {
                            callBackToH5(urlCommand.getCallbackTagName(), returnObj);
                        }
                    }
                });

            }
        });
    }

    // endregion

    @JavascriptInterface
    public void openAdvPage(final String urlCommandJsonString) {
        if(PatchProxy.proxy(new Object[]{urlCommandJsonString}, this, changeQuickRedirect , false , 4234 , new Class[]{String.class}).isSupported)return;
        writeLog(urlCommandJsonString);
        final H5URLCommand urlCommand = new H5URLCommand(urlCommandJsonString);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4287 , new Class[0]).isSupported)return;
                JSONObject obj = urlCommand.getArgumentsDict();
                // A missing advUrl passes "" to the ad container. The reply goes out right after
                // the container call returns.
                String advUrl = obj.optString("advUrl", "");
                CtripH5Manager.goToH5AdvContainer(mContext, advUrl);
                callBackToH5(urlCommand.getCallbackTagName(), null);
            }
        });
    }

    /**
     * Sends {downloadUrl, error_code} only when both the tag and the URL are non-empty; otherwise
     * it does nothing.
     */
    private void callbackForDownloadFaild(String downloadUrl, String errorCode, String callbackTag) {
        if(PatchProxy.proxy(new Object[]{downloadUrl,errorCode,callbackTag}, this, changeQuickRedirect , false , 4235 , new Class[]{String.class,String.class,String.class}).isSupported)return;
        if (!StringUtil.emptyOrNull(callbackTag) && !StringUtil.emptyOrNull(downloadUrl)) {
            JSONObject returnObj = null;
            try {
                returnObj = new JSONObject();
                returnObj.put("downloadUrl", downloadUrl);
                returnObj.put("error_code", errorCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackToH5(callbackTag, returnObj);
        }
    }

    /**
     * Blocking download through a synchronous OkHttp call. It must run off the main thread, as in
     * savePhoto, because Android rejects network access on the main thread. Returns true only for
     * a complete 200 response.
     */
    public static boolean downloadFileV2(String url, String desFilePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url,desFilePath}, null, changeQuickRedirect , true , 4236 , new Class[]{String.class,String.class});
        if(proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean success = false;
        // An empty URL or path returns false without touching the file system.
        if (StringUtil.emptyOrNull(url) || StringUtil.emptyOrNull(desFilePath))
            return false;

        final String lowerUrl = url.toLowerCase();
        File file = new File(desFilePath);
        // The scheme check is case-insensitive. Any other scheme returns false without a request
        // or file access.
        if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
            FileOutputStream outputStream = null;
            BufferedInputStream inputStream = null;
            try {

                Request request = new Request.Builder().url(url).build();

                Response response = CtripHTTPClientV2.getInstance().getOkHttpClient().newCall(request).execute();

                // Any final status other than 200 counts as failure, including other 2xx codes.
                if (response.code() == 200) {

                    // OkHttp reports -1 when the server gives no length.
                    long lenghtOfFile = response.body().contentLength();

                    InputStream is = response.body().byteStream();
                    inputStream = new BufferedInputStream(is);
                    outputStream = new FileOutputStream(file);

                    // Copies the body in 1024-byte chunks while counting the bytes written.
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = inputStream.read(data)) != -1) {
                        total += count;
                        outputStream.write(data, 0, count);
                    }
                    // A known length must equal the byte count. A length of 5000 with 4096 bytes
                    // received fails, while an unknown length of -1 accepts whatever arrived, even
                    // 0 bytes.
                    if (lenghtOfFile > 0 && total != lenghtOfFile) {
                        success = false;
                    } else {
                        success = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != outputStream)
                        outputStream.close();
                } catch (Exception e) {
                }
                try {
                    if (null != inputStream)
                        inputStream.close();
                } catch (Exception e) {
                }
                // Runs after both streams are closed, so a partial or failed file is removed from
                // desFilePath.
                if (!success && file.exists()) {
                    file.delete();
                }
            }
        }
        return success;
    }

    /**
     * Starts an APK install view for the file at filePath through the app's FileProvider. An empty
     * path does nothing.
     */
    private void downloadFinishForZero(String filePath) {
        if(PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect , false , 4240 , new Class[]{String.class}).isSupported)return;
        if (StringUtil.emptyOrNull(filePath)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        // The authority is packageName + ".fileprovider". The manifest's provider must declare
        // that authority and cover this file's folder, or getUriForFile throws
        // IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        // setFlags replaces any earlier flags, so NEW_TASK must be set before the grant flags are
        // added.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mContext.startActivity(intent);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the "shortcut" folder of persistent storage.
     * Returns true once the stream is written, flushed and closed; returns false if no save target
     * or stream could be had, or writing threw.
     */
    private static boolean isSaveFileSuccess(Context context, Bitmap incomingFile, String suffix) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context,incomingFile,suffix}, null, changeQuickRedirect , true , 4242 , new Class[]{Context.class,Bitmap.class,String.class});
        if(proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean incomingFileIsTemporary = true;
        boolean isSuccess = false;
        // The name is suffix + current millis + ".jpg". With savePhoto's default name, this gives
        // "image.jpg<millis>.jpg".
        FileUtil.SaveResult saveResult = FileUtil.saveFileToPersistentStorage(suffix + System.currentTimeMillis() + ".jpg", "shortcut", incomingFileIsTemporary);
        if (saveResult != null) {
            OutputStream stream = saveResult.openFile();
            if (stream != null) {
                try {
                    incomingFile.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.flush();
                    stream.close();
                    isSuccess = true;
                    // The media scan broadcast is sent only when the old storage strategy produced
                    // a file, so that the image appears in the gallery.
                    if (saveResult.getFileUsingOldStrategy() != null) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveResult.getFileUri());
                        context.sendBroadcast(mediaScanIntent);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * Result of saveBmpFileToDisk. For each permission outcome exactly one method is called;
     * neither is called when bmp or context is null.
     */
    public interface ImageSaveCallback {
        void onSuccess();
        void onFail();
    }
    /**
     * context must be an Activity, because it is cast for the permission request. The save itself
     * runs inside the permission callback.
     */
    public static void saveBmpFileToDisk(final Context context, final Bitmap bmp, final String fileName, final ImageSaveCallback imageSaveCallback) {
        if(PatchProxy.proxy(new Object[]{context,bmp,fileName,imageSaveCallback}, null, changeQuickRedirect , true , 4241 , new Class[]{Context.class,Bitmap.class,String.class,ImageSaveCallback.class}).isSupported)return;
        // A one-element array so the anonymous callback can assign the result.
        final boolean[] isSaveSuccess = {false};
        if (bmp == null || context == null) {
            return;
        }
        CTPermissionHelper.requestPermissions((Activity) context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] results) {
                if(PatchProxy.proxy(new Object[]{strings,results}, this, changeQuickRedirect , false , 4259 , new Class[]{String[].class,CTPermissionHelper.PermissionResult[].class}).isSupported)return;
                // Only the first permission entry is checked. A refusal, or a save that returns
                // false, reports onFail.
                if ("android.permission.WRITE_EXTERNAL_STORAGE".equalsIgnoreCase(strings[0])
                        && results[0].grantResult == PackageManager.PERMISSION_GRANTED) {
                    isSaveSuccess[0] = isSaveFileSuccess(context, bmp, fileName);
                    if (isSaveSuccess[0])
                        imageSaveCallback.onSuccess();
                    else
                        imageSaveCallback.onFail();
                } else {
                    imageSaveCallback.onFail();
                }
            }

            @Override
            public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] results) {
                if(PatchProxy.proxy(new Object[]{s,strings,results}, this, changeQuickRedirect , false , 4260 , new Class[]{String.class,String[].class,CTPermissionHelper.PermissionResult[].class}).isSupported)return;
                imageSaveCallback.onFail();
            }
        });
    }

    /**
     * Saves through saveBmpFileToDisk with h5Activity and maps the outcome to the page: null data
     * on success, error "(-203)..." on failure. With no activity nothing is saved and no reply is
     * sent.
     */
    private void saveBmpFileToShortcut(Bitmap bitmap, String imageName, final String callbackTag) {
        if(PatchProxy.proxy(new Object[]{bitmap,imageName,callbackTag}, this, changeQuickRedirect , false , 4243 , new Class[]{Bitmap.class,String.class,String.class}).isSupported)return;
        saveBmpFileToDisk(h5Activity, bitmap, imageName, new ImageSaveCallback() {
            @Override
            public void onSuccess() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4261 , new Class[0]).isSupported)return;
                callBackToH5(callbackTag, null);
            }

            @Override
            public void onFail() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4262 , new Class[0]).isSupported)return;
                callBackToH5(callbackTag, "(-203)保存到相册失败", null);
            }
        });

    }


    @JavascriptInterface
    public void getSimpleRiskControlInfo(final String url) {
        if(PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect , false , 4222 , new Class[]{String.class}).isSupported)return;
        writeLog(url);
        final H5URLCommand urlCommand = new H5URLCommand(url);
        // The bus result is cast straight to JSONObject and sent on the calling bridge thread; a
        // null result goes out as null data.
        JSONObject needreturnObj = (JSONObject)Bus.callData(mContext, "userCenter/UC_GET_SIMPLE_RISK_CONTROL_INFO");
        callBackToH5(urlCommand.getCallbackTagName(), needreturnObj);
    }

    @JavascriptInterface
    public void backToHome(final String urlCommandJson) {
        if(PatchProxy.proxy(new Object[]{urlCommandJson}, this, changeQuickRedirect , false , 4221 , new Class[]{String.class}).isSupported)return;
        writeLog(urlCommandJson);
        H5URLCommand urlCommand = new H5URLCommand(urlCommandJson);
        JSONObject object = urlCommand.getArgumentsDict();
        String tabId = "";
        try {
            // A missing tabId reads as "" and is passed to the home call as is. No reply is sent
            // to the page.
            tabId = object.optString("tabId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bus.callData(mContext, "userCenter/UC_GO_HOME", tabId);
    }

    //region拨号电话
    @JavascriptInterface
    public void callPhone(String urlCommandJson) {
        if(PatchProxy.proxy(new Object[]{urlCommandJson}, this, changeQuickRedirect , false , 4219 , new Class[]{String.class}).isSupported)return;
        writeLog(urlCommandJson);
        final H5URLCommand urlCommand = new H5URLCommand(urlCommandJson);
        // Stored in the shared urlCommand field before the permission request, as scanQRCode also
        // does.
        this.urlCommand = urlCommand;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4276 , new Class[0]).isSupported)return;
                if (h5Activity != null) {
                    CTPermissionHelper.requestPermissions(h5Activity,
                            new String[]{"android.permission.CALL_PHONE"},
                            new CTPermissionHelper.CTPermissionCallback() {
                                public void onPermissionCallback(String[] s, CTPermissionHelper.PermissionResult[] result) {
                                    if(PatchProxy.proxy(new Object[]{s,result}, this, changeQuickRedirect , false , 4277 , new Class[]{String[].class,CTPermissionHelper.PermissionResult[].class}).isSupported)return;
                                    // Same rule as scanQRCode: only the first permission decides,
                                    // empty arrays get no reply, and a refusal sends "No
                                    // Permissions".
                                    if (s != null && s.length > 0 && result != null && result.length > 0) {
                                        if ("android.permission.CALL_PHONE"
                                                .equalsIgnoreCase(s[0])
                                                && result[0].grantResult == PackageManager.PERMISSION_GRANTED) {
                                            callPhoneAfterPermission(urlCommand);
                                        } else {
                                            callBackToH5(urlCommand.getCallbackTagName(), "No Permissions", null);
                                        }
                                    }
                                }

                                @Override
                                public void onPermissionsError(String requestPermission,
                                                               String[] permissions,
                                                               CTPermissionHelper.PermissionResult[] results) {
                                    if(PatchProxy.proxy(new Object[]{requestPermission,permissions,results}, this, changeQuickRedirect , false , 4278 , new Class[]{String.class,String[].class,CTPermissionHelper.PermissionResult[].class}).isSupported)return;
                                    // A permission request error is only logged, so the page gets
                                    // no answer.
                                    LogUtil.e(TAG, "request permission error:" + requestPermission);
                                }
                            });
                }
            }
        });

    }

    @Override
    public void callPhoneAfterPermission(final H5URLCommand command) {
        if(PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect , false , 4220 , new Class[]{H5URLCommand.class}).isSupported)return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4282 , new Class[0]).isSupported)return;
                // Missing arguments yield an empty phone, pageId and businessCode. The call bus
                // entry receives the activity both as its context and as its first argument.
                JSONObject params = command.getArgumentsDict();
                String phone = "";

                String pageId = "";
                String businessCode = "";

                if (null != params) {
                    phone = params.optString("phone", "");
                    pageId = params.optString("pageId", "");
                    businessCode = params.optString("businessCode", "");
                }
                if (h5Activity != null) {
                    Bus.callData(h5Activity, "call/goCall", h5Activity, phone, businessCode,pageId);
                }
                // Replies with null data after the call request, including when there was no
                // activity.
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }
    //endregion

    /**
     * 读取复制的字符串
     *
     * @param urlCommandJson: <br>
     *                        <ul>
     *                        <li>callbackTag:拿到值后回调给js</li>
     *                        <li>callbackForH5(function(data){
     *                        data:{<br>
     *                        copiedString:<br>
     *                        }</li>
     *                        </ul>
     */
    @JavascriptInterface
    public void readCopiedStringFromClipboard(String urlCommandJson) {
        if(PatchProxy.proxy(new Object[]{urlCommandJson}, this, changeQuickRedirect , false , 4232 , new Class[]{String.class}).isSupported)return;
        writeLog(urlCommandJson);
        final H5URLCommand urlCommand = new H5URLCommand(urlCommandJson);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4286 , new Class[0]).isSupported)return;
                JSONObject copiedObject = null;
                try {
                    // readCopyInfo catches its own failures, so the reply carries copiedString; it
                    // is "" when reading failed.
                    String copiedString = readCopyInfo();
                    copiedObject = new JSONObject();
                    copiedObject.put("copiedString", copiedString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(urlCommand.getCallbackTagName(), copiedObject);

            }
        });

    }

    /**
     * Returns the clipboard text, or "" on any failure, and shows a success or failure toast
     * either way. An empty clipboard makes getText() return null, whose toString throws, so that
     * case gives "" and the failure toast.
     */
    public static String readCopyInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect , true , 4255 , new Class[]{});
        if(proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String copiedString = "";
        try{
            // Uses the application-wide context from FoundationContextHolder rather than the
            // plugin's context.
            ClipboardManager clipboardManager = (ClipboardManager) FoundationContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            copiedString = clipboardManager.getText().toString();
            CommonUtil.showToast(FoundationContextHolder.getContext().getString(R.string.crn_copy_sucess_hint));
        }catch (Exception e){
            CommonUtil.showToast(FoundationContextHolder.getContext().getString(R.string.crn_copy_failure_hint));
        }
        return copiedString;
    }

    /**
     * 刷新native页面
     *
     * @param info: <li>callbackTag:点击回调</li>
     *              <li>pageName:页面名称</li>
     */
    @JavascriptInterface
    public void refreshNativePage(final String info) {
        if(PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect , false , 4224 , new Class[]{String.class}).isSupported)return;
        writeLog(info);
        final H5URLCommand urlCommand = new H5URLCommand(info);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4283 , new Class[0]).isSupported)return;
                JSONObject argumentsDict = urlCommand.getArgumentsDict();

                try {
                    // Sends a local broadcast with action TAG_UPDATE_NATIVE_PAGE. Receivers get
                    // the whole arguments JSON as "info" and the pageName ("" when absent). With
                    // no arguments, the intent has no extras.
                    Intent nativePage = new Intent(TAG_UPDATE_NATIVE_PAGE);
                    if (argumentsDict != null) {
                        nativePage.putExtra("info", argumentsDict.toString());
                        String pageName = argumentsDict.optString("pageName", "");
                        nativePage.putExtra("pageName", pageName);
                    }
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(nativePage);
                } catch (Exception e) {
                }

                // Answered even when the broadcast failed, since any exception above is swallowed.
                callBackToH5(urlCommand.getCallbackTagName(), null);
            }
        });

    }

    /**
     * 显示软键盘
     *
     * @param input
     */

    @JavascriptInterface
    public void showSoftInput(String input) {
        if(PatchProxy.proxy(new Object[]{input}, this, changeQuickRedirect , false , 4254 , new Class[]{String.class}).isSupported)return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4281 , new Class[0]).isSupported)return;
                // Needs a live activity with a focused view. The input argument is not read, and
                // no reply is sent.
                if (h5Activity != null && !h5Activity.isFinishing()) {
                    View view = h5Activity.getCurrentFocus();
                    if (view != null) {
                        try {
                            InputMethodManager inputMethodManager = (InputMethodManager) h5Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(view, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    @JavascriptInterface
    public void sgDAV(String input) {
        if(PatchProxy.proxy(new Object[]{input}, this, changeQuickRedirect , false , 4252 , new Class[]{String.class}).isSupported)return;
        // The command is parsed, but the result is not kept or answered.
        new H5URLCommand(input);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4279 , new Class[0]).isSupported)return;
                // Does nothing unless the app build is debuggable. When it is, the method turns on
                // the log switches and debug files and asks the webdav bus entry to start its
                // server.
                if (!DeviceUtil.isApkDebugable(FoundationContextHolder.getContext())) return;
                try {
                    LogUtil.setxlgEnable(true);
                    LogUtil.makeDebugFile(true);
                    LogUtil.makeNetworkDebugFile(true);
                    Bus.asyncCallData(h5Activity, "webdav/startupserver", null);
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        });
    }

    @JavascriptInterface
    public void appShowVRBrower(final String commandJson) {
        if(PatchProxy.proxy(new Object[]{commandJson}, this, changeQuickRedirect , false , 4253 , new Class[]{String.class}).isSupported)return;
        final H5URLCommand urlCommand = new H5URLCommand(commandJson);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4280 , new Class[0]).isSupported)return;
                JSONObject object = urlCommand.getArgumentsDict();
                JSONArray imageURLs = null;
                JSONArray thumbnailsURLs = null;
                JSONArray titles = null;
                try {
                    imageURLs = object.optJSONArray("imageURLs");
                    thumbnailsURLs = object.optJSONArray("thumbnailsURLs");
                    titles = object.optJSONArray("titles");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                List<String> imageUrlList = new ArrayList<>();
                List<String> thumbnailsUrlList = new ArrayList<>();
                List<String> imagesTitleList = new ArrayList<>();
                // Each missing array gives an empty list. The three lists are passed on without
                // checking that their lengths match.
                for (int i = 0; imageURLs != null && i < imageURLs.length(); i++) {
                    imageUrlList.add(imageURLs.optString(i));
                }

                if (thumbnailsURLs != null) {
                    for (int i = 0; i < thumbnailsURLs.length(); i++) {
                        thumbnailsUrlList.add(thumbnailsURLs.optString(i));
                    }
                }

                if (titles != null) {
                    for (int i = 0; i < titles.length(); i++) {
                        imagesTitleList.add(titles.optString(i));
                    }
                }

                // h5Activity is passed as is to the VR view bus call, even when it is null.
                Bus.callData(h5Activity, "ctripar/show_vrview", imageUrlList, thumbnailsUrlList, imagesTitleList);
                JSONObject returnObj = new JSONObject();
                try {
                    // Replies {status:true} once the bus call returns, whatever that call did.
                    returnObj.put("status", true);
                    ;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(urlCommand.getCallbackTagName(), returnObj);

            }
        });
    }

    /**
     * Runs a JavaScript expression in the page and returns its value to listener later. The
     * listener is stored under a seqId, and the expression is wrapped in a script that evaluates
     * it and calls window.<TAG>.setValue with {va, seqId}. setValue then hands va back through
     * mHandler.
     */
    public void asyncExcuteJS(final String expression, final H5WebView.JavaScriptExecuteResultListener listener) {
        if(PatchProxy.proxy(new Object[]{expression,listener}, this, changeQuickRedirect , false , 4239 , new Class[]{String.class,H5WebView.JavaScriptExecuteResultListener.class}).isSupported)return;
        String loadUrl = "";
        if (h5Fragment != null) {
            loadUrl = h5Fragment.getLoadURL();
        }
        // When the page's load URL contains this marker, no script is sent and the listener is
        // neither stored nor called.
        if (loadUrl != null && loadUrl.contains("x1e_o28")) {
            LogUtil.e("x1e_o28: return async execute js:" + expression);
            return;
        }
        synchronized (this) {
            // seqId is the current millisecond time as a decimal string; setValue uses it as the
            // key to find the listener.
            final String seqId = "" + System.currentTimeMillis();
            // A null listener still sends the script, but setValue will find nothing to call for
            // its seqId.
            if (listener != null) {
                asyncExecuteListenerMap.put(seqId, listener);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4258 , new Class[0]).isSupported)return;
                    // 执行结果通过setValue带着seqId回传
                    if (h5Fragment != null && h5Fragment.mWebView != null) {
                        // The expression is placed inside eval('...') as given, so it must not
                        // contain unescaped single quotes or line breaks. The fragment's web view
                        // is tried first.
                        String js = "javascript:window." + TAG
                                + ".setValue((function(){try {ret={}; ret.va=eval('" + expression + "');ret.seqId="
                                + seqId + "; return JSON.stringify(ret);}catch(exception) { return {}}})())";
                        h5Fragment.mWebView.executeJS(js);
                    } else if (mWebView != null) {
                        // Fallback for plugins built from a bare web view. With neither web view
                        // present, the script is dropped and the stored listener stays in the map.
                        String js = "javascript:window." + TAG
                                + ".setValue((function(){try {ret={}; ret.va=eval('" + expression + "');ret.seqId="
                                + seqId + "; return JSON.stringify(ret);}catch(exception) { return {}}})())";
                        mWebView.executeJS(js);
                    }
                }
            });
        }
    }

    /**
     * Listener-interface entry point; it forwards unchanged to asyncExcuteJS.
     */
    @Override
    public void asyncExecuteJS(String expression, H5WebView.JavaScriptExecuteResultListener listener) {
        if(PatchProxy.proxy(new Object[]{expression,listener}, this, changeQuickRedirect , false , 4238 , new Class[]{String.class,H5WebView.JavaScriptExecuteResultListener.class}).isSupported)return;
        asyncExcuteJS(expression, listener);
    }

    /**
     * Receives the {va, seqId} JSON from the injected script. It uses the same lock as
     * asyncExcuteJS and clear. Unparseable input or an unknown seqId is ignored.
     */
    @JavascriptInterface
    public void setValue(String result) {
        if(PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect , false , 4231 , new Class[]{String.class}).isSupported)return;
        synchronized (this) {
            try {
                final JSONObject jsonObj = new JSONObject(result);
                String seqId = jsonObj.optString("seqId", "");
                // va is read later on mHandler as a string, "" when missing.
                final H5WebView.JavaScriptExecuteResultListener listener = asyncExecuteListenerMap.get(seqId);
                LogUtil.d("js check", "async js execute:" + result);
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4285 , new Class[0]).isSupported)return;
                            String value = jsonObj.optString("va", "");
                            writeLog("MLog async js execute:" + value);
                            if (listener != null) {
                                listener.onResult(value);
                            }
                        }
                    });
                    // Removed right after posting, so each seqId fires its listener at most once,
                    // even if the page calls setValue again with the same id.
                    asyncExecuteListenerMap.remove(seqId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 增加在浏览大图状态下，新增大图到大图浏览器的前面
     *
     * @param addCommandJson :<br>
     *                       <ul>
     *                       <li>photoList:[] 大图列表中的图片列表</li>
     *                       </ul>
     */
    @JavascriptInterface
    public void insertFrontPhotos(final String addCommandJson) {
        if(PatchProxy.proxy(new Object[]{addCommandJson}, this, changeQuickRedirect , false , 4248 , new Class[]{String.class}).isSupported)return;
        final H5URLCommand urlCommand = new H5URLCommand(addCommandJson);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect , false , 4270 , new Class[0]).isSupported)return;
                if (null == h5Activity)
                    return;
                JSONObject object = urlCommand.getArgumentsDict();
                if (null == object)
                    return;
                // Parses the raw command string rather than the arguments dict, unlike
                // showPhotoBroswerWithScrollCallback. The dict is only checked for null.
                String argumentsContent = addCommandJson;
                NativePhotoBrowserModule.GalleryShowParams galleryShowParams = ReactNativeJson.parse(argumentsContent, NativePhotoBrowserModule.GalleryShowParams.class);
                if (null == galleryShowParams || null == galleryShowParams.photoList) {
                    LogUtil.e("galleryShowParams or images null");
                    return;
                }

                ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
                for (CRNImageItem crnItem : galleryShowParams.photoList) {
                    ImageItem item = crnItem.toImageItem();
                    imageItems.add(item);
                }

                // Posted over the event bus for an open viewer to place these items before its
                // current ones. No reply goes to the page.
                PhotoViewDetailActivity.InsertFrontPhotoEvent event = new PhotoViewDetailActivity.InsertFrontPhotoEvent();
                event.photoList = imageItems;
                CtripEventBus.post(event);
            }
        });
    }

    /**
     * 监听大图浏览界面的加载更多事件.
     *
     * @param event 大图浏览界面事件原型
     */
    @Subscribe
    public void onGalleryLoadMore(PhotoViewDetailActivity.LoadMoreGalleryEvent event) {
        if(PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect , false , 4249 , new Class[]{PhotoViewDetailActivity.LoadMoreGalleryEvent.class}).isSupported)return;
        if (event == null) {
            return;
        }

        // Events marked fromCRN are ignored. The others go to the page as the
        // "hy_inner_photo_browser_scroll" message with {scrollCallbackInfo:{listIndex,
        // imageItem}}. Delivery relies on the register call in init(H5WebView).
        if (!event.fromCRN) {
            JSONObject params = new JSONObject();
            try {
                JSONObject callbackInfo = new JSONObject();
                callbackInfo.put("listIndex", event.listIndex);
                callbackInfo.put("imageItem", event.imageItem.toJSon());
                params.put("scrollCallbackInfo", callbackInfo);
                CtripEventCenter.getInstance().sendMessage("hy_inner_photo_browser_scroll", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
