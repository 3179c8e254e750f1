package com.elvalio.atom.uc.hytive.filter;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page events of a CFHyFragmentV2 web view, handed to its host activity; the host may take over a
 * navigation in shouldOverrideUrlLoading.
 */
public interface IWebPageStatus {

    void onInitWebView();

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedTitle(WebView view, String title);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    boolean shouldOverrideUrlLoading(WebView view, String url);
}
