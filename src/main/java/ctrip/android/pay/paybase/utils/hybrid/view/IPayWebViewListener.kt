package ctrip.android.pay.paybase.utils.hybrid.view

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView

/**
 * Told about the load errors of a pay WebView set up by [IPayHybirdViewInterface.initWebView].
 */
interface IPayWebViewListener {

    /** Returns true when the listener handled the SSL error itself. */
    fun handleReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?): Boolean

    fun receivedError(view: WebView?, errCode: Int, description: String?, failingUrl: String?)
}
