/*
 * Sets up the hybrid (WebView/H5) layer for this app and handles PDF downloads that hybrid pages
 * request. initHybrid passes three anonymous configs to HybridConfig.init: one for dialogs and
 * error and loading UI, one for business hooks, and one for URL routing. The business config's
 * addPlugins exposes a fixed set of plugin objects to page JavaScript and also collects them in
 * the plugin list it is given. Downloads start at the business config's downloadFile, go through
 * startDownloadFile into onDownloadFile, run on a background thread, and report back to the user
 * on the UI thread. Every method first asks PatchProxy whether a patch handles the call and
 * returns the patched result if so.
 */
package com.elvalio.base.hybrid;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvalio.base.hy.HybridInitV2;
import com.elvalio.base.hybrid.plugin.H5BusinessPlugin;
import com.elvalio.base.hybrid.plugin.H5HttpPlugin;
import com.elvalio.base.hybrid.plugin.H5HyAppPlugin;
import com.elvalio.base.hybrid.plugin.H5HySharePlugin;
import com.elvalio.base.hybrid.plugin.H5HyToolPlugin;
import com.elvalio.base.hybrid.plugin.H5HyWebViewPlugin;
import com.elvalio.base.hybrid.plugin.H5ImagePlugin;
import com.elvalio.base.hybrid.plugin.H5LocatePlugin;
import com.elvalio.base.hybrid.plugin.H5NavBarPlugin;
import com.elvalio.base.hybrid.plugin.H5PCenterPlugin;
import com.elvalio.base.hybrid.plugin.H5PermissionPlugin;
import com.elvalio.base.hybrid.plugin.H5PersonalRecommendPlugin;
import com.elvalio.base.hybrid.plugin.H5SchemaPlugin;
import com.elvalio.base.hybrid.plugin.H5SharePlugin;
import com.elvalio.base.hybrid.plugin.H5UtilPlugin;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.BaseApplication;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.DownloadFileManager;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.HybridDefaultBusinessConfig;
import ctrip.android.view.h5.input.InputFileChooserHelper;
import ctrip.android.view.h5.plugin.H5BaseLocatePlugin;
import ctrip.android.view.h5.plugin.H5BaseUtilPlugin;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.plugin.H5BusinessPluginBase;
import ctrip.android.view.h5.plugin.H5CtripApplicationPlugin;
import ctrip.android.view.h5.plugin.H5DownloaderPlugin;
import ctrip.android.view.h5.plugin.H5EncryptPlugin;
import ctrip.android.view.h5.plugin.H5EventPlugin;
import ctrip.android.view.h5.plugin.H5FilePlugin;
import ctrip.android.view.h5.plugin.H5LogPlugin;
import ctrip.android.view.h5.plugin.H5NetworkPlugin;
import ctrip.android.view.h5.plugin.H5PagePlugin;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5StoragePlugin;
import ctrip.android.view.h5.plugin.H5UBTPlugin;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.plugin.h5.H5AlbumPlugin;
import ctrip.business.plugin.h5.H5VideoPlugin;
import ctrip.business.plugin.h5.calendar.H5CalendarPlugin;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only static members, so callers use the class without creating an instance.
 */
public class HybridInit {
    /**
     * Shared by every PatchProxy.proxy call in this file, including those in the anonymous
     * classes, which read this static field through the enclosing class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Runs on the caller's thread until the download is handed to a background thread. It shows a
     * toast and returns early if the URL is already downloading or the target file already exists.
     * Otherwise it starts the download and posts each callback's user message back to the UI
     * thread.
     */
    private static void onDownloadFile(final String url, final String savePath, final String fileName) {
        // If a patch supports this call, the patched code replaces the whole body and nothing
        // below runs.
        if (PatchProxy.proxy(new Object[]{url, savePath, fileName}, null, changeQuickRedirect, true, 3957, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        // Checked before the existence test, so a file that is still being written is reported as
        // in progress rather than as already present.
        if (DownloadFileManager.getInstance().isDownloading(url)) {
            CommonUtil.showToast("PDF文件正在下载中");
            return;
        }
        // The toast includes the resolved save path, built from the same three arguments, so the
        // user can find the existing copy.
        if (DownloadFileManager.getInstance().downloadFileIsExist(url, savePath, fileName)) {
            CommonUtil.showToast("PDF文件已存在\r\n" + DownloadFileManager.getInstance().getSavePath(url, savePath, fileName));
            return;
        }

        // The downloader is started off the UI thread. Each callback below hops back with
        // runOnUiThread, because toasts and dialogs have to be shown from the UI thread.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3977, new Class[0]).isSupported) {
                    return;
                }
                // The url parameters of the callbacks shadow the outer url, and the messages shown
                // do not use them.
                DownloadFileManager.getInstance().downloadFile(url, savePath, fileName, new DownloadFileManager.DownloadFileCallback() {
                    @Override
                    public void beginDownload(final String url) {
                        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3978, new Class[]{String.class}).isSupported) {
                            return;
                        }
                        // Only a start message is shown here. Progress is not reported.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3981, new Class[0]).isSupported) {
                                    return;
                                }
                                CommonUtil.showToast("开始下载PDF文件");
                            }
                        });
                    }

                    @Override
                    public void downloadFail(final String url, final String message) {
                        if (PatchProxy.proxy(new Object[]{url, message}, this, changeQuickRedirect, false, 3980, new Class[]{String.class, String.class}).isSupported) {
                            return;
                        }
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3983, new Class[0]).isSupported) {
                                    return;
                                }
                                CommonUtil.showToast("PDF文件下载失败，请重试");
                            }
                        });
                    }

                    @Override
                    public void downloadSucceed(final String path) {
                        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 3979, new Class[]{String.class}).isSupported) {
                            return;
                        }
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3982, new Class[0]).isSupported) {
                                    return;
                                }
                                // Asks the media scanner to index the new file so it shows up in
                                // system file listings. The completion listener is empty, so the
                                // success message below is shown without waiting for the scan to
                                // finish.
                                MediaScannerConnection.scanFile(FoundationContextHolder.getContext(),
                                        new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {

                                            }
                                        });
                                String msg = "PDF文件下载成功,请到系统文档中查看\r\n" + path;
                                // The current activity is taken only at the moment of success. If
                                // it is null, for example when no activity is in the foreground,
                                // the message falls back to a toast.
                                FragmentActivity activity = BaseApplication.instance().getCurrentActivity();
                                if (activity != null) {
                                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "HYBRIDPDFDOWNLOADSUCCEED");
                                    builder.setDialogContext(msg).setBackable(false).setSpaceable(true).setSingleText("知道了");
                                    CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), builder.creat(), null, activity);
                                } else {
                                    CommonUtil.showToast(msg);
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Package-private entry to the private downloader, called by the business config's
     * downloadFile below. It adds no checks of its own.
     */
    static void startDownloadFile(String url, String savePath, String fileName) {
        onDownloadFile(url, savePath, fileName);
    }

    /**
     * Registers the page-ID provider and the three hybrid configs. Each call replaces what the
     * earlier registration installed.
     */
    public static void initHybrid() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3956, new Class[0]).isSupported) {
            return;
        }
        // Runs before the configs are installed, so the URL utility's other-app flag is already
        // set when HybridConfig.init receives them.
        CtripURLUtil.setIsOtherApp(true);
        // Gives page IDs only for H5Container activities and returns null for every other
        // activity. Local or empty URLs map to a sandbox name, and http(s) URLs map to their text
        // before the query string.
        FoundationContextHolder.setActivityPageIDProviders(new FoundationContextHolder.ActivityPageIDProvider() {

            @Override
            public String getPageIDForActivity(Activity activity) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 3959, new Class[]{Activity.class});
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
                // getLoadURL may be empty. That case takes the first branch, so the string is
                // never split.
                if (activity instanceof H5Container) {
                    String realUrl = ((H5Container) activity).getLoadURL();
                    // URLs that do not start with "http", such as package file paths, are mapped
                    // through PackageFilePath to a sandbox name instead of being used as they are.
                    if (TextUtils.isEmpty(realUrl) || !realUrl.startsWith("http")) {
                        return PackageFilePath.getSandboxNameByPageURL(realUrl);
                    } else {
                        try {
                            String[] urls = realUrl.split("\\" + "?");
                            if (realUrl.contains(realUrl)) {
                                return urls[0];
                            }
                            return realUrl;
                        } catch (Exception e) {
                            return null;
                        }
                    }
                } else {
                    return null;
                }
            }
        });
        // Each of the three configs covers one area, and the order of arguments decides which role
        // each one fills.
        HybridConfig.init(new HybridConfig.HybridViewConfig() {
            //设置H5 framework相关自定义UI, 目前是错误页以及Loading页
            @Override
            public int getHybridErrorLayoutResId() {
                // Both layout getters return -1 instead of a layout resource ID, and the failure
                // text is null. No custom error or loading layout is supplied.
                return -1;
            }

            @Override
            public int getHybridLoadingLayoutResId() {
                return -1;
            }

            @Override
            public String getLoadingFailedText() {
                return null;
            }

            // Shows a two-button confirmation on the given fragment's fragment manager. The
            // left-button text goes to the positive button and the right-button text to the
            // negative button, and each click goes to the matching listener method.
            @Override
            public void showDialog(final Fragment fragment, String title, String context, String leftBtn, String rightBtn, final HybridConfig.DialogClickListener listener) {
                if (PatchProxy.proxy(new Object[]{fragment, title, context, leftBtn, rightBtn, listener}, this, changeQuickRedirect, false, 3960, new Class[]{Fragment.class, String.class, String.class, String.class, String.class, HybridConfig.DialogClickListener.class}).isSupported) {
                    return;
                }
                // Without a fragment there is no fragment manager to show the dialog on. The
                // dialog is then dropped silently, and neither listener method is ever called.
                if (fragment == null) {
                    return;
                }
                // The title also serves as the builder's tag argument, so dialogs with the same
                // title share a tag.
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, title);
                builder.setDialogContext(context).setPostiveText(leftBtn).setNegativeText(rightBtn);
                CtripDialogCallBackContainer dialogCallBackContainer = new CtripDialogCallBackContainer();
                //监听negative事件
                dialogCallBackContainer.negativeClickCallBack = new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3961, new Class[0]).isSupported) {
                            return;
                        }
                        if (listener != null) {
                            listener.onNegative();
                        }
                    }
                };
                //监听postive事件
                dialogCallBackContainer.positiveClickCallBack = new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3962, new Class[0]).isSupported) {
                            return;
                        }
                        if (listener != null) {
                            listener.onPositive();
                        }
                    }
                };
                // 显示dialog
                CtripDialogManager.showDialogFragment(fragment.getFragmentManager(), builder.creat(), dialogCallBackContainer, null, null);
            }
        }, new HybridDefaultBusinessConfig() {

            // Each call clears the list and refills it with new plugin instances, registering
            // every one with the WebView as a JavaScript interface. Payment, camera and liveness
            // plugins are then fetched through Bus for the host's context, and the host is
            // attached to the WebView.
            @Override
            public void addPlugins(Object host, H5WebView webView, List<H5Plugin> pluginList) {
                if (PatchProxy.proxy(new Object[]{host, webView, pluginList}, this, changeQuickRedirect, false, 3964, new Class[]{Object.class, H5WebView.class, List.class}).isSupported) {
                    return;
                }
                // A null list is replaced by a local one that the caller never receives. The
                // JavaScript interfaces below are still registered on the WebView either way.
                if (pluginList == null) {
                    pluginList = new ArrayList<>();
                }
                // Earlier entries are removed, so calling this again on the same list does not
                // pile up duplicate plugins.
                pluginList.clear();

                H5FilePlugin filePlugin = new H5FilePlugin();
                H5DownloaderPlugin downloaderPlugin = new H5DownloaderPlugin();
                H5PagePlugin pagePlugin = new H5PagePlugin();
                H5StoragePlugin storagePlugin = new H5StoragePlugin();
                H5EventPlugin eventPlugin = new H5EventPlugin();
                H5UBTPlugin ubtPlugin = new H5UBTPlugin();
                H5LogPlugin logPlugin = new H5LogPlugin();
                H5EncryptPlugin encryptPlugin = new H5EncryptPlugin();
                H5BaseUtilPlugin baseUtilPlugin = new H5BaseUtilPlugin();
                H5BusinessPlugin businessPlugin = new H5BusinessPlugin();
                H5HyAppPlugin hyAppPlugin = new H5HyAppPlugin();
                H5HyWebViewPlugin hyWebViewPlugin = new H5HyWebViewPlugin();
                H5NavBarPlugin navBarPlugin = new H5NavBarPlugin();
                H5Plugin businessPluginBase = new H5BusinessPluginBase();
                H5CalendarPlugin calendarPlugin = new H5CalendarPlugin();
                H5AlbumPlugin albumPlugin = new H5AlbumPlugin();
                H5VideoPlugin videoPlugin = new H5VideoPlugin();
                H5SchemaPlugin schemaPlugin = new H5SchemaPlugin();
                H5PersonalRecommendPlugin personalRecommendPlugin = new H5PersonalRecommendPlugin();
                H5HySharePlugin hySharePlugin = new H5HySharePlugin();
                H5SharePlugin sharePlugin = new H5SharePlugin();
                H5HttpPlugin httpPlugin = new H5HttpPlugin();
                H5UtilPlugin utilPlugin = new H5UtilPlugin();
                // The util plugin and the tool plugin are the only ones given the WebView before
                // registration. The tool plugin gets it both in its constructor and through init.
                utilPlugin.init(webView);
                H5BaseLocatePlugin locatePlugin = new H5LocatePlugin();
                H5PermissionPlugin permissionPlugin = new H5PermissionPlugin();
                H5HyToolPlugin hyToolPlugin = new H5HyToolPlugin(webView);
                hyToolPlugin.init(webView);
                H5ImagePlugin imagePlugin = new H5ImagePlugin();
                H5PCenterPlugin pCenterPlugin = new H5PCenterPlugin();
                H5CtripApplicationPlugin applicationPlugin = new H5CtripApplicationPlugin();
                // The second argument is the global name that page JavaScript uses to reach the
                // object. Most names come from each plugin's TAG, but a few plugins use fixed
                // literal names instead.
                webView.addJavascriptInterface(filePlugin, filePlugin.TAG);
                webView.addJavascriptInterface(downloaderPlugin, downloaderPlugin.TAG);
                webView.addJavascriptInterface(pagePlugin, pagePlugin.TAG);
                webView.addJavascriptInterface(storagePlugin, storagePlugin.TAG);
                webView.addJavascriptInterface(eventPlugin, eventPlugin.TAG);
                webView.addJavascriptInterface(ubtPlugin, ubtPlugin.TAG);
                webView.addJavascriptInterface(logPlugin, logPlugin.TAG);
                webView.addJavascriptInterface(encryptPlugin, encryptPlugin.TAG);
                webView.addJavascriptInterface(baseUtilPlugin, H5BaseUtilPlugin.TAG);
                // These hybrid-prefixed plugins are registered under fixed names rather than a TAG
                // field. Renaming them changes what page scripts must call.
                webView.addJavascriptInterface(businessPlugin, "Business_a");
                webView.addJavascriptInterface(hyAppPlugin, "HyApp_a");
                webView.addJavascriptInterface(hyWebViewPlugin, "HyWebView_a");
                // Written with its full package name, so the TAG comes from this package's
                // H5NavBarPlugin.
                webView.addJavascriptInterface(navBarPlugin, com.elvalio.base.hybrid.plugin.H5NavBarPlugin.TAG);
                webView.addJavascriptInterface(businessPluginBase, businessPluginBase.TAG);
                webView.addJavascriptInterface(calendarPlugin, calendarPlugin.TAG);
                webView.addJavascriptInterface(albumPlugin, albumPlugin.TAG);
                webView.addJavascriptInterface(videoPlugin, videoPlugin.TAG);
                webView.addJavascriptInterface(schemaPlugin, schemaPlugin.TAG);
                webView.addJavascriptInterface(personalRecommendPlugin, personalRecommendPlugin.TAG);
                webView.addJavascriptInterface(hySharePlugin, "HyShare_a");
                webView.addJavascriptInterface(sharePlugin, "Share_a");
                webView.addJavascriptInterface(httpPlugin, httpPlugin.TAG);

                //util plugin
                webView.addJavascriptInterface(utilPlugin, utilPlugin.TAG);

                //locate/geo plugin
                webView.addJavascriptInterface(locatePlugin, locatePlugin.TAG);

                webView.addJavascriptInterface(permissionPlugin, H5PermissionPlugin.TAG);
                webView.addJavascriptInterface(hyToolPlugin, hyToolPlugin.TAG);
                webView.addJavascriptInterface(imagePlugin, imagePlugin.TAG);
                webView.addJavascriptInterface(pCenterPlugin, pCenterPlugin.TAG);
                webView.addJavascriptInterface(applicationPlugin, applicationPlugin.TAG);
                // Created after the others, but it is registered here and placed fourth in
                // pluginList below. Registration order and list order are not the same.
                H5NetworkPlugin networkPlugin = new H5NetworkPlugin();
                webView.addJavascriptInterface(networkPlugin, networkPlugin.TAG);

                // Holds the same local instances that were just registered, in a different order,
                // so each list entry is the object that page script calls.
                pluginList.add(filePlugin);
                pluginList.add(downloaderPlugin);
                pluginList.add(pagePlugin);
                pluginList.add(networkPlugin);
                pluginList.add(storagePlugin);
                pluginList.add(eventPlugin);
                pluginList.add(ubtPlugin);
                pluginList.add(logPlugin);
                pluginList.add(encryptPlugin);
                pluginList.add(baseUtilPlugin);
                pluginList.add(businessPlugin);
                pluginList.add(hyAppPlugin);
                pluginList.add(hyWebViewPlugin);
                pluginList.add(navBarPlugin);
                pluginList.add(businessPluginBase);
                pluginList.add(albumPlugin);
                pluginList.add(videoPlugin);
                pluginList.add(calendarPlugin);
                pluginList.add(schemaPlugin);
                pluginList.add(personalRecommendPlugin);
                pluginList.add(hySharePlugin);
                pluginList.add(sharePlugin);
                pluginList.add(httpPlugin);
                pluginList.add(utilPlugin);
                pluginList.add(locatePlugin);
                pluginList.add(permissionPlugin);
                pluginList.add(hyToolPlugin);
                pluginList.add(imagePlugin);
                pluginList.add(pCenterPlugin);
                pluginList.add(applicationPlugin);
                // The context for the Bus lookups is chosen from the host. A Fragment gives its
                // activity (which can be null if the fragment is detached), an Activity is used as
                // it is, and any other host falls back to the WebView's own context.
                Context currentActivity = null;
                if (host instanceof Fragment) {
                    currentActivity = ((Fragment) host).getActivity();
                } else if (host instanceof Activity) {
                    currentActivity = (Activity) host;
                } else {
                    currentActivity = webView.getContext();
                }
                // These three plugins come from other modules through Bus by route name, with the
                // WebView and host as arguments. They are cast to H5Plugin and added to the list
                // as returned, without checks, and they are not registered as JavaScript
                // interfaces here.
                H5Plugin payPlugin = (H5Plugin) Bus.callData(currentActivity, "payment/H5PayPlugin", webView, host);
                H5Plugin cameraPlugin = (H5Plugin) Bus.callData(currentActivity, "payment/CustomCameraPlugin", webView, host);
                H5Plugin livenessPlugin = (H5Plugin) Bus.callData(currentActivity, "liveness/H5LivenessPlugin", webView, host);
                pluginList.add(payPlugin);
                pluginList.add(cameraPlugin);
                pluginList.add(livenessPlugin);
                // Runs after the list is complete, passing the host and the WebView themselves.
                webView.addPluginAttachedView(host, webView);
                LogUtil.d("JS", "PluginList: " + pluginList.toString());
            }

            // Starts from the base config's parameters, or an empty JSONObject if those are null.
            // HybridInitV2 adds to them only when a context is given.
            @Override
            public JSONObject getHybridInitParams(Context context) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 3965, new Class[]{Context.class});
                if (proxyResult.isSupported) {
                    return (JSONObject) proxyResult.result;
                }
                JSONObject initParams = super.getHybridInitParams(context);
                if (initParams == null) {
                    initParams = new JSONObject();
                }
                // With a null context, the base parameters are returned without HybridInitV2's
                // additions.
                if (context == null) {
                    return initParams;
                }
                initParams = HybridInitV2.supplementInitParams(context, initParams);
                LogUtil.d("HybridInitParams", initParams.toString());
                return initParams;
            }

            // These fixed answers hold for every call: a logged-in member, a created home page,
            // zoom disabled, the nav bar shown by default, and an empty external source ID.
            @Override
            public boolean isMemberLogin() {
                return true;
            }

            @Override
            public boolean onShowFileChooser(H5Fragment host, WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{host, webView, callback, fileChooserParams}, this, changeQuickRedirect, false, 3966, new Class[]{H5Fragment.class, WebView.class, ValueCallback.class, WebChromeClient.FileChooserParams.class});
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                InputFileChooserHelper.doShowFileChooser(host, webView, callback, fileChooserParams);
                return true;
            }

            @Override
            public void clearMessageBoxMsg() {

            }

            // The callback is never called, and neither this method nor the other empty overrides
            // near it does anything.
            @Override
            public void getMessageBoxMsgStatus(Context context, boolean value, HybridConfig.MessageBoxStatusCallback callback) {

            }

            @Override
            public void checkToSetCookie() {
            }

            @Override
            public void putUserData(Context context, String key, String value) {

            }

            @Override
            public boolean isHomeCreated() {
                return true;
            }

            // Reads the same current activity that the PDF success dialog uses, and can return
            // null when there is none.
            @Override
            public Activity getCurrentActivity() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3971, new Class[0]);
                if (proxyResult.isSupported) {
                    return (Activity) proxyResult.result;
                }
                return BaseApplication.instance().getCurrentActivity();
            }

            @Override
            public boolean getEnableWebviewZoom() {
                return false;
            }

            // The user ID comes from the user-center module through Bus and is cast to String. The
            // value is whatever that route returns.
            @Override
            public String getUserId() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3972, new Class[0]);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
                return (String) Bus.callData(FoundationContextHolder.getContext(), "userCenter/GET_USER_ID");
            }

            // Hybrid download requests enter the PDF download flow of this class here.
            @Override
            public void downloadFile(String url, String savePath, String fileName) {
                if (PatchProxy.proxy(new Object[]{url, savePath, fileName}, this, changeQuickRedirect, false, 3969, new Class[]{String.class, String.class, String.class}).isSupported) {
                    return;
                }
                startDownloadFile(url, savePath, fileName);
            }

            // Builds one share model from the four strings and starts the common share on the host
            // activity, with no listener passed to the constructor.
            @Override
            public void commonShare(Activity hostActivity, String shareTitle, String shareSubtitle, String shareUrl, String imageUrl) {
                if (PatchProxy.proxy(new Object[]{hostActivity, shareTitle, shareSubtitle, shareUrl, imageUrl}, this, changeQuickRedirect, false, 3968, new Class[]{Activity.class, String.class, String.class, String.class, String.class}).isSupported) {
                    return;
                }
                CTShare share = new CTShare(hostActivity, null);
                CTShareModel shareModel = new CTShareModel(shareTitle, shareSubtitle, shareUrl, imageUrl);
                // The result listener is empty, so whether the share succeeded, and on which
                // channel, is not passed back to the page.
                share.doCommonShare(shareModel, new CTShare.CTShareResultListener() {
                    @Override
                    public void onShareResultBlock(CTShare.CTShareResult shareResult, CTShare.CTShareType shareType, String s) {

                    }
                });
            }

            @Override
            public String useragentAppName() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3970, new Class[0]);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
                String app = super.useragentAppName();
                return app;
            }

            // Begins with the base headers, or an empty map if those are null. It always adds the
            // personal-recommend header, so a key of the same name from the base is overwritten.
            @Override
            public Map<String, String> getAdditionalHttpHeaders(String url) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 3974, new Class[]{String.class});
                if (proxyResult.isSupported) {
                    return (Map<String, String>) proxyResult.result;
                }
                Map<String, String> httpHeadersMap = super.getAdditionalHttpHeaders(url);
                if (httpHeadersMap == null) {
                    httpHeadersMap = new HashMap<>();
                }
                // The boolean setting is sent as "1" when true and "0" when false.
                httpHeadersMap.put("x-ctx-personal-recommend",
                        FoundationLibConfig
                                .getBaseInfoProvider().getPersonRecommendConfig() ? "1" : "0");
                return httpHeadersMap;
            }

            @Override
            public boolean defaultHideNavBar() {
                return false;
            }

            // Only type 4 returns a job, which is fetched from the payment module through Bus with
            // a null context. Every other type gets null.
            @Override
            public H5BusinessJob getBusinessJob(int type) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 3973, new Class[]{Integer.TYPE});
                if (proxyResult.isSupported) {
                    return (H5BusinessJob) proxyResult.result;
                }
                if (type == 4) {
                    return (H5BusinessJob) Bus.callData(null, "payment/hybridBusinessJob");
                }
                return null;
            }

            @Override
            public String getExtSourceId() {
                return "";
            }

            // Looks up the debug activity class by name at run time. In builds where that class is
            // not present, the exception is printed and null is returned.
            @Override
            public Class getH5TestClazz() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3967, new Class[0]);
                if (proxyResult.isSupported) {
                    return (Class) proxyResult.result;
                }
                try {
                    return Class.forName("com.elvalio.atom.debug.CFDebugActivity");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }

            // No handling is added here, and the decision is left entirely to the base config.
            @Override
            public boolean handleWebViewSSLError(SslErrorHandler handler, boolean result) {
                // The boolean is passed to the proxy boxed as a Byte, 1 or 0, and declared as
                // Boolean.TYPE.
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{handler, new Byte(result ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3963, new Class[]{SslErrorHandler.class, Boolean.TYPE});
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                return super.handleWebViewSSLError(handler, result);
            }
        }, new HybridConfig.HybridUrlConfig() {

            // Both URL hooks return false for every URL.
            @Override
            public boolean webviewUrlHandler(String url) {
                return false;
            }

            @Override
            public boolean jumpByUrl(String url) {
                return false;
            }

            // Opening a URL goes through the router with the caller's context and source.
            @Override
            public void openUrl(Context context, String url, String source) {
                if (PatchProxy.proxy(new Object[]{context, url, source}, this, changeQuickRedirect, false, 3975, new Class[]{Context.class, String.class, String.class}).isSupported) {
                    return;
                }
                CTRouter.openUri(context, url, source);
            }

            // Goes through the same router as openUrl, but with the extra fixed arguments "",
            // false, true and "" for the H5 container case.
            @Override
            public void goToH5Container(Context context, String url, String source) {
                if (PatchProxy.proxy(new Object[]{context, url, source}, this, changeQuickRedirect, false, 3976, new Class[]{Context.class, String.class, String.class}).isSupported) {
                    return;
                }
                CTRouter.openUri(context, url, source, "", false, true, "");
            }
        });
    }

    /**
     * Reads the "whiteSchemes" array from the "H5_Scheme_check" mobile config category. If that
     * config is missing, an empty array is returned.
     */
    private static JSONArray whiteSchemaList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3958, new Class[0]);
        if (proxyResult.isSupported) {
            return (JSONArray) proxyResult.result;
        }
        JSONArray schemeArray = new JSONArray();
        // A null config model returns the empty array right away, before any JSON parsing.
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("H5_Scheme_check");
        if (configModel == null) {
            return schemeArray;
        }

        try {
            JSONObject jsonObj = configModel.configJSON();
            LogUtil.d("H5WebView", "whiteSchemaList jsonObj:" + jsonObj);
            if (jsonObj != null) {
                // optJSONArray gives null when the key is missing or is not an array, so in that
                // case this method returns null instead of the empty array. If configJSON throws,
                // the empty array is kept.
                schemeArray = jsonObj.optJSONArray("whiteSchemes");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return schemeArray;
    }
}
