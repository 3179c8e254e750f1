/*
 * Subclasses WebView so that each constructor applies the same settings through init, and records
 * destruction in a flag that loadUrl checks before every load.
 */
package com.lantalio.core.basectx.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView of the base framework: JavaScript and DOM storage on, file access off, and no loads
 * once it has been destroyed.
 */
public class QWebView extends WebView {

    /**
     * Set by destroy and never cleared, so once true every later loadUrl call returns without
     * loading.
     */
    private boolean destroyed;

    public QWebView(Context context) {
        this(context, null);
    }

    public QWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
    }

    @Override
    public void loadUrl(String url) {
        // A null url or a destroyed view is dropped silently instead of being passed to the
        // platform WebView.
        if (destroyed || url == null) {
            return;
        }
        super.loadUrl(url);
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }
}
