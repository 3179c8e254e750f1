package com.lantalio.hy.context;

/**
 * Load and page events of a hy web view, delivered to every registered listener.
 */
public interface WebViewState {

    void onPageStarted(IHyWebView webView, String url);

    void onPageStopped(IHyWebView webView, String url);

    void onReceivedError(IHyWebView webView, int errorCode, String description, String failingUrl);

    void onReceivedTitle(IHyWebView webView, String title);

    void onProgressChanged(IHyWebView webView, int newProgress);

    void onJsPrompt(IHyWebView webView, String message);
}
