/*
 * Static registry for the three strategy objects, supplied by the host app, that the hybrid web
 * container depends on: view and dialogs, business services, and URL routing. init stores them and
 * registers a page flow provider that describes H5Container activities to CTUserPageFlow. The
 * getters return null until init has run. The nested interfaces define what an embedding app must
 * implement, and openPermissionDialog is a plain flag that is set and read through its accessors.
 */
package ctrip.android.view.h5v2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5v2.interfaces.H5FragmentWebChromeClientListener;
import ctrip.android.view.h5v2.interfaces.H5WebViewClientListener;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.foundation.pageflow.CTUserPageFlow;
import ctrip.foundation.util.CtripURLUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HybridConfigV2 {

    public static ChangeQuickRedirect changeQuickRedirect;
    //UI界面相关的需要抽取出来
    private static HybridViewConfig mHybridViewConfig;
    //需要热更,可能根据不同业务有区别
    private static HybridBusinessConfig mHybridBusinessConfig;
    //跳转相关,可能根据不同业务有区别
    private static HybridUrlConfig mHybridUrlConfig;

    /**
     * 用于主工程启动权限配置界面
     */
    private static boolean openPermissionDialog;

    public static HybridViewConfig getHybridViewConfig() {
        return mHybridViewConfig;
    }

    public static HybridBusinessConfig getHybridBusinessConfig() {
        return mHybridBusinessConfig;
    }

    public static HybridUrlConfig getHybridUrlConfig() {
        return mHybridUrlConfig;
    }


    /**
     * The configs are replaced on every call, and each call passes a new provider to
     * addPageFlowInfoProvider.
     */
    public static void init(HybridViewConfig hvc, HybridBusinessConfig hbc, HybridUrlConfig huc) {
        if (PatchProxy.proxy(new Object[]{hvc, hbc, huc}, null, changeQuickRedirect, true, 29509, new Class[]{HybridViewConfig.class, HybridBusinessConfig.class, HybridUrlConfig.class}).isSupported)
            return;
        mHybridViewConfig = hvc;
        mHybridBusinessConfig = hbc;
        mHybridUrlConfig = huc;
        // The provider answers only for H5Container activities whose load URL is not null; for any
        // other activity both methods return null.
        CTUserPageFlow.INSTANCE().addPageFlowInfoProvider(new CTUserPageFlow.PageFlowInfoProvider() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public CTUserPageFlow.PageFlowExtInfo getPageExtInfo(Activity activity) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 29511, new Class[]{Activity.class});
                if (result.isSupported) {
                    return (CTUserPageFlow.PageFlowExtInfo) result.result;
                }
                if (activity instanceof H5Container) {
                    H5Container h5Container = (H5Container) activity;
                    if (h5Container.getLoadURL() != null) {
                        String loadUrl = h5Container.getLoadURL();
                        CTUserPageFlow.PageFlowExtInfo pageFlowExtInfo = new CTUserPageFlow.PageFlowExtInfo();
                        // The url field gets CtripURLUtil.miniUrl(loadUrl), while the unconverted
                        // loadUrl drives the classification below.
                        pageFlowExtInfo.url = CtripURLUtil.miniUrl(loadUrl);
                        pageFlowExtInfo.pageType = "H5";
                        pageFlowExtInfo.className = activity.getClass().getCanonicalName();
                        // Online http pages are named by their formatted URL and carry no pkgId.
                        // Other URLs are treated as offline package pages: they are named by
                        // hybrid module and tagged with the in-use package's ID, or with an empty
                        // string when no package is found.
                        if (CtripURLUtil.isOnlineHTTPURL(loadUrl)) {
                            pageFlowExtInfo.productName = CtripURLUtil.formatUrl(loadUrl);
                        } else {
                            String productName = PackageUtil.getHybridModuleNameByURL(loadUrl);
                            pageFlowExtInfo.productName = productName;
                            // 尽量查询真实离线包信息
                            PackageModel packageModel = PackageUtil.getInUsePackageIfo(productName);
                            pageFlowExtInfo.pkgId = packageModel != null ? packageModel.packageID : "";
                        }
                        return pageFlowExtInfo;
                    }

                }
                return null;
            }

            @Override
            public String getPageInfo(Activity activity) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 29510, new Class[]{Activity.class});
                if (result.isSupported) {
                    return (String) result.result;
                }
                if (activity instanceof H5Container) {
                    H5Container h5Container = (H5Container) activity;
                    if (h5Container.getLoadURL() != null) {
                        String loadUrl = h5Container.getLoadURL();
                        // Caps the URL at 128 characters. For example, a 300-character URL keeps
                        // its first 128, so the result is the class name, a space, then at most
                        // 128 URL characters.
                        if (loadUrl.length() > 128) {
                            loadUrl = loadUrl.substring(0, 128);
                        }
                        return activity.getClass().getCanonicalName() + " " + loadUrl;
                    }
                }
                return null;
            }
        });
    }


    /**
     * Only stored by the setter and returned here; nothing else in this class reads it.
     */
    public static boolean isOpenPermissionDialog() {
        return openPermissionDialog;
    }


    public static void setOpenPermissionDialog(boolean openPermissionDialog) {
        HybridConfigV2.openPermissionDialog = openPermissionDialog;
    }

    /**
     * Callback passed to HybridViewConfig.showDialog to receive the choice between its two
     * buttons.
     */
    public interface DialogClickListener {
        void onPositive();

        void onNegative();
    }

    /**
     * Implemented by the host app to supply the error and loading layouts, the failure text and
     * the dialog display used by the container.
     */
    public interface HybridViewConfig {

        /**
         * 弹出对话框
         */
        void showDialog(Fragment fragment, String title, String message, String posText, String negText,
                        DialogClickListener listener);

        /**
         * 获取H5加载失败画面的布局id
         */
        int getHybridErrorLayoutResId();

        /**
         * 获取H5加载中画面的布局id
         */
        int getHybridLoadingLayoutResId();

        /**
         * 获取加载失败的文案
         */
        String getLoadingFailedText();
    }

    /**
     * Callback given to HybridBusinessConfig.getMessageBoxMsgStatus, through which the message box
     * status is reported back.
     */
    public interface MessageBoxStatusCallback {
        void onHandle(String s, int i);
    }

    /**
     * Business services supplied by the host app: JS bridge plugins, extra HTTP headers, user
     * state, web view listeners and the platform actions the container delegates.
     */
    public interface HybridBusinessConfig {
        /**
         * 获取扩展Id
         */
        String getExtSourceId();

        /**
         * 获取IHTTPHeader
         */
        Map<String, String> getAdditionalHttpHeaders(String s);

        /**
         * 获取JS桥
         */
        List<H5Plugin> getH5Plugins(Object container, H5WebView h5WebView);

        /**
         * 获取WebView客户端监听器
         */
        H5WebViewClientListener getH5WebviewClientListener();

        /**
         * 获取Fragment的WebChromeClient监听器
         */
        H5FragmentWebChromeClientListener getH5FragmentChromeClientListener();

        /**
         * Returns a raw Class, so callers get no compile-time check of which class it is.
         */
        Class getH5TestClazz();

        /**
         * 获取启动H5参数
         */
        JSONObject getHybridInitParams(Context context);

        /**
         * 获取是不是会员登录
         */
        boolean isMemberLogin();

        /**
         * 获取用户Id
         */
        String getUserId();

        /**
         * 存储用户数据
         */
        void putUserData(Context context, String key, String val);

        /**
         * 获取是否允许WebView缩放
         */
        boolean getEnableWebviewZoom();

        /**
         * 获取H5的userAgent
         */
        String getUserAgent();

        /**
         * 下载文件
         */
        void downloadFile(String url, String contentDisposition, String mimetype);

        /**
         * 检查设置Cookie
         */
        void checkToSetCookie();

        /**
         * 获取消息盒子信息状态
         */
        void getMessageBoxMsgStatus(Context context, boolean isResumeCall2Js, MessageBoxStatusCallback callback);

        /**
         * 是否处理WebView SSL错误
         */
        boolean handleWebViewSSLError(SslErrorHandler handler, boolean canUseInternCert);

        /**
         * 是否是海外版本
         */
        boolean isOversea();

        /**
         * 首页是否已创建
         */
        boolean isHomeCreated();

        /**
         * 获取前台Activity
         */
        Activity getCurrentActivity();

        String useragentAppName();

        /**
         * 获取H5业务级Job
         */
        H5BusinessJob getBusinessJob(int type);

        void correctCurrentActivity(CtripBaseActivity currentActivity);

        void commonShare(Activity activity, String title, String content, String url, String imgurl);

        /**
         * filePathCallback has the WebView file-chooser callback type; the selected content URIs
         * are handed back through it.
         */
        void openImageChooser(Activity activity, ValueCallback<Uri[]> filePathCallback);

        void clearMessageBoxMsg();

        /**
         * 打开文件选择器
         */
        boolean onShowFileChooser(Activity mActivity, WebView webView,
                                  ValueCallback<Uri[]> mFilePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        /**
         * 默认隐藏导航栏
         */
        boolean defaultHideNavBar();

        /**
         * 是否需要展示三方加载提示
         */
        boolean isNeedThirdPartyLoadingTips();

        /**
         * 业务级别的log是否需要屏蔽
         */
        boolean blockUBTLogByProductName(Map<String, ?> map);
    }

    /**
     * Navigation hooks supplied by the host app for deciding on URLs and opening them in an H5
     * container.
     */
    public interface HybridUrlConfig {

        /**
         * URL是否需要跳转
         */
        boolean jumpByUrl(String url);

        /**
         * 根据指定标题打开H5
         */
        void openUrl(Context context, String url, String title);

        /**
         * WebView的URL交由外面处理
         */
        boolean webviewUrlHandler(String url);

        /**
         * 跳转
         */
        void goToH5Container(Context context, String url, String title);
    }
}
