/*
 * Hybrid job that can be built from a fragment host or an activity host and passed on to
 * AbstractJob. Its doJob checks the PatchProxy redirect first and, when no patch takes the call,
 * returns without reading the JSON or calling the listener.
 */
package ctrip.android.pay.view.hybrid.job

import android.app.Activity
import androidx.fragment.app.Fragment
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener
import org.json.JSONObject

class GetPaySuccessInfoJob : AbstractJob {

    constructor(h5Fragment: Fragment) : super(h5Fragment) {}
    constructor(activity: Activity) : super(activity) {}

    override fun doJob(inJsonObj: JSONObject?, listener: PayBusinessResultListener) {
        // PatchProxy.proxy consults changeQuickRedirect; when the result reports isSupported, a
        // loaded patch has handled the call and the body is skipped.
        if (PatchProxy.proxy(arrayOf<Any?>(inJsonObj, listener), this, changeQuickRedirect, false, 22967, arrayOf<Class<*>>(JSONObject::class.java, PayBusinessResultListener::class.java)).isSupported) {
            return
        }
    }


    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
