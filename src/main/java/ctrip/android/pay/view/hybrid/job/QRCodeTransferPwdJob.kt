/*
 * Open base for QR code jobs that keeps the business code from either constructor in
 * mBusinessCode. The listener form of doJob forwards to the two-argument doJob, using a fresh
 * Intent as the default, and that method returns after its PatchProxy check. Subclasses such as
 * QRCodeShowCodeJob override the listener form.
 */
package ctrip.android.pay.view.hybrid.job

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener
import org.json.JSONObject

open class QRCodeTransferPwdJob : AbstractJob {

    /**
     * Non-null with no default, so both constructors must assign it.
     */
    var mBusinessCode: String

    constructor(activity: Activity, businessCode: String) : super(activity) {
        this.mBusinessCode = businessCode
    }

    constructor(h5Fragment: Fragment, businessCode: String) : super(h5Fragment) {
        this.mBusinessCode = businessCode
    }

    fun doJob(inJsonObj: JSONObject?, intent: Intent = Intent()) {
        if (PatchProxy.proxy(arrayOf<Any?>(inJsonObj, intent), this, changeQuickRedirect, false, 22980, arrayOf<Class<*>>(JSONObject::class.java, Intent::class.java)).isSupported) {
            return
        }
    }

    override fun doJob(inJsonObj: JSONObject?, listener: PayBusinessResultListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(inJsonObj, listener), this, changeQuickRedirect, false, 22979, arrayOf<Class<*>>(JSONObject::class.java, PayBusinessResultListener::class.java)).isSupported) {
            return
        }
        doJob(inJsonObj)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
