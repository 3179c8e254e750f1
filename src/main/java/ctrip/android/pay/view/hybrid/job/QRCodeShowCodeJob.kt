/*
 * Job for the QR code show page that hands the request to HandlePointAfterBindingCardJob when the
 * JSON's csource is CTRNONGH; any other csource, or null JSON, does nothing. It inherits
 * mBusinessCode from QRCodeTransferPwdJob but overrides doJob without calling the parent's
 * version.
 */
package ctrip.android.pay.view.hybrid.job

import android.app.Activity
import androidx.fragment.app.Fragment
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener
import org.json.JSONException
import org.json.JSONObject

class QRCodeShowCodeJob : QRCodeTransferPwdJob {

    constructor(h5Fragment: Fragment, businessCode: String) : super(h5Fragment, businessCode) {}
    constructor(activity: Activity, businessCode: String) : super(activity, businessCode) {}

    override fun doJob(inJsonObj: JSONObject?, listener: PayBusinessResultListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(inJsonObj, listener), this, changeQuickRedirect, false, 22977, arrayOf<Class<*>>(JSONObject::class.java, PayBusinessResultListener::class.java)).isSupported) {
            return
        }
        if (inJsonObj != null) {
            var csource = ""
            try {
                csource = inJsonObj.optString("csource")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // csource为CTRNONGH时，交给绑卡后积分处理job
            if (csource == "CTRNONGH") {
                // The new job receives this job's h5Container, so the payment activity is
                // relaunched from the same host; if that host is null, the delegated job logs a
                // trace and returns.
                var pointJob = HandlePointAfterBindingCardJob(this.h5Container)
                pointJob.doJob(inJsonObj, listener)
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
