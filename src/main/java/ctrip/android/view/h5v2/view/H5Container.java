/*
 * Hosts one H5 page in an activity: onCreate reads the target URL and display options from the
 * launching intent, rewrites certain pre-release hosts to the production host, and sets the
 * transition animation, watermark and status bar. It then packs these values into a Bundle and
 * adds a new H5Fragment to the h5FragmentView slot, and from then on the fragment renders the
 * page. The activity forwards back key presses and activity results to the fragment, sends
 * matching NFC intents to the payment bus, and reports the URL and sandbox name to UI monitoring
 * on resume. The loadURL field is the shared state read by the status bar check, monitoring and
 * subclasses; it is set in onCreate, and on restore earlier in preloadForRestart. Most methods
 * first hand the call to PatchProxy and return its result when it reports the call as supported.
 */
package ctrip.android.view.h5v2.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.view.h5.CtripH5ContainerHelper;
import ctrip.android.view.h5.R;
import ctrip.android.view.h5v2.basepage.CacheManager;
import ctrip.android.view.h5v2.config.H5MobileConfig;
import ctrip.android.watermark.Watermark;
import ctrip.foundation.pagemeta.CTPageMeta;
import ctrip.foundation.pagemeta.PageType;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 自定义WebView的一个容器。{@link H5Fragment}是H5页面实际呈现的组件。
 */

public class H5Container extends CtripBaseActivity {

    /**
     * Keys shared by the launching intent and the Bundle handed to H5Fragment; onCreate copies
     * each value from the intent into the Bundle under the same name.
     */
    public static final String URL_LOAD = "load url";
    public static final String URL_TITLE = "url title";
    public static final String HIDE_NAVBAR_FLAG = "hide nav bar flag";
    public static final String HIDE_NAVBAR_AND_BACK_ALWAYS = "hide_navbar_and_back_always";
    public static final String PAGE_NAME = "page name";
    public static final String LOADING_TIPS = "LOADING_TIPS";
    public static final String HTML_DATA_TO_LOAD = "HTML_DATA_TO_LOAD";
    public static final String STRING_DATA_TO_LOAD = "STRING_DATA_TO_LOAD";
    public static final String SHOW_LOADING = "show_loading";
    public static final String UPDATEWEBVIEW = "update web view";
    /**
     * Passed to every PatchProxy.proxy call in this class; whether a call is taken over depends on
     * it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created in initFragment near the end of onCreate; onActivityResult and onKeyDown dereference
     * it directly, so they rely on onCreate having completed.
     */
    public H5Fragment h5Fragment;
    protected FrameLayout mTransparentView;
    protected H5ContainerLayout h5ContainerLayout;
    /**
     * When true, onKeyDown consumes every back key press before the fragment sees it.
     */
    public boolean disableBack = false;
    /**
     * Starts at 0; a value of -1 makes isContainerWhiteStatusbar return true whatever the URL.
     */
    private int mWhiteStatusbarTextColorStatus = 0;

    /**
     * Any Throwable from building or attaching the watermark is swallowed, so page creation
     * continues without it; onCreate calls this with the URL before host rewriting.
     */
    private void addWatermark(final String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 30064, new Class[]{String.class}).isSupported) {
            return;
        }
        try {
            Watermark wm = new Watermark();
            wm.addWatermark(this, Watermark.PageType.H5PAGE, this.getClass().getName(), url);
        } catch (Throwable throwable) {
            // 加水印不能影响其他流程
        }
    }

    //将测试环境域名替换为线上域名
    private String changeDevHostToPrd(String originUrl) {
        // Rewrites only when the package is a release package and xlg logging is off, and only for
        // hosts ending in one of the two internal suffixes that also contain one of the three
        // markers; null or empty input is returned unchanged.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{originUrl}, this, changeQuickRedirect, false, 30056, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        if (TextUtils.isEmpty(originUrl)) {
            return originUrl;
        }

        if (ctrip.android.basebusiness.env.Package.isMCDReleasePackage() && !LogUtil.xlgEnabled()) {
            Uri originUri = Uri.parse(originUrl);
            String host = originUri.getHost();
            if (!TextUtils.isEmpty(host) && (host.endsWith(".internal-dev.example") || host.endsWith(".internal-qa.example"))) {
                if (host.contains("fat") || host.contains("uat") || host.contains("fws")) {
                    originUrl = originUri.buildUpon().authority("m.mobile.example").toString();
                }
            }
        }
        return originUrl;
    }

    private void loadComponentViews() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 30053, new Class[]{}).isSupported) {
            return;
        }
        // Both views come from h5_activity_common, so this must run after setContentView;
        // H5PreRender uses these fields right after super.onCreate returns.
        mTransparentView = (FrameLayout) findViewById(R.id.transparent_temp_fl);
        h5ContainerLayout = (H5ContainerLayout) findViewById(R.id.h5_container_ccl);
    }

    /*
        判断NFC数据是否需要交给payment处理，确保callback能正确返回到页面上
        1、intent为空不需要做处理
        2、H5Fragment为空或获取不到url，不需要做处理
        3、url里面不带nfc_data_callback的不需要处理
        其他情况需要走payment/NFCData处理callback，保证NFC能正常返回到页面上
     */
    private boolean needCallPaymentBusForNFC(Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 30062, new Class[]{Intent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (null == intent) {
            return false;
        }

        if (null == h5Fragment || null == h5Fragment.mWebView || null == h5Fragment.mWebView.getUrl()) {
            return false;
        }

        // The check uses the URL currently loaded in the fragment's WebView, not any data carried
        // by the intent.
        String url = h5Fragment.mWebView.getUrl();
        LogUtil.d("needCallPaymentBusForNFC url=", url);
        if (StringUtil.isEmpty(url) || !url.contains("nfc_data_callback")) {
            return false;
        }

        return true;
    }

    /**
     * 设置退出动画为向右侧划出
     */
    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 30063, new Class[]{}).isSupported) {
            return;
        }

        super.finish();
        // Passing 0 gives the activity underneath no enter animation while this one slides out to
        // the right.
        overridePendingTransition(0, R.anim.common_anim_slide_out_right);
    }

    @Override
    public String getActivityPageUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30061, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        // Returns the URL after host rewriting, not the raw intent extra.
        return getLoadURL();
    }

    protected String loadURL;

    public String getLoadURL() {
        return loadURL;
    }

    @Override
    public boolean ignoreBaseWatermark() {
        // Returns true; the H5 page's own watermark is added by addWatermark during onCreate.
        return true;
    }

    public void initFragment(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 30058, new Class[]{Bundle.class}).isSupported) {
            return;
        }

        // A fresh fragment is built from the Bundle made in onCreate and registered under
        // H5Fragment.TAG; commitAllowingStateLoss keeps the commit from throwing if state has
        // already been saved. H5PreRender overrides this method.
        h5Fragment = new H5Fragment(bundle);
        FragmentManager fm2 = getSupportFragmentManager();
        FragmentTransaction fr = fm2.beginTransaction();
        fr.add(R.id.h5FragmentView, h5Fragment, H5Fragment.TAG);
        fr.commitAllowingStateLoss();
    }

    public boolean isContainerWhiteStatusbar() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30060, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // True when the helper says the URL wants black status bar text, or when the status field
        // is -1.
        return CtripH5ContainerHelper.getInstance().isH5ContainerBlackStatusBarText(this.loadURL)
                || mWhiteStatusbarTextColorStatus == -1;
    }

    /**
     * Key under which the support FragmentActivity saves fragment state; onCreate removes the same
     * key written as a literal.
     */
    static final String FRAGMENTS_TAG = "android:support:fragments";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, intent}, this, changeQuickRedirect, false, 30055, new Class[]{int.class, int.class, Intent.class}).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result goes to the fragment's file chooser handler first; only request code 16385
        // is also passed on to the fragment's onActivityResult.
        h5Fragment.handleFileChooser(requestCode, resultCode, intent);
        if (requestCode == 16385) {
            h5Fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 30051, new Class[]{Bundle.class}).isSupported) {
            return;
        }

        // 预加载
        preloadForRestart(savedInstanceState);

        if (savedInstanceState != null) {
            if (H5MobileConfig.disableRestore()) {
                // Removing the saved fragment state before super.onCreate stops the support
                // library from recreating the old fragments, leaving the one added by
                // initFragment.
                savedInstanceState.remove("android:support:fragments");
            }
        }
        loadURL = this.getIntent().getStringExtra(URL_LOAD);
        // The watermark gets the original URL; the host rewrite happens only afterwards.
        addWatermark(loadURL);//尝试添加水印 可能加载Watermark失败
        loadURL = changeDevHostToPrd(loadURL);

        // 未禁用动画时，横向撤入动画
        if (loadURL != null && !loadURL.toLowerCase().contains("disableanimation=yes"))
            overridePendingTransition(R.anim.common_anim_slide_in_right, R.anim.common_anim_slide_out_left);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_activity_common);
        // Must follow setContentView, because the views it looks up come from that layout.
        loadComponentViews();

        // Intent values are copied as is, except that the rewritten URL replaces the original;
        // missing string extras become null and missing booleans default to false.
        Bundle bundle = new Bundle();
        String stringForM = this.getIntent().getStringExtra(STRING_DATA_TO_LOAD);
        bundle.putString(URL_LOAD, loadURL);
        bundle.putString(STRING_DATA_TO_LOAD, stringForM);
        String html_data_to_load = this.getIntent().getStringExtra(HTML_DATA_TO_LOAD);
        bundle.putString(HTML_DATA_TO_LOAD, html_data_to_load);
        LogUtil.d("load url " + loadURL);
        bundle.putString(PAGE_NAME, this.getIntent().getStringExtra(PAGE_NAME));
        bundle.putString(URL_TITLE, this.getIntent().getStringExtra(URL_TITLE));
        bundle.putBoolean(HIDE_NAVBAR_FLAG, this.getIntent().getBooleanExtra(HIDE_NAVBAR_FLAG, false));
        bundle.putBoolean(SHOW_LOADING, this.getIntent().getBooleanExtra(SHOW_LOADING, false));
        bundle.putBoolean(HIDE_NAVBAR_AND_BACK_ALWAYS, this.getIntent().getBooleanExtra(HIDE_NAVBAR_AND_BACK_ALWAYS, false));
        bundle.putBundle("ext_params_bundle", this.getIntent().getBundleExtra("ext_params_bundle"));

        // 设置APP的全局status bar
        if (CtripH5ContainerHelper.getInstance().isH5ContainerBlackStatusBarText(loadURL)
                || CtripH5ContainerHelper.getInstance().isH5ContainerWhiteStatusBarText(loadURL)) {
            // When the helper recognizes the URL as wanting black or white text, the activity sets
            // the status bar itself and puts change_navbar_content=false in the Bundle for the
            // fragment.
            CtripH5ContainerHelper.getInstance().updateH5ContainerStatusBar(loadURL, this);
            bundle.putBoolean("change_navbar_content", false);
        }

        // Called last so the Bundle is complete; the call is virtual, so H5PreRender's override
        // runs in that subclass.
        initFragment(bundle);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{keyCode, event}, this, changeQuickRedirect, false, 30057, new Class[]{int.class, KeyEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // With disableBack set, every back press is consumed. Otherwise a first, non-repeated back
        // press goes to h5Fragment.onKeyBack(); if the fragment handles it the event is consumed,
        // else the base activity handles it. Repeated back events and all other keys go straight
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (disableBack) {
                return true;
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                ? h5Fragment.onKeyBack() ? true : super.onKeyDown(keyCode, event)
                : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 30059, new Class[]{Intent.class}).isSupported) {
            return;
        }

        //给payment发nfc数据
        try {
            // Exceptions from the check or the bus call are swallowed, so super.onNewIntent still
            // runs.
            if (needCallPaymentBusForNFC(intent)) {
                Bus.callData(this, "payment/NFCData", intent);
            }
        } catch (Exception e) {

        }

        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 30054, new Class[]{}).isSupported) {
            return;
        }

        super.onResume();
        // Stays empty for online HTTP URLs or when no watch entry exists, and the empty name is
        // still passed to setPageProductName.
        String appName = "";
        WatchEntry entry = CTUIWatch.getInstance().getWatchEntry(this);
        if (entry != null) {
            entry.setUrl(loadURL);
            if (!CtripURLUtil.isOnlineHTTPURL(loadURL)) {
                appName = PackageFilePath.getSandboxNameByPageURL(loadURL);
                entry.setProductName(appName);
            }
        }
        CTPageMeta.getInstance().setPageProductName(appName, this.getClass().getName(), PageType.H5);
    }

    /**
     * 如果是预加载的web容器进程被杀后的恢复，则预加载页面资源
     */
    void preloadForRestart(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 30052, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // It sets loadURL the same way onCreate later does, then, for white-listed URLs, starts
        // preloading the base page resources with the from flag added to the URL.
        if (savedInstanceState == null)
            return;
        this.loadURL = this.getIntent().getStringExtra(URL_LOAD);
        this.loadURL = changeDevHostToPrd(this.loadURL);
        //只有在白名单中的页面才加载内容
        if (H5MobileConfig.isInWebV2RestartWhiteList(this.loadURL)) {
            String fromUrl = CtripURLUtil.addFromFlagForURL(this.loadURL);
            CacheManager.getInstance().preLoadBasePageHTMLResource(fromUrl);
        }
    }

}
