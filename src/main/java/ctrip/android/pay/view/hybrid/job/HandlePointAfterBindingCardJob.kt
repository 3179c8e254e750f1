/*
 * Takes the bindid, infoid and pwd values that an H5 page sends after a card is bound, and reopens
 * the ordinary payment activity with them as intent extras. doJob parses the JSON, requires a host
 * activity from h5Container, starts the activity, then logs a trace for each id that came back
 * blank. The three constants are the keys under which the values are stored in the intent, so
 * anything reading those extras depends on them.
 */
package ctrip.android.pay.view.hybrid.job

import android.app.Activity
import android.content.Intent
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * 绑卡之后，携带bindid、infoid、pwd参数重新唤起普通支付界面
 */
class HandlePointAfterBindingCardJob(activity: Activity?) : AbstractJob(activity) {

    companion object {
        const val POINT_PARAMS_BIND_ID = "point_params_bind_id"
        const val POINT_PARAMS_INFO_ID = "point_params_info_id"
        const val POINT_PARAMS_PWD = "point_params_pwd"
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun doJob(inJsonObj: JSONObject, listener: PayBusinessResultListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(inJsonObj, listener), this, changeQuickRedirect, false, 22972, arrayOf<Class<*>>(JSONObject::class.java, PayBusinessResultListener::class.java)).isSupported) {
            return
        }
        // Starting from empty strings means a parse failure still leaves non-null values to put in
        // the intent and to test with isBlank.
        var bindId = ""
        var infoId = ""
        var pwd = ""
        try {
            bindId = inJsonObj.optString("bindid")
            infoId = inJsonObj.optString("infoid")
            // A missing key yields "" from optString, so a request without these fields still
            // reaches the launch below.
            pwd = inJsonObj.optString("pwd", "")
        } catch (e: JSONException) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_point_bind_card_params_parse_failure")
        }

        val activity: Activity? = h5Container

        // Without a host activity no intent can be started, so the job only logs and stops; the
        // listener is not called on this path or any other.
        if (activity == null) {
            PayLogUtil.payLogDevTrace("o_pay_point_h5Container_is_null")
            return
        }

        val intent = Intent(activity, CtripOrdinaryPayActivity::class.java)
        // With CLEAR_TOP and SINGLE_TOP, if CtripOrdinaryPayActivity is already in the task, the
        // activities above it are finished and that instance receives this intent through
        // onNewIntent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        intent.putExtra(POINT_PARAMS_BIND_ID, bindId)
        intent.putExtra(POINT_PARAMS_INFO_ID, infoId)
        intent.putExtra(POINT_PARAMS_PWD, pwd)

        activity.startActivity(intent)

        //参数异常打点
        if (bindId.isBlank()) {
            PayLogUtil.payLogDevTrace("o_pay_point_bind_id_is_null_or_blank")
        }
        if (infoId.isBlank()) {
            PayLogUtil.payLogDevTrace("o_pay_point_info_id_is_null_or_blank")
        }
    }
}
