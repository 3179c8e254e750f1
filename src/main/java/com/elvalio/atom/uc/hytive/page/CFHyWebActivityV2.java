/*
 * Hosts a hybrid web page in an activity: it reads the target URL and display flags from the
 * launching Intent, turns them into the H5 fragment's arguments, and injects JavaScript as pages
 * load. onCreate parses the parameters before calling the container's onCreate, and only
 * afterwards creates the main-thread handler, the URL filter and the set of injected-script keys
 * that the page callbacks rely on. initFragment installs a page-status listener on the fragment.
 * That listener registers a bridge object when the web view is created, starts script injection on
 * each page start, and checks link navigation against the URL filter. Page scripts are delayed and
 * deduplicated by MD5 within one page load, while global scripts run at once; onDestroy drops
 * every pending post.
 */
package com.elvalio.atom.uc.hytive.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.hytive.filter.CFHyFilterController;
import com.elvalio.atom.uc.hytive.filter.IWebPageStatus;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.utils.SignUtil;
import com.elvalio.base.util.IntentUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.view.h5.IInjectJSListener;
import ctrip.android.view.h5.input.InputFileChooserHelper;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.foundation.util.LogUtil;
import hybrid.HybridCommonBridge;
import jsinjector.GlobalJsInjector;
import app.hybrid.filter.HyFilterHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：整合H5Fragment的H5容器，增加解析Uri参数方法。
 */
public class CFHyWebActivityV2 extends H5Container implements CFHyFilterController {
    /**
     * Robust patch redirect checked by every PatchProxy.proxy call here; when the result reports
     * isSupported, the original body is skipped, and for shouldOverrideUrlLoading the patch's
     * result is returned instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "CFHyWebActivityV2";
    /**
     * Both flags default to false, so a URL with neither key gives a hidden nav bar, a transparent
     * status bar and an immersive layout in initFragment.
     */
    private boolean mShowNavigationBar = false;
    private boolean mShowStatusBar = false;
    /**
     * Holds only the most recently posted page-script runnable, so onPageStarted can cancel just
     * that one.
     */
    private Runnable mInjectJsRunnable;
    /**
     * Main-looper handler used only for posting runnables; it is nulled in onDestroy, after which
     * both evaluate methods post nothing.
     */
    private Handler mHandler;
    private String mOriginUrl;
    private String mTitleString;
    private HyFilterHandler mCFHyUrlFilter;
    /**
     * MD5 keys of page scripts that already returned a result during the current page load;
     * cleared on every page start.
     */
    private List<String> injectJsTags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1976, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // Parsing runs before super.onCreate; the handler, filter and tag list below exist only
        // after the container's onCreate returns.
        parseParams();
        super.onCreate(savedInstanceState);
        mHandler = new MainThreadHandler(Looper.getMainLooper());
        mCFHyUrlFilter = new HyFilterHandler(this);
        injectJsTags = new ArrayList<>();
    }

    private void parseParams() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1977, new Class[0]).isSupported) {
            return;
        }
        Intent intent = getIntent();
        String tempUrl = intent.getStringExtra("load url");
        mOriginUrl = tempUrl;
        // A missing or empty "load url" extra finishes the activity and leaves every flag and the
        // title at its default.
        if (TextUtils.isEmpty(tempUrl)) {
            finish();
        } else {
            final Uri uri = Uri.parse(mOriginUrl);
            // Query parameters of the load URL give the first values of the nav bar, status bar
            // and title settings.
            final HashMap<String, String> hashMap = IntentUtils.splitParams1(uri);
            if (hashMap.size() > 0) {
                LogUtil.d(hashMap.toString());
                if (hashMap.containsKey("showNaviBar")) {
                    mShowNavigationBar = Boolean.parseBoolean(hashMap.get("showNaviBar"));
                }
                if (hashMap.containsKey("showStatusBar")) {
                    mShowStatusBar = Boolean.parseBoolean(hashMap.get("showStatusBar"));
                }
                if (hashMap.containsKey("title")) {
                    mTitleString = hashMap.get("title");
                }
            } else {
                LogUtil.d(TAG, "hashMap is null ");
            }
            final String params = intent.getStringExtra("params");
            if (!TextUtils.isEmpty(params)) {
                JSONObject paramsJson = JSON.parseObject(params);
                // The JSON "params" extra can only switch a flag on: URL showNaviBar=false with
                // params true gives true, but URL true with params false stays true.
                if(paramsJson.containsKey("showNaviBar")){
                    mShowNavigationBar = mShowNavigationBar || paramsJson.getBoolean("showNaviBar");
                }
                if(paramsJson.containsKey("showStatusBar")){
                    mShowStatusBar = mShowStatusBar || paramsJson.getBoolean("showStatusBar");
                }
                // A title in the params JSON overrides one taken from the URL.
                if (paramsJson.containsKey("title")) {
                    mTitleString = paramsJson.getString("title");
                }
            }
        }
    }

    @Override
    public void initFragment(Bundle params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 1978, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        params.putBoolean("showStatusBar", mShowStatusBar);
        String tempUrl = mOriginUrl;
        // The nav bar is hidden when showing it was not requested, or when the URL already
        // contains ishidenavbar=yes in any letter case, e.g. isHideNavBar=YES.
        if (mShowNavigationBar && !tempUrl.toLowerCase().contains("ishidenavbar=yes")) {

        } else {
            //intent url不需要拼接 新标识 ishideNavBar = yes
            params.putBoolean("hide nav bar flag", true);
        }
        if (!TextUtils.isEmpty(mTitleString)) {
            //H5Fragment 中使用 “url title” 取title持续使用
            params.putString("url title", mTitleString);
        }

        //透明状态栏参数处理
        if(!mShowStatusBar && !mShowNavigationBar) {
            if (tempUrl.contains("?")) {
                tempUrl += "&statusBarStyle=transparent";
            } else {
                tempUrl += "?statusBarStyle=transparent";
            }
            params.putBoolean("ImmersiveStatusBar", true);
        }

        // The possibly extended URL replaces the "load url" argument the fragment will load.
        params.putString("load url", tempUrl);
        h5Fragment = new CFHyFragmentV2();
        h5Fragment.setArguments(params); // 请在这儿传参数
        ((CFHyFragmentV2) h5Fragment).setWebPageStatus(new IWebPageStatus() {
            @Override
            public void onInitWebView() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1988, new Class[0]).isSupported) {
                    return;
                }
                //只有createWebView的时候 添加js方法一次
                addCustomJsMethod();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 1989, new Class[]{WebView.class, String.class, Bitmap.class}).isSupported) {
                    return;
                }
                //loadurl 加载起始，清空已注入的js标识
                injectJsTags.clear();
                if (mInjectJsRunnable != null) {
                    mHandler.removeCallbacks(mInjectJsRunnable);
                }
                injectGlobalJs(url);
                injectJs(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 1990, new Class[]{WebView.class, String.class});
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                // Navigation is decided by the URL filter, which compares the web view's current
                // URL with the requested one.
                return mCFHyUrlFilter.matchFilter(getWebView().getUrl(), url, true);
            }
        });
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.h5FragmentView, h5Fragment, H5Fragment.TAG);
        // commitAllowingStateLoss lets the fragment be added even if the activity state was
        // already saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Scripts from the global injector go straight to evaluateJavascriptGlobal, with no delay and
     * no deduplication.
     */
    private void injectGlobalJs(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 1981, new Class[]{String.class}).isSupported) {
            return;
        }
        GlobalJsInjector.injectGlobal(url, new IInjectJSListener() {
            @Override
            public void injectJS(String currentUrl, String injectJscode, Map<String, Object> logData) {
                if (PatchProxy.proxy(new Object[]{currentUrl, injectJscode, logData}, this, changeQuickRedirect, false, 1992, new Class[]{String.class, String.class, Map.class}).isSupported) {
                    return;
                }
                evaluateJavascriptGlobal(injectJscode);
            }
        });
    }

    /**
     * Scripts from the page injector go through the delayed, deduplicated path, and their cache
     * origin may be logged.
     */
    private void injectJs(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 1980, new Class[]{String.class}).isSupported) {
            return;
        }
        GlobalJsInjector.inject(url, new IInjectJSListener() {
            @Override
            public void injectJS(String url, String injectJscode, Map<String, Object> logData) {
                if (PatchProxy.proxy(new Object[]{url, injectJscode, logData}, this, changeQuickRedirect, false, 1991, new Class[]{String.class, String.class, Map.class}).isSupported) {
                    return;
                }
                //注入js
                evaluateJavascript(url, injectJscode);
                // Logs only when the injector reports both fromCache and dataIndex; dataIndex,
                // turned into a string, is the event key passed to logCustom.
                if (logData != null && logData.size() > 0 && logData.containsKey("fromCache") && logData.containsKey("dataIndex")) {
                    //log
                    JSONObject logJson = new JSONObject();
                    logJson.put("oriUrl", url);
                    logJson.put("cacheJs", logData.get("fromCache"));
                    LogEngine.getInstance().logCustom(String.valueOf(logData.get("dataIndex")), logJson, "finapp_cfhy");
                }
            }
        });
    }

    /**
     * 在此方法中添加javascript支持
     */
    private void addCustomJsMethod() {
        // The bridge is built on this activity, given the fragment's load URL, and exposed to page
        // JavaScript under its own business name.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1979, new Class[0]).isSupported) {
            return;
        }
        HybridCommonBridge hybridCommonBridge = new HybridCommonBridge(CFHyWebActivityV2.this);
        hybridCommonBridge.setOriginUrl(getLoadURL());
        getWebView().addJavascriptInterface(hybridCommonBridge, hybridCommonBridge.getBizName());
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return this;
    }

    /**
     * Returns null until h5Fragment is set, so every caller here checks for null before use.
     */
    public H5WebView getWebView() {
        if (h5Fragment != null) {
            return h5Fragment.mWebView;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // Unless patched, the container handles the result first, then any pending file-chooser
        // request, and a RESULT_OK for request code 101 reloads through the login URL.
        if (!PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, changeQuickRedirect, false, 1985, new Class[]{int.class, int.class, Intent.class}).isSupported) {
            super.onActivityResult(requestCode, resultCode, intent);
            InputFileChooserHelper.handleFileChooser(requestCode, resultCode, intent);
            if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
                loadFlogincUrl();
            }
        }
    }

    private void loadFlogincUrl() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1986, new Class[0]).isSupported) {
            return;
        }
        // Nothing happens if no web view exists yet.
        if (this.getWebView() == null) {
            return;
        }
        if (!TextUtils.isEmpty(getWebView().getUrl())) {
            String flogincUrl = InitDataManager.getInstance().getFlogincUrl();

            try {
                // The current page URL is URL-encoded and appended with "&" as jumpUrl, so it
                // joins whatever query the configured URL already has.
                flogincUrl = flogincUrl + "&jumpUrl=" + URLEncoder.encode(getWebView().getUrl(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            getWebView().loadUrl(flogincUrl);
        } else {
            // With no current URL there is nothing to jump back to, so the page is reloaded
            // instead.
            getWebView().reload();
        }
    }

    /**
     * 此处重写webView加载url方法
     */
    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        if (PatchProxy.proxy(new Object[]{url, extraHeaders}, this, changeQuickRedirect, false, 1984, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // Loads are silently dropped while no web view exists.
        if (getWebView() != null) {
            getWebView().loadUrl(url, extraHeaders);
        }
    }

    /**
     * 直接js全局执行
     */
    private void evaluateJavascriptGlobal(final String js) {
        if (PatchProxy.proxy(new Object[]{js}, this, changeQuickRedirect, false, 1982, new Class[]{String.class}).isSupported) {
            return;
        }
        // postAtFrontOfQueue places the global script ahead of messages already queued, including
        // the 200 ms delayed page scripts.
        if (!TextUtils.isEmpty(js) && mHandler != null) {
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1993, new Class[0]).isSupported) {
                        return;
                    }
                    // Rechecked at run time because the activity may finish or lose its web view
                    // between posting and running.
                    if (!isDestroyed() && !isFinishing()) {
                        if (getWebView() == null) {
                            return;
                        }
                        getWebView().evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 1994, new Class[]{Object.class}).isSupported) {
                                    return;
                                }
                                handleValue(value);
                            }

                            // The evaluation result is received but not used.
                            public void handleValue(String value) {
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 可控制间隔执行
     */
    private synchronized void evaluateJavascript(String url, final String js) {
        if (PatchProxy.proxy(new Object[]{url, js}, this, changeQuickRedirect, false, 1983, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(js) && mHandler != null) {
            // 在runnable中按js的MD5去重后，执行js
            mInjectJsRunnable = new InjectJsRunnable(SignUtil.encodeMD5(js), js);
            mHandler.postDelayed(mInjectJsRunnable, 200); // 延迟execjs
        }
    }


    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1987, new Class[0]).isSupported) {
            return;
        }
        if (mHandler != null) {
            // Passing null removes every pending runnable and message, both global and delayed
            // page scripts, before the handler is discarded.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    /**
     * handleMessage is empty; the handler exists only to run posted runnables on the main looper.
     */
    public static class MainThreadHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;

        MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
        }
    }

    /**
     * Inner, non-static class, so it reads injectJsTags and the activity's finishing state at run
     * time.
     */
    public class InjectJsRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final String jsKey;
        private final String jsCode;

        public InjectJsRunnable(String key, String injectJsCode) {
            jsKey = key;
            jsCode = injectJsCode;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1995, new Class[0]).isSupported) {
                return;
            }
            // The key is checked before running but added only in the evaluation callback, so an
            // identical script that runs before the first one's result arrives can execute again.
            if (!TextUtils.isEmpty(jsCode) && !injectJsTags.contains(jsKey)) {
                LogUtil.d(TAG, "实际执行加载JS");
                // Skipped when the activity is finishing or destroyed, or when no web view exists.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (getWebView() == null) {
                    return;
                }
                getWebView().evaluateJavascript(jsCode, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 1997, new Class[]{Object.class}).isSupported) {
                            return;
                        }
                        handleValue(value);
                    }

                    public void handleValue(String value) {
                        if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 1996, new Class[]{String.class}).isSupported) {
                            return;
                        }
                        // A script counts as injected only after the WebView reports a result for
                        // it; the tag set is cleared again on the next page start.
                        injectJsTags.add(jsKey);
                        LogUtil.d(TAG, "onReceiveValue:" + value);
                    }
                });
            }
        }
    }
}
