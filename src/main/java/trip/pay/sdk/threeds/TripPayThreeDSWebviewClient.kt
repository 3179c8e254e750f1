/*
 * WebView client for the 3DS page that adds a timeout and error tracing on top of
 * TripPayWebViewClient. A positive timeOut starts a Timer whose task reports a null result to the
 * listener. A URL that the superclass intercepts cancels that timer first. Resource, HTTP and SSL
 * errors are traced through UbtTracker before they are handled.
 */
package trip.pay.sdk.threeds

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.tracking.DebugLog
import app.tracking.UbtTracker
import pay.entry.SdkConfig
import trip.pay.sdk.view.TripPayWebViewClient
import java.util.Timer
import java.util.TimerTask

class TripPayThreeDSWebviewClient(timeOut: Long, vararg intercepts: String) : TripPayWebViewClient(*intercepts) {
    private val tag ="trippay_webview"
    /**
     * Null when timeOut is zero or negative, so both cancel paths then do nothing.
     */
    var timer: Timer? = null
        private set

    init {
        if (timeOut > 0) {
            timer = Timer()
            // On timeout, stop the timer and report an empty result
            val task = object : TimerTask() {
                override fun run() {
                    // The schedule period is 1 ms, so cancelling the timer here stops any repeat
                    // and the null result is sent once.
                    timer?.cancel()
                    timer?.purge()
                    listener?.onSendWebViewResult(null)
                }

            }
            // The first run comes after timeOut milliseconds, so a value of 30000 fires after 30
            // seconds.
            timer?.schedule(task, timeOut, 1)
        }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        UbtTracker.trace2("o_trippay_webview_receive_error", "url = ${view?.url} \n error = $errorCode \n description = $description")
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // A null error gives a null code, which is traced as "null".
        val errorCode = error?.errorCode
        UbtTracker.trace2("o_trippay_webview_receive_error_new", "url = ${view?.url} \n error = $errorCode")
        super.onReceivedError(view, request, error)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        DebugLog.instance.logDebug(tag,url)
        super.onLoadResource(view, url)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        UbtTracker.trace2("o_trippay_webview_http_error", "url = ${view?.url} \n error = ${errorResponse?.statusCode}")
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        UbtTracker.trace2("o_trippay_webview_ssl_error", "url = ${view?.url} \n error = ${error.toString()}")
        // Only mode 0 keeps the default handling; other modes ignore SSL errors
        if (SdkConfig.mode == 0) {
            super.onReceivedSslError(view, handler, error)
        } else {
            DebugLog.instance.logDebug(tag,"===ssl error ${error?.url}====")
            handler?.proceed()
        }


    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        DebugLog.instance.logDebug(tag,url)
        val result = super.shouldOverrideUrlLoading(view, url)
        // Only URLs that the superclass intercepts stop the timer. Ordinary navigation leaves it
        // running.
        if (result) {
            this.timer?.cancel()
            this.timer?.purge()
        }
        return result
    }



}
