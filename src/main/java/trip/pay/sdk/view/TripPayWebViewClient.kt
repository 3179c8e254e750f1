/*
 * Stops WebView navigations whose URL contains any non-blank marker given to the constructor and
 * hands that URL to the listener; other URLs fall through to the default WebViewClient.
 */
package trip.pay.sdk.view

import android.webkit.WebView
import android.webkit.WebViewClient

open class TripPayWebViewClient(private vararg val intercepts: String?): WebViewClient() {

    var listener: TripPayWebViewListener? = null

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url != null){
            for (intercept in intercepts){
                if(intercept == null || intercept.isBlank()){
                    continue
                }
                // Substring match anywhere: the marker "done" matches "pay/done?id=1".
                if(url.indexOf(intercept) >-1){
                    // The load is still cancelled when no listener is set.
                    listener?.onSendWebViewResult(url)
                    return true
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    interface TripPayWebViewListener{
        fun onSendWebViewResult(url: String?)
    }


}
