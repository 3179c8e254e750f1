package com.lantalio.core.basectx.webview;

import android.webkit.WebChromeClient;

/**
 * Base WebChromeClient of the framework's web pages ({@link QWebView}); pages subclass it for
 * title and progress callbacks.
 */
public class WebChromeClientSDK8 extends WebChromeClient {
}
