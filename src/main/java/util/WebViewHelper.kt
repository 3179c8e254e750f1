package util

import android.webkit.WebSettings
import android.webkit.WebView

/**
 * Sets up a WebView for the pay pages it loads: JavaScript and DOM storage on, no file access,
 * pages fitted to the view.
 */
object WebViewHelper {

    fun setup(webView: WebView?) {
        val settings = webView?.settings ?: return
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = false
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    }
}
