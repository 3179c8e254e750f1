/*
 * Abstract base for Baidu wallet payments. goThirdPay calls the verifySignature hook and then, if
 * jumpUrl is non-empty, launches PayThirdAPI.startPay. A JSON callback whose state is "pay_result"
 * is turned into a message on this object's ThirdPayHandler, with the state code as what and a
 * fixed tag in arg1. handleResponse maps these messages to payResult, which subclasses provide
 * through IThirdPayResult.
 */
package ctrip.android.pay.view.interpolator

import android.os.Message
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.listener.IThirdPayResult
import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.third.PayThirdAPI
import org.json.JSONObject

abstract class BaiduBusinessInterpolator(listener: ThirdPayResponseListener?, private val mRequestViewModel: ThirdPayRequestViewModel, private val mContext: FragmentActivity?, isShowToast: Boolean) : ThirdPayInterpolator(listener, isShowToast), IThirdPayResult {
    /**
     * This arg1 tag marks messages posted by handleBaiDuWalletResponse; handleResponse rejects any
     * message without it.
     */
    private val MSG_ARG1_BAIDU_WALLET_RESPONSE = 0x3339

    private val mThirdPayHandler: ThirdPayHandler = ThirdPayHandler(this)

    override fun goThirdPay() {
        if (mContext == null) return
        // The verification hook runs before the empty jumpUrl check, so it runs even when no
        // payment is started.
        verifySignature()
        if (TextUtils.isEmpty(mRequestViewModel.jumpUrl)) return
        PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_baiduwallet")
        PayThirdAPI.startPay("BaiduTask",
                mContext, mRequestViewModel.jumpUrl) { response ->
            val responseData = JSONObject(response)
            val payActionState = responseData.optString("state", "")
            if (payActionState == "pay_result") {
                // A missing third_response_code defaults to -1, so handleResponse sends it to the
                // else branch as payResult(-1, 1, desc).
                val stateCode = responseData.optInt("third_response_code", -1)
                val payDesc = responseData.optString("third_response_msg", "")
                PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_response_baiduwallet", "", "stateCode: $stateCode payDesc: $payDesc")
                handleBaiDuWalletResponse(stateCode, payDesc)
            }
        }
    }

    /**
     * 百度订单需要在客户端进行验签
     */
    open fun verifySignature() {

    }

    fun handleBaiDuWalletResponse(stateCode: Int, payDesc: String?) {
        // obtainMessage sets what to stateCode; a null payDesc is sent as an empty string.
        val msg = mThirdPayHandler.obtainMessage(stateCode)
        msg.arg1 = MSG_ARG1_BAIDU_WALLET_RESPONSE
        msg.obj = payDesc ?: ""
        mThirdPayHandler.sendMessage(msg)
    }

    override fun handleResponse(responseData: Any) {
        // Mapping examples: what 0 gives payResult(0, 0, desc), 2 gives (2, 2, desc), and 5 gives
        // (5, 1, desc). An untagged or non-Message input gives (-1, 4, "").
        if (responseData !is Message || responseData.arg1 != MSG_ARG1_BAIDU_WALLET_RESPONSE) {
            payResult(-1, 4, "")
            return
        }
        when (responseData.what) {
            0 -> payResult(0, 0, responseData.obj as? String)

            1 -> payResult(1, 0, responseData.obj as? String)

            2 -> payResult(2, 2, responseData.obj as? String)

            else -> payResult(responseData.what, 1, responseData.obj as? String)
        }
    }
}
