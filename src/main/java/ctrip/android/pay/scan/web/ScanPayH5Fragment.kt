/*
 * Hosts payment-related web pages in a ScanPayWebView and intercepts navigations the base fragment
 * does not handle. A URL with the fixed QR payment gateway prefix starts a native payment through
 * ScanPayer, whose callback finishes the activity on success or steps the page back on failure. A
 * URL containing redirectUrl= is sent to ScanPayer.requestAuthCode, and the returned string is
 * loaded into the same web view.
 */
package ctrip.android.pay.scan.web

import android.os.Bundle
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.scan.ScanPayer
import ctrip.android.pay.scan.view.ViewModelCallBacker
import ctrip.android.view.h5.view.H5Fragment

class ScanPayH5Fragment : H5Fragment {

    constructor() : super()

    constructor(bundle: Bundle?) : super(bundle)

    override fun initView() {
        super.initView()
        h5WebView = context?.let { ScanPayWebView(it,null) }
        getHostContainer().setContentView(h5WebView)
    }

    override fun handleUrl(url: String?): Boolean {
        var bf = super.handleUrl(url)
        if(bf){
            return bf
        }
        if (url!= null && url.startsWith("https://qr.95516.com/qrcGtwWeb-web/api/pay?")){
            startScanPay(url)
            bf = true
        }
        // Checked independently of the prefix test, so a URL matching both starts the payment and
        // also requests the auth code.
        if (url != null && url.contains("redirectUrl=")){
            handleRedirectUrl(url)
            bf = true
        }
        return bf
    }

    private fun handleRedirectUrl(url: String) {
        ScanPayer.requestAuthCode(url, object : ViewModelCallBacker<String> {
            override fun onReturnData(data: String?) {
                onUrlReceived(data as String)
            }
            private fun onUrlReceived(data: String){
                PayLogUtil.payLogDevTrace("o_pay_custom_web_view_load_url", "load_url$data")
                h5WebView!!.loadUrl(data)
            }
        })
    }

    private fun startScanPay(qrCodeUrl: String) {
        ScanPayer.startPay(activity,qrCodeUrl,
            object :ScanPayer.ScanPayCallback{
                override fun successCallback(sback: String) {
                    activity?.finish()
                }

                override fun paymentFailed() {
                    h5WebView!!.goBack()
                }
            }
        )
    }
}
