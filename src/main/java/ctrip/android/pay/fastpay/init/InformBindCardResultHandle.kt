/*
 * Turns a bind-card result JSON object into a BindToPayModel and starts FastPayActivity with that
 * model under the extra "EXTRA_BIND_TO_PAY_MODEL". The companion constants are the JSON keys read.
 * All six must be present with usable types, or no activity is started.
 */
package ctrip.android.pay.fastpay.init

import android.content.Context
import android.content.Intent

import ctrip.android.pay.business.viewmodel.BindToPayModel
import ctrip.android.pay.fastpay.sdk.FastPayActivity
import ctrip.android.pay.foundation.util.PayLogUtil

import org.json.JSONException
import org.json.JSONObject

/**
 * 快付绑卡弹起
 */
class InformBindCardResultHandle {

    companion object {
        const val KEY_SCENE = "scene"
        const val KEY_VERIFY_TYPE = "verifytype"
        const val KEY_STATUS = "status"
        const val KEY_PWD = "pwd"
        const val KEY_CARD_RECARDID = "cardRecordId"
        const val KEY_TOKEN = "token"
    }

    /**
     * A null context is logged and the method returns without starting anything.
     */
    fun handleResult(context: Context?, inJsonObj: JSONObject) {
        if (context == null) {
            PayLogUtil.payLogDevTrace("o_pay_inform_card_context_null")
            return
        }
        try {
            val intent = Intent()
            intent.setClass(context, FastPayActivity::class.java)
            // CLEAR_TOP removes any activities above an existing FastPayActivity in the task.
            // SINGLE_TOP then hands this intent to that instance through onNewIntent instead of
            // creating a second one.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP

            val model = BindToPayModel()
            // getInt and getString throw JSONException when a key is missing or its value cannot
            // be coerced. One bad field therefore aborts the whole launch, leaving only a printed
            // stack trace.
            try {
                model.scene = inJsonObj.getInt(KEY_SCENE)
                model.verifyType = inJsonObj.getInt(KEY_VERIFY_TYPE)
                model.status = inJsonObj.getInt(KEY_STATUS)
                model.token = inJsonObj.getString(KEY_TOKEN)
                model.pwd = inJsonObj.getString(KEY_PWD)
                model.cardRecordId = inJsonObj.getString(KEY_CARD_RECARDID)
            } catch (e: JSONException) {
                e.printStackTrace()
                return
            }

            intent.putExtra("EXTRA_BIND_TO_PAY_MODEL", model)
            context.startActivity(intent)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_exception_FastPayActivity_not_found")
        }
    }

}
