/*
 * Adapts the WebView's two client classes to one IWebCallback. getViewClient forwards URL
 * overriding, page start and finish, load errors and SSL errors. getChromeClient forwards load
 * progress and the page title. A page that wants every event installs both clients with the same
 * callback.
 */
package com.mirazo.sdk.utils;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Builds the WebViewClient and WebChromeClient of the SDK's auth page, both forwarding to one
 * {@link IWebCallback}.
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    /** What the auth page wants to hear from its web view. */
    public interface IWebCallback {
        boolean shouldOverrideUrlLoading(WebView webView, String url);

        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView webView, String url);

        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

        void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error);

        void onProgressChanged(WebView webView, int progress);

        void onReceivedTitle(WebView webView, String title);
    }

    /**
     * Every override calls the callback without a null check, so callback must not be null.
     */
    public static WebViewClient getViewClient(final IWebCallback callback) {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The callback's answer is returned as is: true means it handled the URL and the
                // web view does not load it.
                return callback.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The base implementation runs before the callback, in both page-lifecycle methods
                // and in both chrome methods.
                super.onPageStarted(view, url, favicon);
                callback.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                callback.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only this four-argument form of onReceivedError is overridden.
                callback.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base method is not called, so the callback decides between handler.proceed()
                // and handler.cancel().
                callback.onReceivedSslError(view, handler, error);
            }
        };
    }

    public static WebChromeClient getChromeClient(final IWebCallback callback) {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress is the load percentage, 0 to 100.
                super.onProgressChanged(view, newProgress);
                callback.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                callback.onReceivedTitle(view, title);
            }
        };
    }
}
