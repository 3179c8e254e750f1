/*
 * Hosts a web sign-in page in a WebView and reports the outcome by starting the host app's
 * QAuthEntryActivity with a status and an auth code, then finishing. onCreate places a progress
 * bar above the WebView, enables JavaScript and exposes this activity to page scripts as "handle".
 * Scripts call BackStatusAuthCode to return a result and setBackToCloseWeb to change what Back
 * does. The WebViewHelper callbacks drive the progress bar and reject SSL errors. The page history
 * and the Back flag survive recreation through the saved-state bundle.
 */
package com.mirazo.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mirazo.sdk.utils.DensityUtils2;
import com.mirazo.sdk.utils.LogUtils;
import com.mirazo.sdk.utils.WebViewHelper;

import java.net.URLDecoder;

public class AuthActivity extends BaseActivity implements WebViewHelper.IWebCallback {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set only from page script through setBackToCloseWeb; when true, Back cancels the flow
     * instead of stepping back through page history.
     */
    private boolean backToCloseWeb = false;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void resumeWebView() {
        if (this.webView != null && this.webView.getVisibility() == View.VISIBLE) {
            this.webView.onResume();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void pauseWebView() {
        if (this.webView != null && this.webView.getVisibility() == View.VISIBLE) {
            this.webView.onPause();
        }
    }

    /**
     * Reports a cancellation the same way BackStatusAuthCode reports results: status 201 with an
     * empty code, sent to the host's entry activity before this one finishes.
     */
    private void cancelAuth() {
        Intent intent = new Intent();
        intent.putExtra("qmp_auth_status", 201);
        intent.putExtra("qmp_auth_code", "");
        // The class is resolved inside the host app's own package, so the host must declare an
        // activity named packageName + ".qnapi.QAuthEntryActivity".
        intent.setClassName(getPackageName(), getPackageName() + ".qnapi.QAuthEntryActivity");
        startActivity(intent);
        finish();
    }

    private View createContentView() {
        LinearLayout webContainer = new LinearLayout(this);
        webContainer.setOrientation(LinearLayout.VERTICAL);

        // The bar is kept determinate so onProgressChanged can set its 0–100 value; it is 2 dp
        // tall and filled from the left through a ClipDrawable.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(new ClipDrawable(new ColorDrawable(0xff1ba9ba), Gravity.LEFT, ClipDrawable.HORIZONTAL));
        LinearLayout.LayoutParams progressParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils2.dip2px(this, 2.0F));
        progressBar.setLayoutParams(progressParam);
        progressBar.setIndeterminate(false);
        webContainer.addView(progressBar);

        webView = new WebView(this);
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F);
        webView.setLayoutParams(webParams);
        webContainer.addView(webView);

        return webContainer;
    }

    /**
     * 授权结果回调，需要加上JavascriptInterface，否则在js层无法回调
     */
    @JavascriptInterface
    public void BackStatusAuthCode(String status, String auth_code) {
        int auth_status = 200;

        // Only the exact strings "200", "201" and "202" keep their value; anything else, including
        // null or "200 " with a trailing space, becomes 203.
        auth_status = String.valueOf(200).equals(status) ? 200 : String.valueOf(201)
                .equals(status) ? 201 : String.valueOf(202).equals(status) ? 202 : 203;
        Intent intent = new Intent();
        intent.putExtra("qmp_auth_status", auth_status);
        intent.putExtra("qmp_auth_code", auth_code);
        intent.setClassName(getPackageName(), getPackageName() + ".qnapi.QAuthEntryActivity");
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the page has history and script has not set backToCloseWeb, Back goes back one
        // page; otherwise the flow is cancelled with status 201.
        if (webView.canGoBack() && !backToCloseWeb) {
            webView.goBack();
        } else {
            cancelAuth();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8388608L);
        webView.setWebChromeClient(WebViewHelper.getChromeClient(this));
        webView.setWebViewClient(WebViewHelper.getViewClient(this));
        // Page scripts reach the two @JavascriptInterface methods through the global object
        // "handle".
        webView.addJavascriptInterface(this, "handle");
        String url = getIntent().getStringExtra("qmp_auth_url");

        try {
            // The URL arrives percent-encoded in "qmp_auth_url"; if decoding throws, the error is
            // logged and the raw extra is loaded.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // On recreation the page is not reloaded; onRestoreInstanceState, which runs after
        // onCreate, restores the saved history instead.
        if (savedInstanceState == null)
            webView.loadUrl(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        return false;
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // The bar shows only for progress 1 through 99; 0 or 100 hides it, as does onPageFinished.
        if (progress > 0 && progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        } else
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslHandler, SslError sslError) {
        // Cancelling stops the load of any page whose certificate fails validation.
        sslHandler.cancel();
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
        // Restores the Back behaviour chosen by script before recreation, using the key written in
        // onSaveInstanceState.
        backToCloseWeb = savedInstanceState.getBoolean("should_close_web");
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeWebView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
        outState.putBoolean("should_close_web", backToCloseWeb);
    }

    /**
     * 设置返回是否可关闭webview，需要加上JavascriptInterface，否则在js层无法回调
     */
    @JavascriptInterface
    public void setBackToCloseWeb(boolean backToCloseWeb) {
        this.backToCloseWeb = backToCloseWeb;
    }

}
