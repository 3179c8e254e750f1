/*
 * Hands an H5 verification request to PayBusinessUtil.callVerify and returns its result to the
 * page through the PayUriManager from CtripPayInit. Null JSON means nothing is done.
 */
package ctrip.android.pay.view.hybrid.job

import android.app.Activity
import androidx.fragment.app.Fragment
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener
import ctrip.android.pay.paybase.utils.uri.PayUriManager
import ctrip.foundation.FoundationContextHolder
import org.json.JSONObject

/**
 * 调用支付侧鉴权的job
 */
class StartVerifyJob : AbstractJob {

    constructor(h5Fragment: Fragment?) : super(h5Fragment) {}
    constructor(activity: Activity?) : super(activity) {}


    override fun doJob(inJsonObj: JSONObject?, listener: PayBusinessResultListener?) {
        if (PatchProxy.proxy(arrayOf<Any?>(inJsonObj, listener), this, changeQuickRedirect, false, 23012, arrayOf<Class<*>>(JSONObject::class.java, PayBusinessResultListener::class.java)).isSupported) {
            return
        }
        if (inJsonObj != null) {
            // The host is chosen in order: the fragment's activity, then h5Container, then the
            // activity FoundationContextHolder reports as current; it can still be null if all
            // three are.
            var activity = h5Fragment?.activity ?: h5Container ?: FoundationContextHolder.getCurrentActivity()
            PayBusinessUtil.callVerify(activity, inJsonObj) {
                val uriManager: PayUriManager? = CtripPayInit.getUriManager()
                // The callback value goes in as the second argument, with null as the first; if
                // CtripPayInit has no uri manager, the result is not delivered and the listener is
                // not called.
                uriManager?.callBackToH5(null, it, listener)
            }
        }

    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
