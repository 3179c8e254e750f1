/*
 * Adapts the payment module's hybrid web-view interface onto H5WebView and H5 fragments.
 * getWebView creates an H5WebView, and initWebView and clearWebView cast back to that type,
 * ignoring any other WebView. initWebView sends SSL and load errors to the caller's listener.
 * loadUrlWithFragment adds the client ID as a parameter, rewrites non-http addresses to local
 * hybrid-module file paths through buildURL, loads through the fragment and logs a cause when
 * loading does not succeed.
 */
package ctrip.android.pay.common.remote

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView

import androidx.fragment.app.Fragment

import ctrip.android.pay.common.util.PayLogUtil
import ctrip.android.pay.paybase.utils.hybrid.view.IPayHybirdViewInterface
import ctrip.android.pay.paybase.utils.hybrid.view.IPayWebViewListener
import ctrip.android.service.clientinfo.ClientID
import ctrip.android.view.h5.url.H5URL
import ctrip.android.view.h5.view.H5WebView
import ctrip.android.view.h5v2.interfaces.IH5OperInterface
import ctrip.foundation.util.StringUtil

import java.util.HashMap

class PayHybirdViewInterfaceImpl :IPayHybirdViewInterface {

    override fun getWebView(context: Context?): WebView?{
        return H5WebView(context)
    }

    override fun clearWebView(view: WebView?) {
        // Only an H5WebView, such as getWebView returns, is cleared; null and other views are
        // skipped.
        var h5web = view as? H5WebView
        h5web?.clear()
    }

    override fun initWebView(view: WebView?, listener: IPayWebViewListener?) {
        var h5web = view as? H5WebView
        h5web?.let {
            it.setWebViewEventListener(object :H5WebView.IWebViewEventListener{
                override fun handleReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?): Boolean {
                    // With no listener the SSL error is reported as unhandled (false).
                    return listener?.handleReceivedSslError(view, handler, error)?:false
                }

                override fun writeLog(log: String?) {

                }

                override fun onPageStarted(webView: WebView?, s: String?, bitmap: Bitmap?) {

                }

                override fun onPageFinished(webView: WebView?, url: String?, b: Boolean, b2: Boolean) {

                }

                override fun updateVisitedHistory(webview: WebView?, url: String?, b: Boolean) {

                }

                override fun overrideUrlLoading(webView: WebView?, url: String?): Boolean {
                    return false
                }

                override fun receivedError(webView: WebView?, errorCode : Int, description : String?, failingUrl : String?) {
                    listener?.receivedError(webView, errorCode, description, failingUrl)
                }

            })
        }


    }

    override fun loadUrlWithFragment(h5Fragment: Fragment?, targetUrl: String?) {
        var url = targetUrl
        var param: HashMap<String, String> = HashMap()
        var mClientID = ClientID.getClientID()
        // The client ID goes into the load parameters only when it is non-empty.
        if (!StringUtil.emptyOrNull(mClientID)) {
            param["mClientID"] = mClientID
        }
        
        var loadResult = -1
        // Null and non-http addresses both go through buildURL, which returns null for a null or
        // blank input.
        if (url?.startsWith("http") != true) {
            url = buildURL(url)
        }
        if (!StringUtil.emptyOrNull(url) && h5Fragment != null && h5Fragment is IH5OperInterface) {
            PayLogUtil.payLogDevTrace("o_pay_hybrid_final_loadUrl", url)
            // Result 0 means the page loaded and returns early; results 1 and 2 become failure
            // causes below.
            loadResult = h5Fragment.loadUrlWithResult(url, param)
            if (loadResult == 0) {
                //success
                return
            }
        }
        // The address variable is reused to hold the failure cause. A non-null fragment that is
        // not an IH5OperInterface, or any other result code, logs an empty cause.
        url = if (StringUtil.emptyOrNull(url)) {
            " url null"
        } else if (h5Fragment == null) {
            " h5Fragment null"
        } else if (loadResult == 1) {
            " h5Fragment.mWebView null"
        } else if (loadResult == 2) {
            " h5Fragment.mWebView not Enabled"
        } else {
            ""
        }
        PayLogUtil.payLogDevTrace("o_pay_hybrid_loadUrl_failed_cause", url)
    }

    /** Maps a webapp URL to the local hybrid module folder path. */
    private fun buildURL(pUrl: String?): String? {
        var url = pUrl
        if (url == null || url.isBlank()) {
            return null
        }
        url = url.replace(Regex("//"), "/")
        val firstindex = url.indexOf("webapp")
        if (firstindex < 0) {
            return null
        }
        var strFrom = url.substring(firstindex)
        val twoindex = strFrom.indexOf("/")
        strFrom = url.substring(twoindex + firstindex + 1)
        val nextindex = strFrom.indexOf("/")
        if (nextindex < 0) {
            return null
        }
        // For "/webapp/payment/index#detail": firstindex is 1, twoindex 6 and nextindex 7, so
        // nnextIndex is 15, folder is "payment" and strind is "/index#detail", which becomes
        // "/index.html#detail".
        val nnextIndex = nextindex + twoindex + firstindex + 1
        var folder = url.substring(twoindex + firstindex + 1, nnextIndex)
        var strind = url.substring(nnextIndex)
        // When a hash part is present, the rest of the path is replaced by /index.html and only
        // the hash is kept; without one, the remaining path is appended unchanged.
        val p3 = strind.indexOf("#")
        if (p3 >= 0) {
            val p4 = strind.substring(p3)
            strind = "/index.html$p4"
        }
        var fileUrl = "${H5URL.getHybridModleFolderPath()}$folder$strind"
        return fileUrl
    }



}
