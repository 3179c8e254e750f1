/*
 * Routes two bus data requests into agreement signing. A React Native request carrying a function
 * name, a map and a callback goes to the CRN plugin, while a native request carrying a ready model
 * and callback goes straight to the signing controller. Each branch checks the argument count, the
 * context type and each argument's type before casting. A match returns Unit; a mismatch shows a
 * busy toast and returns null. URL and async jobs do nothing.
 */
package ctrip.android.pay.light.bus

import android.content.Context

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.bus.BusObject
import ctrip.android.pay.business.common.callback.IPayAgreementSignedCallback
import ctrip.android.pay.business.common.model.PayAgreementSignedModel
import ctrip.android.pay.light.crn.LightPayCRNPlugin
import ctrip.android.pay.light.sign.PayAgreementSignedController

class LightPayBusObject(host: String) : BusObject(host) {
    override fun doURLJob(context: Context?, url: String?): Any? {
        return null
    }

    override fun doDataJob(context: Context?, bizName: String?, vararg param: Any?): Any? {
        if ("payLight/crnAgreementSign" == bizName) {
            if (param.size == 3 && context is CtripBaseActivity && param[0] is String && param[1] is ReadableMap && param[2] is Callback) {
                LightPayCRNPlugin().rapidPayAgreementSign(context, param[0] as String, param[1] as ReadableMap, param[2] as Callback)
                // Unit tells the caller the request was dispatched; every other path, including an
                // unknown bizName, ends in null.
                return Unit
            }
            // Reached when any check fails, so a bad call gets a toast and null instead of a cast
            // exception.
            CommonUtil.showToast("系统繁忙,请稍后重试(Pay-2002)")
        } else if ("payLight/agreementSign" == bizName) {
            if (param.size == 2 && context is CtripBaseActivity && param[0] is PayAgreementSignedModel && param[1] is IPayAgreementSignedCallback) {
                PayAgreementSignedController(context, param[0] as PayAgreementSignedModel, param[1] as IPayAgreementSignedCallback).startAgreementSigned()
                return Unit
            }
            CommonUtil.showToast("系统繁忙,请稍后重试(Pay-2002)")
        }
        return null
    }

    override fun doAsyncURLJob(context: Context?, url: String?, resultListener: AsyncCallResultListener?) {
    }

    override fun doAsyncDataJob(context: Context?, bizName: String?, resultListener: AsyncCallResultListener?, vararg param: Any?) {
    }
}
