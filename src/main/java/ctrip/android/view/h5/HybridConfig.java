/*
 * Holds three process-wide callback objects that the H5 layer reads through static getters. It
 * also defines the interfaces they implement: view resources and dialogs, business services, and
 * URL routing. init stores the three objects and registers a page-flow info provider that
 * describes any H5Container activity by its loaded URL. Until init runs, every getter returns
 * null, so init must come before any code asks for a config. The provider gives a short text label
 * and a fuller record. The record's product name comes from the URL itself, or, for local content,
 * from the hybrid package that serves it.
 */
package ctrip.android.view.h5;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.pageflow.CTUserPageFlow;
import ctrip.foundation.util.CtripURLUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HybridConfig {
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
     * These are static fields shared by the whole process. Each init call overwrites all three,
     * including with null.
     */
    private static HybridViewConfig mHybridViewConfig;
    private static HybridBusinessConfig mHybridBusinessConfig;
    private static HybridUrlConfig mHybridUrlConfig;

    public static void init(HybridViewConfig viewConfig,
                            HybridBusinessConfig businessConfig,
                            HybridUrlConfig urlConfig) {
        mHybridViewConfig = viewConfig;
        mHybridBusinessConfig = businessConfig;
        mHybridUrlConfig = urlConfig;
        // Each init call registers a new provider instance with the page-flow singleton.
        CTUserPageFlow.INSTANCE().addPageFlowInfoProvider(new CTUserPageFlow.PageFlowInfoProvider() {
            @Override
            public String getPageInfo(Activity activity) {
                // Any other activity, or an H5 container with no URL yet, yields null.
                if (activity instanceof H5Container) {
                    H5Container h5Activity = (H5Container) activity;
                    if (h5Activity.getLoadURL() != null) {
                        String url = h5Activity.getLoadURL();
                        // The label is the canonical class name, a space, then at most 128
                        // characters of the URL. For example, a 300-character URL keeps only its
                        // first 128 characters.
                        if (url.length() > 128) {
                            url = url.substring(0, 128);
                        }
                        return activity.getClass().getCanonicalName() + " " + url;
                    }
                }
                return null;
            }

            @Override
            public CTUserPageFlow.PageFlowExtInfo getPageExtInfo(Activity activity) {
                if (activity instanceof H5Container) {
                    H5Container h5Activity = (H5Container) activity;
                    if (h5Activity.getLoadURL() != null) {
                        String url = h5Activity.getLoadURL();
                        CTUserPageFlow.PageFlowExtInfo info = new CTUserPageFlow.PageFlowExtInfo();
                        // Only the stored url field is shortened by miniUrl. The full URL is still
                        // used for the checks below.
                        info.url = CtripURLUtil.miniUrl(url);
                        info.pageType = "H5";
                        info.className = activity.getClass().getCanonicalName();
                        // Online HTTP pages are named by their formatted URL and carry no package
                        // id. Other URLs map to a hybrid module, whose in-use package supplies the
                        // id, or an empty string when no package is found.
                        if (CtripURLUtil.isOnlineHTTPURL(url)) {
                            info.productName = CtripURLUtil.formatUrl(url);
                        } else {
                            info.productName = PackageUtil.getHybridModuleNameByURL(url);
                            PackageModel packageModel = PackageUtil.getInUsePackageIfo(info.productName);
                            info.pkgId = packageModel != null ? packageModel.packageID : "";
                        }
                        return info;
                    }
                }
                return null;
            }
        });
    }

    /**
     * Supplies the loading-failure text, the error and loading layout resource ids, and dialog
     * display for the H5 views.
     */
    public interface HybridViewConfig {
        String getLoadingFailedText();

        int getHybridErrorLayoutResId();

        int getHybridLoadingLayoutResId();

        /**
         * Takes the title, content and two button labels for a dialog hosted by the given
         * fragment, plus a listener for the outcome.
         */
        void showDialog(Fragment fragment,
                        String title,
                        String content,
                        String positiveStr,
                        String negativeStr,
                        DialogClickListener listener);
    }

    public interface DialogClickListener {
        void onPositive();

        void onNegative();
    }

    /**
     * Business services the H5 layer calls out to, covering sharing, plugins, file choosing,
     * cookies, SSL errors, user data, downloads and extra headers. HybridDefaultBusinessConfig
     * gives a mostly no-op version.
     */
    public interface HybridBusinessConfig {
        void clearMessageBoxMsg();

        void commonShare(Activity activity,
                         String title,
                         String description,
                         String thumImageUrl,
                         String shareUrl);

        H5Fragment.IH5FragmentWebChromeClientListener getH5FragmentChromeClientListener();

        H5WebView.IH5WebViewClientListener getH5WebviewClientListener();

        void addPlugins(Object extraObj, H5WebView h5WebView, List<H5Plugin> plugins);

        boolean onShowFileChooser(H5Fragment hybridFragment, WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void openImageChooser(Activity activity, ValueCallback<Uri[]> callback);

        boolean defaultHideNavBar();

        void putUserData(Context context, String key, String data);

        Activity getCurrentActivity();

        void checkToSetCookie();

        boolean handleWebViewSSLError(SslErrorHandler handler, boolean isReLanding);

        String useragentAppName();

        String getUserId();

        boolean isHomeCreated();

        void getMessageBoxMsgStatus(Context context,
                                    boolean isSendHeartRequest,
                                    MessageBoxStatusCallback statusCallback);

        boolean getEnableWebviewZoom();

        H5BusinessJob getBusinessJob(int jobTag);

        boolean blockUBTLogByProductName(Map<String, ?> extras);

        boolean isMemberLogin();

        Class getH5TestClazz();

        String getExtSourceId();

        void downloadFile(String url, String fileName, String mimeType);

        Map<String, String> getAdditionalHttpHeaders(String url);

        /**
         * The default implementation builds this object from app, environment and screen values,
         * and returns null for a null context.
         */
        JSONObject getHybridInitParams(Context context);
    }

    /**
     * Carries a message text and a count back from getMessageBoxMsgStatus.
     */
    public interface MessageBoxStatusCallback {
        void onHandle(String msg, int num);
    }

    /**
     * Routing hooks for URLs: two checks that return a boolean, and two ways to open a URL from a
     * context with a source tag.
     */
    public interface HybridUrlConfig {
        boolean webviewUrlHandler(String url);

        boolean jumpByUrl(String url);

        void openUrl(Context context, String url, final String source);

        void goToH5Container(Context context, String url, final String source);
    }
}
