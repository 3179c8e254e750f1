/*
 * A base activity for the payment WebView pages that acts as the WebViewHelper callback for its
 * QWebView. A subclass calls setContentView with a layout holding the WebView; that override finds
 * it through initViewById, then configures settings, downloads and both clients. onPostCreate
 * calls doOpenUrl, which loads url from the bundle. Lifecycle methods pause, resume, save and tear
 * down the WebView, and the callbacks send special links to other activities and refuse SSL
 * errors.
 */
package com.lantalio.pay.inner.activity.web.core;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.tools.CompatUtil;
import com.lantalio.tools.log.QLog;

/**
 * 支付模块WebView页面的基类
 */
public abstract class WebBaseActivity extends
        BasePayActivity implements WebViewHelper.IWebCallback {
    /**
     * WebView title
     */
    public static final String WEBVIEW_TITLE = "title";

    /**
     * WebView 地址
     */
    public static final String WEBVIEW_URL = "url";

    /**
     * Used when the bundle gives no URL.
     */
    public static final String DEFAULT_URL = "http://touch.qunar.com";
    /**
     * Assigned only in initViewById, so it is null until a subclass calls setContentView.
     */
    public QWebView webview;
    public String url;
    public String title;

    @Override
    protected void initViewById() {
        // Subclasses override this and must call super first, so webview exists before the
        // settings in setContentView.
        webview = (QWebView) findViewById(R.id.pub_pay_webview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate creates the window.
        setTheme(android.R.style.Theme);
        super.onCreate(savedInstanceState);
        // myBundle comes from BasePayActivity and is read here without a null check.
        url = myBundle.getString(WEBVIEW_URL);
        title = myBundle.getString(WEBVIEW_TITLE);
        // Created here because onPause, onPageFinished and subclasses call
        // CookieSyncManager.getInstance.
        android.webkit.CookieSyncManager.createInstance(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass onCreate has finished, so the layout and bundle fields are in
        // place before loading.
        doOpenUrl();
    }

    /**
     * 打开url，子类可重写，方便修改一些TitleBar操作
     */
    protected void doOpenUrl() {
        setTitleBar(getString(R.string.pub_pay_app_name), true, new TitleBarItem[]{});
        defaultOpenUrl(url);
    }

    @Override
    public void setContentView(int layoutResID) {
        // initViewById must run after inflation, and every setting below needs webview, so a
        // layout without the WebView fails here.
        super.setContentView(layoutResID);
        initViewById();
        webview.getSettings().setSavePassword(false);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, which is 8 MiB.
        webview.getSettings().setAppCacheMaxSize((long) (1024 * 1024 * 8));
        // The cache path is set only when the cache directory exists.
        if (getCacheDir() != null) {
            String dir = getCacheDir().getAbsolutePath();
            webview.getSettings().setAppCachePath(dir);
        }
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setAppCacheEnabled(true);

        // UA后追加scheme和vid
        webview.getSettings().setUserAgentString(webview.getSettings().getUserAgentString()
                + " " + Constants.SCHEME_QUNARAPHONE() + "/"
                + GlobalEnv.getInstance().getVid());

        if (CompatUtil.getSDKVersion() >= 11
                && CompatUtil.getSDKVersion() <= 15) {
            // 仅在API 11-15开启内置缩放控件
            webview.getSettings().setBuiltInZoomControls(true);
        } else {
            webview.getSettings().setBuiltInZoomControls(false);
        }
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(
                true);
        webview.getSettings().setGeolocationEnabled(true);
        // Any download is handed to the system as an ACTION_VIEW intent instead of being fetched
        // in the WebView. startActivity throws if no app can handle it.
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
        // Both clients come from WebViewHelper, with this activity passed as the IWebCallback.
        QASMDispatcher.dispatchVirtualMethod(
                webview,
                WebViewHelper.getViewClient(this),
                "com.lantalio.pay.inner.activity.web.core.QWebView|setWebViewClient|[android.webkit.WebViewClient]|void|0"
        );
        QASMDispatcher.dispatchVirtualMethod(
                webview,
                WebViewHelper.getChromeClient(this),
                "com.lantalio.pay.inner.activity.web.core.QWebView|setWebChromeClient|[android.webkit.WebChromeClient]|void|0"
        );
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Restores the back and forward history saved in onSaveInstanceState.
        webview.restoreState(state);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        webview.saveState(state);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WebView.onResume and onPause exist from API 11, hence the check. Only a visible WebView
        // is resumed or paused.
        if (CompatUtil.hasHoneycomb()) {
            resumeWebView();
        }
    }

    /**
     * For onResume method call in Honeycomb
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void resumeWebView() {
        if (webview != null && webview.getVisibility() == View.VISIBLE) {
            webview.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (CompatUtil.hasHoneycomb()) {
            pauseWebView();
        }
        // Stops the sync started in the subclass onResume.
        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * For onPause method call in Honeycomb
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void pauseWebView() {
        if (webview != null && webview.getVisibility() == View.VISIBLE) {
            webview.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Blank content is loaded, then the view is hidden and detached before destroy. Any
            // failure, for example a null parent, is logged, and super.onDestroy still runs from
            // finally.
            QASMDispatcher.dispatchVirtualMethod(webview, "", "text/html", "utf-8", "com.lantalio.pay.inner.activity.web.core.QWebView|loadData|[java.lang.String, java.lang.String, java.lang.String]|void|0");
            webview.setVisibility(View.GONE);
            ((ViewGroup) webview.getParent()).removeView(webview);
            QASMDispatcher.dispatchVirtualMethod(webview, "com.lantalio.pay.inner.activity.web.core.QWebView|destroy|[]|void|0");
        } catch (Throwable e) {
            QLog.e(e);
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first and leaves the activity only when there is none.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The loader used by the base doOpenUrl; a subclass that overrides doOpenUrl, such as the
     * payment page, uses its own loader.
     */
    protected void defaultOpenUrl(String openUrl) {
        this.url = openUrl;
        if (this.url == null || this.url.length() == 0)
            this.url = DEFAULT_URL;

        mTitleBar.setBackButtonClickListener(new SynchronousOnClickListener(new View.
                OnClickListener() {
            @Override
            public void onClick(View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                // Goes through finish(), so a subclass override of finish still applies.
                WebBaseActivity.this.finish();
            }
        }));
        QASMDispatcher.dispatchVirtualMethod(webview, this.url, "com.lantalio.pay.inner.activity.web.core.QWebView|loadUrl|[java.lang.String]|void|0");
        QLog.d("webview_url", this.url);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        setTitleText(title);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // tel: links open the dialer, and the navigation is consumed even when no dialer exists.
        if (url.startsWith("tel:")) {
            try {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        // URLs containing the map host string open in an external viewer.
        if (url.contains("ditu.google.com")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        // App-scheme links go to StartComponent.gotoScheme. Every other URL returns false and
        // loads in the WebView.
        if (url.startsWith(Constants.SCHEME_QUNARAPHONE())) {
            StartComponent.gotoScheme(this, url);
            return true;
        }
        return false;
    }

    /**
     * The hooks below are empty, so a subclass overrides only the ones it needs.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Flushes cookies set by the finished page to storage.
        android.webkit.CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // Every SSL error cancels the load; there is no path that proceeds.
        handler.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
    }

    /**
     * These let callers reach BasePayActivity's lifecycle methods directly, bypassing this class's
     * WebView handling. For example, super_onDestroy skips the teardown in onDestroy.
     */
    public void super_onResume() {
        super.onResume();
    }

    public void super_onPause() {
        super.onPause();
    }

    public void super_onDestroy() {
        super.onDestroy();
    }
}
