/*
 * Hosts a single WebView as the whole screen and loads the url from the intent into it. Page
 * titles are copied into the activity title, and back steps through the WebView history before
 * closing.
 */
package com.lantalio.faceverify.web;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a protocol page of the face-verify flow in a WebView; the url comes in the
 * "key_web_url" extra.
 */
public class WebActivity extends Activity {
    /** Progress mode without a progress indicator. */
    public static final int NO_PROGRESS = 0;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        setContentView(webView);
        String url = getIntent() == null ? null : getIntent().getStringExtra("key_web_url");
        // A missing or empty url closes the activity at once; the WebView is already the content
        // view, so onDestroy still destroys it.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroying frees the WebView's native resources, and the field is cleared so no
            // later call reaches a destroyed view.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
