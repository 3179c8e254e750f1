/*
 * Web view for the scan-pay pages that, after the base setup has run, replaces the whole user
 * agent string with a fixed value.
 */
package ctrip.android.pay.scan.web

import android.content.Context
import android.util.AttributeSet
import ctrip.android.view.h5.view.H5WebView

class ScanPayWebView(context: Context, attributeSet: AttributeSet?) :
    H5WebView(context, attributeSet) {

    override fun initWebView(
        host: Any?,
        webView: H5WebView?,
        listener: IWebViewEventListener?
    ) {
        super.initWebView(host, webView, listener)
        val settings = this.settings
        settings.userAgentString = "UnionPay/1.0 Voyagio"
    }
}
