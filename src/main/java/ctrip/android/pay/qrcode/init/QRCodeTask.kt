/*
 * Launches the QR code payment screen. start rejects null inputs, a missing FoundationContext
 * context, calls that come too soon after the last one, and requests failing checkArgs. On success
 * it sets the client id and opens CtripPayActivity hosting QRCodeFragment with the request bundle,
 * returning true only in that case.
 */
package ctrip.android.pay.qrcode.init

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import ctrip.android.pay.view.activity.CtripPayActivity
import ctrip.android.pay.qrcode.fragment.QRCodeFragment
import ctrip.android.service.clientinfo.ClientInfoProvider
import ctrip.foundation.FoundationContext

class QRCodeTask {
    val version = "3.3"

    companion object {
        /**
         * Kept in the companion object, so the time gap check covers all QRCodeTask instances in
         * the process, not just one.
         */
        private var lastStartTime = 0L
    }

    fun start(activity: Activity?, qrcodeReq: QRCodeReq?): Boolean {
        if (activity == null || qrcodeReq == null || FoundationContext.context == null) {
            return false
        }

        val nowTime = System.currentTimeMillis()
        // A call 1 to 499 ms after the last recorded start is dropped; e.g. last 1000 and now 1300
        // gives 300, rejected, while a gap of 0 or 500 passes.
        if (nowTime - lastStartTime in 1..499) {
            return false
        }
        // The time is recorded before validation, so a request that then fails checkArgs still
        // blocks another call for the next 499 ms.
        lastStartTime = nowTime

        //参数校验失败，不拉起收银台
        if(!qrcodeReq.checkArgs()){
            return false
        }
        ClientInfoProvider.setClientId(qrcodeReq.clientId)
        startCtripPayActivity(activity, qrcodeReq.toBundle())
        return true
    }


    private fun startCtripPayActivity(activity: Activity, bundle: Bundle) {
        val intent = Intent(activity, CtripPayActivity::class.java).apply {
            putExtra("Fragment_Class_Name", QRCodeFragment::class.java.name)
            // The activity reads the fragment class name and the request bundle from these two
            // extras.
            putExtra("BUNDLE_KEY", bundle)
        }
        activity.startActivity(intent)
    }


}
