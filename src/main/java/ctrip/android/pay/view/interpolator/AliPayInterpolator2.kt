/*
 * Runs the simple-counter Alipay flow only: goPay and goThirdPay both lead to AliPayer.pay with
 * the jumpUrl and a ThirdPayHandler bound to this object. Every outcome is reported through the
 * listener cast to AliPayResponseListener. An empty signature reports signatureParseError, and a
 * missing context or handler reports skipThirdPayFail. handleResponse treats a Message whose what
 * is 1 and whose obj is a HashMap as success. It forwards that map with the STATUS_CODE_SUCCESS
 * given to the constructor, and reports everything else as a failure.
 */
package ctrip.android.pay.view.interpolator

import android.os.Message
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.interpolator.alipay.AliPayer
import ctrip.android.pay.business.listener.AliPayResponseListener
import ctrip.android.pay.business.utils.PayAppSceneUtil
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.foundation.util.StringUtil

class AliPayInterpolator2(listener: AliPayResponseListener, val mRequestViewModel: ThirdPayRequestViewModel, val mContext: FragmentActivity?, val STATUS_CODE_SUCCESS: Int)  : ThirdPayInterpolator(listener, true) {

    private val mThirdPayHandler: ThirdPayHandler? = ThirdPayHandler(this)

    override fun goPay() {
        goThirdPay()
    }

    override fun goThirdPay() {
        goAliPay()
    }


    private fun goAliPay() {
        PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_simple_alipay")
        goAliPayForSimpleCounter()
    }

    private fun goAliPayForSimpleCounter() {
        if (mThirdPayHandler == null) {
            (mListener as? AliPayResponseListener)?.skipThirdPayFail()
            return
        }
        val aliPayer = AliPayer.getInstance()
        val emptySignature = StringUtil.emptyOrNull(mRequestViewModel.jumpUrl)
        // The empty-signature branch is checked before the null-context one, so when jumpUrl is
        // empty and mContext is null, signatureParseError is reported.
        if (mContext != null && !emptySignature) {
            aliPayer.pay(mContext, mRequestViewModel.jumpUrl, mThirdPayHandler)
            PayAppSceneUtil.recordCRNLeaveScene("alipay")
        } else if (emptySignature) {
            (mListener as? AliPayResponseListener)?.signatureParseError()
        } else if (mContext == null) {
            (mListener as? AliPayResponseListener)?.skipThirdPayFail()
        }
    }

    override fun handleResponse(responseData: Any) {
        // This is a hard cast: a responseData that is not a Message throws ClassCastException
        // here.
        val baseMessage = responseData as Message
        // A Message whose what is 1 but whose obj is null or not a HashMap falls through to
        // skipThirdPayFail.
        if (1 == baseMessage.what) {
            // 成功
            val obj = baseMessage.obj
            if (obj != null) {
                if (obj is HashMap<*, *>) {
                    (mListener as? AliPayResponseListener)?.onAliPayResult(STATUS_CODE_SUCCESS, obj as HashMap<String, String>)
                    return
                }
            }
        }
        (mListener as? AliPayResponseListener)?.skipThirdPayFail()
    }
}
