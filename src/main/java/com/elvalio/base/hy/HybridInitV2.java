/*
 * Wires the app's hybrid H5 WebView layer into the shared HybridConfigV2 framework. initHybrid
 * first marks URL handling as running in another app and registers a page-ID provider for H5
 * containers. It then passes three callback objects to HybridConfigV2.init: a view config for
 * dialogs and layouts, a business config for users, headers, sharing, file choosing, downloads,
 * init params and the JS plugin list, and a URL config that routes through CTRouter. The static
 * helpers below serve those callbacks: the business config's downloadFile goes through
 * startDownloadFile to doDownloadFile, and getHybridInitParams fills its JSON through
 * supplementInitParams. Nearly every method first offers its call to the Robust PatchProxy and
 * returns the patched result when one is supported.
 */
package com.elvalio.base.hy;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.elvalio.base.env.EnvConfig;
import com.elvalio.base.hy.plugin.h5v2.H5BusinessPluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5FinanceUtilPluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5HttpPluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5HyAppPluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5HySharePluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5HyToolPluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5HyWebViewPluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5ImagePluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5LocatePluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5NavBarPluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5PCenterPluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5PermissionPluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5PersonalRecommendPluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5SchemaPluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5SharePluginV2;
import com.elvalio.base.hy.plugin.h5v2.H5UtilPluginV2;
import com.elvalio.base.util.CFDeviceUtil;
import com.elvalio.base.util.CommonUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.BaseApplication;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.DownloadFileManager;
import ctrip.android.bus.Bus;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.view.h5.input.InputFileChooserHelper;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.HybridDefaultBusinessConfigV2;
import ctrip.android.view.h5v2.plugin.H5BaseUtilPlugin;
import ctrip.android.view.h5v2.plugin.H5BusinessPluginBase;
import ctrip.android.view.h5v2.plugin.H5CtripApplicationPlugin;
import ctrip.android.view.h5v2.plugin.H5DownloaderPlugin;
import ctrip.android.view.h5v2.plugin.H5EncryptPlugin;
import ctrip.android.view.h5v2.plugin.H5EventPlugin;
import ctrip.android.view.h5v2.plugin.H5FilePlugin;
import ctrip.android.view.h5v2.plugin.H5LogPlugin;
import ctrip.android.view.h5v2.plugin.H5NetworkPlugin;
import ctrip.android.view.h5v2.plugin.H5PagePlugin;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5StoragePlugin;
import ctrip.android.view.h5v2.plugin.H5UBTPlugin;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.business.plugin.h5.H5AlbumPluginV2;
import ctrip.business.plugin.h5.H5VideoPluginV2;
import ctrip.business.plugin.h5.calendar.H5CalendarPluginV2;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static entry points and helpers; nothing is instantiated, and all hybrid behaviour
 * lives in the anonymous config objects built inside initHybrid.
 */
public class HybridInitV2 {
    /**
     * Robust hot-patch hook shared by every method and anonymous callback here; each
     * PatchProxy.proxy call reads it to decide whether a patch takes over that call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Must run before any hybrid page is opened, because the framework can only call back into the
     * configs it received through HybridConfigV2.init.
     */
    public static void initHybrid() {

        // Gives a loaded patch the first chance to handle the call; when the result reports
        // isSupported, the whole setup below is skipped.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3618, new Class[0]).isSupported) {
            return;
        }
        // Tells the shared URL utilities that they are running inside an app other than the one
        // they were written for.
        CtripURLUtil.setIsOtherApp(true);

        // Lets foundation code ask any Activity for a page ID, which for hybrid pages is derived
        // from the URL the container loaded.
        FoundationContextHolder.setActivityPageIDProviders(new FoundationContextHolder.ActivityPageIDProvider() {
            @Override
            public String getPageIDForActivity(Activity activity) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect,
                        false, 3622, new Class[]{Activity.class});
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
                // Only H5 containers get an ID; for every other Activity this provider returns
                // null and leaves naming to other code.
                if (activity instanceof H5Container) {
                    String loadURL = ((H5Container) activity).getLoadURL();
                    // Web URLs keep only the part before the query string, and any other URL is
                    // mapped to a sandbox name through the package file path rules.
                    if (loadURL.startsWith("http")) {
                        try {
                            if (loadURL.contains(loadURL)) {
                                loadURL = loadURL.split("\\?")[0];
                            }
                        } catch (Exception e) {
                            loadURL = null;
                        }
                    } else {
                        // Local package URLs have no host to key on, so the sandbox name they map
                        // to serves as the page ID.
                        loadURL = PackageFilePath.getSandboxNameByPageURL(loadURL);
                    }
                    return loadURL;
                } else {
                    return null;
                }
            }
        });
        // The three arguments are the view config, the business config and the URL config, in that
        // order; the framework keeps these objects and calls them back for the rest of the hybrid
        // session.
        HybridConfigV2.init(new HybridConfigV2.HybridViewConfig() {
            @Override
            public void showDialog(Fragment mFragment, String title, String des, String confirm, String cancel, HybridConfigV2.DialogClickListener listener) {
                if (PatchProxy.proxy(new Object[]{mFragment, title, des, confirm, cancel, listener}, this, changeQuickRedirect,
                        false, 3623, new Class[]{Fragment.class, String.class, String.class, String.class, String.class, HybridConfigV2.DialogClickListener.class}).isSupported) {
                    return;
                }
                // Without a fragment there is no FragmentManager to host the dialog, so nothing is
                // shown and neither listener callback fires.
                if (mFragment == null) {
                    return;
                }

                // EXCUTE type gives a dialog with a confirm and a cancel button; title,
                // description and button texts are passed through unchanged from the H5 caller.
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, title);
                builder.setDialogContext(des)
                        .setPostiveText(confirm)
                        .setNegativeText(cancel);
                CtripDialogCallBackContainer callBackContainer = new CtripDialogCallBackContainer();
                // Each button callback forwards to the framework's listener, checking it for null
                // first, so callers may pass no listener when they only need the dialog.
                callBackContainer.negativeClickCallBack = new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                                false, 3624, new Class[0]).isSupported) {
                            return;
                        }

                        if (listener != null) {
                            listener.onNegative();
                        }

                    }
                };
                callBackContainer.positiveClickCallBack = new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3625, new Class[0]).isSupported) {
                            return;
                        }

                        if (listener != null) {
                            listener.onPositive();
                        }

                    }
                };
                // Uses the fragment's own FragmentManager, so the dialog is tied to that
                // fragment's host.
                CtripDialogManager.showDialogFragment(mFragment.getFragmentManager(), builder.creat(), callBackContainer, null, null);

            }

            @Override
            public int getHybridLoadingLayoutResId() {
                // Both layout methods return -1 and getLoadingFailedText returns null, so no
                // app-specific loading or error layout or text is supplied.
                return -1;
            }

            @Override
            public int getHybridErrorLayoutResId() {
                return -1;
            }

            @Override
            public String getLoadingFailedText() {
                return null;
            }
        }, new HybridDefaultBusinessConfigV2() {

            // Only the patch hook is added here; without a patch the framework's default app name
            // for the user agent is used.
            @Override
            public String useragentAppName() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                        false, 3633, new Class[0]);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
                // Delegating to super keeps the framework's default user-agent app name.
                return super.useragentAppName();
            }


            @Override
            public void clearMessageBoxMsg() {
            }


            @Override
            public boolean defaultHideNavBar() {
                return false;
            }

            // Looks up the debug activity by name at runtime, so builds that don't include that
            // class still load; in that case the lookup fails, the stack trace is printed and null
            // is returned.
            @Override
            public Class getH5TestClazz() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3630, new Class[0]);
                if (proxyResult.isSupported) {
                    return (Class) proxyResult.result;
                }
                Class clazz = null;
                try {
                    clazz = Class.forName("com.elvalio.atom.debug.CFDebugActivity");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                return clazz;
            }

            @Override
            public void commonShare(Activity activity, String content, String callbackId, String title, String target) {
                if (PatchProxy.proxy(new Object[]{activity, content, callbackId, title, target},
                        this, changeQuickRedirect, false, 3631, new Class[]{Activity.class, String.class, String.class, String.class, String.class}).isSupported) {
                    return;
                }

                // Wraps the H5 share request in a CTShareModel; the result listener is empty, so
                // the share outcome is not reported back to the page here.
                CTShare ctShare = new CTShare(activity, null);
                CTShareModel shareModel = new CTShareModel(content, callbackId, title, target);
                ctShare.doCommonShare(shareModel, new CTShare.CTShareResultListener() {
                    @Override
                    public void onShareResultBlock(CTShare.CTShareResult shareResult,
                                                   CTShare.CTShareType ctShareType, String json) {

                    }
                });
            }


            @Override
            public String getExtSourceId() {
                return "";
            }

            @Override
            public void checkToSetCookie() {
                //do nothing
            }

            // Current-activity lookup is taken from BaseApplication's tracked top activity and may
            // be null when no activity is in front.
            @Override
            public Activity getCurrentActivity() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3634, new Class[0]);
                if (proxyResult.isSupported) {
                    return (Activity) proxyResult.result;
                }
                return BaseApplication.instance().getCurrentActivity();
            }

            @Override
            public H5BusinessJob getBusinessJob(int jobType) {
                // Job types are plain ints; only type 4 maps to a job, and every other value
                // returns null.
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jobType}, this, changeQuickRedirect, false, 3636, new Class[]{Integer.TYPE});
                if (proxyResult.isSupported) {
                    return (H5BusinessJob) proxyResult.result;
                }
                switch (jobType) {
                    // payment job
                    case 4: {
                        // The job is resolved through the Bus under the
                        // "payment/hybridBusinessJob" key and cast, so the payment module must
                        // register an H5BusinessJob under that key.
                        Object data = Bus.callData(null, "payment/hybridBusinessJob");
                        return (H5BusinessJob) data;
                    }

                    default: {
                        return null;
                    }
                }
            }

            @Override
            public boolean isHomeCreated() {
                return true;
            }

            @Override
            public boolean getEnableWebviewZoom() {
                return false;
            }

            // Starts from the framework's default headers and adds the personalised-recommendation
            // flag, so every H5 request carries that setting.
            @Override
            public Map<String, String> getAdditionalHttpHeaders(String tag) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 3637, new Class[]{String.class});
                if (proxyResult.isSupported) {
                    return (Map<String, String>) proxyResult.result;
                }

                // A null default map is replaced by an empty HashMap so the put below cannot fail
                // on null.
                Map<String, String> headersMap = super.getAdditionalHttpHeaders(tag);
                if (headersMap == null) {
                    headersMap = new HashMap<String, String>();
                }
                // The flag is sent as the string "1" when personal recommendation is on and "0"
                // when off; supplementInitParams sends the same key and value in the init params.
                headersMap.put("x-ctx-personal-recommend", FoundationLibConfig.getBaseInfoProvider().getPersonRecommendConfig() ? "1" : "0");

                return headersMap;
            }

            @Override
            public boolean isMemberLogin() {
                return true;
            }

            @Override
            public String getUserId() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3635, new Class[0]);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
                // Gets the user ID from the user-center module through the Bus with the
                // application context; the cast assumes that module returns a String.
                Object data = Bus.callData(FoundationContextHolder.getContext(), "userCenter/GET_USER_ID");
                return (String) data;
            }

            // The boolean is passed to the patch hook as a Byte (1 for true, 0 for false); without
            // a patch the framework's default SSL handling decides.
            @Override
            public boolean handleWebViewSSLError(SslErrorHandler handler, boolean isAtom) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{handler, Byte.valueOf(isAtom ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3626, new Class[]{SslErrorHandler.class, Boolean.TYPE});
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                return super.handleWebViewSSLError(handler, isAtom);
            }

            @Override
            public boolean onShowFileChooser(Activity activity, WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, webView, filePathCallback, fileChooserParams}, this, changeQuickRedirect, false, 3629, new Class[]{Activity.class, WebView.class, ValueCallback.class, WebChromeClient.FileChooserParams.class});
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                // Hands the WebView file-chooser request to the shared helper and returns true,
                // which tells the WebView the request was taken over and the callback will be
                // answered by the helper.
                InputFileChooserHelper.doShowFileChooserV2(activity, filePathCallback, fileChooserParams);
                return true;
            }

            @Override
            public void getMessageBoxMsgStatus(Context context, boolean isHy, HybridConfigV2.MessageBoxStatusCallback callback) {
            }

            @Override
            public void putUserData(Context context, String key, String value) {
            }

            // Downloads requested by H5 pages go to the static startDownloadFile, which adds the
            // duplicate checks, the toasts and the completion dialog.
            @Override
            public void downloadFile(String url, String savePath, String fileName) {
                if (PatchProxy.proxy(new Object[]{url, savePath, fileName},
                        this, changeQuickRedirect, false, 3632, new Class[]{String.class, String.class, String.class}).isSupported) {
                    return;
                }
                startDownloadFile(url, savePath, fileName);
            }

            // Builds the JSON handed to pages at startup: framework defaults first, then device,
            // environment, location, accessibility and user-center values added by
            // supplementInitParams.
            @Override
            public JSONObject getHybridInitParams(Context context) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 3628, new Class[]{Context.class});
                if (proxyResult.isSupported) {
                    return (JSONObject) proxyResult.result;
                }
                JSONObject params = super.getHybridInitParams(context);
                // A null default from super is replaced with an empty object so the extra fields
                // always have a target.
                if (params == null) {
                    params = new JSONObject();
                }
                // With no context the user-center lookup cannot run, so only the framework
                // defaults are returned.
                if (context == null) return params;
                JSONObject result = supplementInitParams(context, params);
                LogUtil.d("HybridInitParams", result.toString());
                return result;
            };

            // Builds a fresh plugin list for each WebView, so no plugin instance is shared between
            // pages.
            @Override
            public List<H5Plugin> getH5Plugins(Object context, H5WebView webView) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, webView}, this, changeQuickRedirect, false, 3627, new Class[]{Object.class, H5WebView.class});
                if (proxyResult.isSupported) {
                    return (List<H5Plugin>) proxyResult.result;
                }
                // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList to
                // allow the three Bus-supplied plugins to be appended after the 31 built-in ones.
                List<H5Plugin> resultList = new ArrayList<H5Plugin>(Arrays.asList(
                        new H5FilePlugin(),
                        new H5DownloaderPlugin(),
                        new H5PagePlugin(),
                        new H5StoragePlugin(),
                        new H5EventPlugin(),
                        new H5UBTPlugin(),
                        new H5LogPlugin(),
                        new H5EncryptPlugin(),
                        new H5BaseUtilPlugin(),
                        new H5BusinessPluginV2(),
                        new H5HyAppPluginV2(),
                        new H5HyWebViewPluginV2(),
                        new H5NavBarPluginV2(),
                        new H5BusinessPluginBase(),
                        new H5CalendarPluginV2(),
                        new H5AlbumPluginV2(),
                        new H5VideoPluginV2(),
                        new H5SchemaPluginV2(),
                        new H5PersonalRecommendPluginV2(),
                        new H5HySharePluginV2(),
                        new H5SharePluginV2(),
                        new H5HttpPluginV2(),
                        new H5UtilPluginV2(),
                        new H5LocatePluginV2(),
                        new H5PermissionPluginV2(),
                        new H5HyToolPluginV2(),
                        new H5ImagePluginV2(),
                        new H5PCenterPluginV2(),
                        new H5CtripApplicationPlugin(), new H5NetworkPlugin(),
                        new H5FinanceUtilPluginV2()
                ));
                // The Bus lookups need a Context: a Fragment gives its Activity, an Activity is
                // used directly, and any other host falls back to the WebView's own context.
                Context ctx;
                if (context instanceof Fragment){
                    ctx = ((Fragment) context).getActivity();
                }else if (context instanceof Activity){
                    ctx = (Activity) context;
                }else {
                    ctx = webView.getContext();
                }

                // Payment, custom-camera and liveness plugins come from other modules through the
                // Bus, each given the WebView and the original host object, and each result is
                // cast to H5Plugin.
                Object payPluginObj = Bus.callData(ctx, "payment/H5PayPluginV2", webView, context);
                resultList.add((H5Plugin) payPluginObj);

                Object customCameraPluginV2 = Bus.callData(ctx, "payment/CustomCameraPluginV2", webView, context);
                resultList.add((H5Plugin) customCameraPluginV2);

                Object h5LivenessPluginV2 = Bus.callData(ctx, "liveness/H5LivenessPluginV2", webView, context);
                resultList.add((H5Plugin) h5LivenessPluginV2);

                LogUtil.d("JS", "PluginList: " + resultList.toString());
                return resultList;
            }
        }, new HybridConfigV2.HybridUrlConfig() {

            // Returning false here and in webviewUrlHandler leaves every URL to the framework's
            // default handling.
            @Override
            public boolean jumpByUrl(String url) {
                return false;
            }

            // Plain URL opens go through CTRouter with the URL and page title.
            @Override
            public void openUrl(Context context, String url, String title) {
                if (PatchProxy.proxy(new Object[]{context, url, title},
                        this, changeQuickRedirect, false, 3638, new Class[]{Context.class, String.class, String.class}).isSupported) {
                    return;
                }
                // CTRouter picks the target page for the URL, so hybrid links reach native pages
                // through the same routing as the rest of the app.
                CTRouter.openUri(context, url, title);
            }

            @Override
            public void goToH5Container(Context context, String url, String callbackId) {
                if (PatchProxy.proxy(new Object[]{context, url, callbackId},
                        this, changeQuickRedirect, false, 3639, new Class[]{Context.class, String.class, String.class}).isSupported) {
                    return;
                }
                // Opens the URL as a new H5 container through CTRouter, passing the callback ID so
                // the result can be tied to the calling page; the other arguments are fixed
                // values.
                CTRouter.openUri(context, url, callbackId, "", false, true, "");
            }

            @Override
            public boolean webviewUrlHandler(String url) {
                return false;
            }
        });
    }

    /**
     * Package-private entry used by the business config's downloadFile; it only forwards to
     * doDownloadFile.
     */
    static void startDownloadFile(String url, String savePath, String fileName) {
        doDownloadFile(url, savePath, fileName);
    }

    /**
     * Checks the state in a fixed order: an active download of the same URL wins, then an existing
     * file, and only when neither applies is a new background download started.
     */
    private static void doDownloadFile(final String url, final String savePath, final String fileName) {
        if (PatchProxy.proxy(new Object[]{url, savePath, fileName},
                null, changeQuickRedirect, true, 3621, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }

        // Testing the active download first means a second tap during a download only shows the
        // in-progress toast instead of starting a duplicate download.
        if (DownloadFileManager.getInstance().isDownloading(url)) {
            CommonUtil.showToast("PDF文件正在下载中");
        } else if (DownloadFileManager.getInstance().downloadFileIsExist(url, savePath, fileName)) {
            CommonUtil.showToast("PDF文件已存在\r\n" + DownloadFileManager.getInstance().getSavePath(url, savePath, fileName));
        } else {
            // The download call is started off the UI thread; since this code does not fix which
            // thread the callbacks arrive on, each one posts its UI work back to the UI thread.
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3642, new Class[0]).isSupported) {
                        return;
                    }
                    DownloadFileManager.getInstance().downloadFile(url, savePath, fileName, new DownloadFileManager.DownloadFileCallback() {
                        @Override
                        public void beginDownload(String url) {
                            if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3643, new Class[]{String.class}).isSupported) {
                                return;
                            }
                            // Shows the start-of-download toast once the manager reports the
                            // download has begun.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3646, new Class[0]).isSupported) {
                                        return;
                                    }
                                    CommonUtil.showToast("开始下载PDF文件");
                                }
                            });
                        }

                        @Override
                        public void downloadSucceed(final String path) {
                            if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 3644, new Class[]{String.class}).isSupported) {
                                return;
                            }
                            // On success the file is first handed to the media scanner, then the
                            // user is told the saved path.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3647, new Class[0]).isSupported) {
                                        return;
                                    }
                                    // Scanning the finished file registers it with the system
                                    // media index so other apps can find it; the completion
                                    // listener does nothing.
                                    MediaScannerConnection.scanFile(FoundationContextHolder.getContext(), new String[]{path}, null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                public void onScanCompleted(String path, Uri uri) {
                                                }
                                            });
                                    String showStr = "PDF文件下载成功,请到系统文档中查看" + "\r\n" + path;
                                    // A dialog needs a foreground FragmentActivity; if none is
                                    // tracked, the same message falls back to a toast.
                                    FragmentActivity activity = BaseApplication.instance().getCurrentActivity();
                                    if (activity != null) {
                                        // SINGLE type gives a dialog with one acknowledge button;
                                        // the string argument is the dialog's tag, and the message
                                        // holds the success text followed by the path.
                                        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "HYBRIDPDFDOWNLOADSUCCEED");
                                        builder.setDialogContext(showStr)
                                                .setBackable(false)
                                                .setSpaceable(true)
                                                .setSingleText("知道了");
                                        CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), builder.creat(), null, activity);
                                    } else {
                                        CommonUtil.showToast(showStr);
                                    }
                                }
                            });
                        }

                        @Override
                        public void downloadFail(String url, String reason) {
                            if (PatchProxy.proxy(new Object[]{url, reason}, this, changeQuickRedirect, false, 3645, new Class[]{String.class, String.class}).isSupported) {
                                return;
                            }

                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3648, new Class[0]).isSupported) {
                                        return;
                                    }
                                    CommonUtil.showToast("PDF文件下载失败，请重试");
                                }
                            });
                        }
                    });
                }
            });

        }
    }

    /**
     * Opens the image picker and answers the WebView's file callback with the first picked image,
     * or with an empty array when the user cancels.
     */
    private static void doOpenImageChooser(Activity activity, final ValueCallback<Uri[]> uploadMessage) {
        if (PatchProxy.proxy(new Object[]{activity, uploadMessage}, null, changeQuickRedirect, true, 3620, new Class[]{Activity.class, ValueCallback.class}).isSupported) {
            return;
        }
        ImagePicker imagePicker = new ImagePicker(activity);
        // Both callbacks check uploadMessage for null and catch and log any exception, so a
        // failing WebView callback does not escape into the picker.
        imagePicker.openCamera(false, new ImagePickerCallback() {
            @Override
            public void onPickCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3641, new Class[0]).isSupported) {
                    return;
                }
                if (uploadMessage != null) {
                    try {
                        // An empty Uri array, not null, is sent on cancel; the WebView expects its
                        // file-chooser callback to be answered once so later chooser requests can
                        // proceed.
                        uploadMessage.onReceiveValue(new Uri[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.d("onPickCancel", " error " + e);
                    }
                }
            }

            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> arrayList) {
                if (PatchProxy.proxy(new Object[]{arrayList}, this, changeQuickRedirect, false, 3640, new Class[]{ArrayList.class}).isSupported) {
                    return;
                }
                // Only a non-null, non-empty result is delivered, and only its first entry is
                // used; e.g. three picked images give a one-element array holding the first
                // image's original file path.
                if (uploadMessage != null && arrayList != null && arrayList.size() > 0) {
                    try {
                        Uri[] fromFile = new Uri[1];
                        fromFile[0] = Uri.fromFile(new File(arrayList.get(0).originImagePath));
                        uploadMessage.onReceiveValue(fromFile);
                        LogUtil.d("onPickSuccess", arrayList.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.d("onPickSuccess", " error " + e);
                    }
                }

            }
        });
    }


    /**
     * Adds device, environment, location, accessibility and user-center fields to the given params
     * and returns the result; patched results are returned unchanged.
     */
    @NonNull
    public static JSONObject supplementInitParams(Context context, JSONObject params) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, params}, null, changeQuickRedirect, true, 3619, new Class[]{Context.class, JSONObject.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        try {
            params.put("screenPxDensity", CFDeviceUtil.getDisplayMetricRela());
            params.put("subEnv", EnvConfig.getDevEnvSetting().getSubEnv());
            // Cached location is attached only when privacy-restricted mode is off, and each of
            // the address and city is added only if it is non-null.
            if (!FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {
                //geoAddress可能为空
                CTGeoAddress address = CTLocationUtil.getCachedGeoAddress();
                if(address != null) {
                    params.put("geoAddress", address.toJSONObjectForHybrid());
                }
                CTCtripCity ctCity = CTLocationUtil.getCachedCtripCity();
                if(ctCity != null) {
                    params.put("ctripCity", ctCity.toJSONObject());
                }
            }
            // Boolean settings are stored as the strings "1" or "0", not JSON booleans, so pages
            // must compare against these strings.
            params.put("agingAccessibleMode", FoundationLibConfig.getBaseInfoProvider().getAgingAccessibleMode() ? "1" : "0");
            params.put("voiceOverEnabled", FoundationLibConfig.getBaseInfoProvider().getVoiceOverEnabled() ? "1" : "0");
            params.put("privacyRestrictedMode", FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode() ? "1" : "0");
            params.put("x-ctx-personal-recommend", FoundationLibConfig.getBaseInfoProvider().getPersonRecommendConfig() ? "1" : "0");

            // User-center constants arrive as a Map through the Bus, are serialised with fastjson
            // and re-parsed into an org.json object so they can be combined with params.
            String json = JSON.toJSONString((Map) Bus.callData(context, "userCenter/GET_CONSTANTS"));
            // A JSONException at any step skips the rest of the block, and the params filled so
            // far are returned.
            params = CommonUtils.combineJson(params, new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
