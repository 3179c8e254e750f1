/*
 * Prepares the host activity for QR code verification. It asks FingerPassUtil to initialise device
 * fingerprint support against the h5Container activity and, in the callback, forces the soft
 * keyboard hidden for that activity's window. A missing host is logged and ends the job, and the
 * listener is never called.
 */
package ctrip.android.pay.view.hybrid.job

import android.app.Activity
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener
import org.json.JSONObject

class QRCodeVerifyAlertJob : AbstractJob {

    constructor(activity: Activity) : super(activity) {}
    constructor(h5Fragment: Fragment?) : super(h5Fragment) {
    }

    override fun doJob(inJsonObj: JSONObject?, listener: PayBusinessResultListener?) {
        if (PatchProxy.proxy(arrayOf<Any?>(inJsonObj, listener), this, changeQuickRedirect, false, 22982, arrayOf<Class<*>>(JSONObject::class.java, PayBusinessResultListener::class.java)).isSupported) {
            return
        }
        val h5ContainerInner = h5Container
        if (h5ContainerInner == null) {
            PayLogUtil.payLogDevTrace("o_pay_qrcode_verify_job_h5Container_null")
            return
        }

        // The window change sits in the callback, so it happens only when and if FingerPassUtil
        // runs the lambda; the lambda uses the captured non-null h5ContainerInner rather than
        // reading h5Container again.
        FingerPassUtil.initDeviceSupportFinger(h5ContainerInner) {
            val window = h5ContainerInner.window
            val winParams = window.attributes
            val softInputMode = winParams.softInputMode
            // SOFT_INPUT_STATE_ALWAYS_HIDDEN asks the system to hide the soft keyboard whenever
            // this window gains focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }


}
