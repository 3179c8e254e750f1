/*
 * Launches QQ Wallet payment through PayThirdAPI and turns the JSON string handed back into a
 * listener result, a toast, a trace event or a confirm dialog. goThirdPay passes jumpUrl to
 * startPay, and the callback routes on the "state" field. Only "pay_result" goes on to
 * handleQQResponse, which reads the numeric "result". The listener is only ever given SUCCESS (0)
 * or the literal 2.
 */
package ctrip.android.pay.view.interpolator

import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.third.PayThirdAPI
import org.json.JSONObject

class QQWalletInterpolator(private val reSubmitText: String, listener: ThirdPayResponseListener, private val mRequestViewModel: ThirdPayRequestViewModel, private val mContext: FragmentActivity?, isShowToast: Boolean) : ThirdPayInterpolator(listener, isShowToast) {
    /**
     * Picks the outcome from the "result" field; retCode is used only in the trace text, for
     * example "errorCode : 7". A result that matches no branch, such as 3, does nothing at all.
     */
    private fun handleQQResponse(jsonObject: JSONObject, retCode: Int) {
        // optInt gives 0 when "result" is missing, so a reply without the field takes the success
        // branch.
        val payResponseResult: Int = jsonObject.optInt("result")
        val msg = StringBuilder()
        msg.append("errorCode : ").append(retCode)
        if (payResponseResult == 0) {//成功
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_qqwallet_success", "", msg.toString())
            if (mListener != null)
                mListener.onResult(SUCCESS)
        } else if (payResponseResult == 1) {
            CommonUtil.showToast(CtripPayInit.getApplication()?.getApplicationContext()?.getString(R.string.payV2_network_error));
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_qqwallet_cancel", "", msg.toString())
            if (mListener != null)
                mListener.onResult(2)
        } else if (payResponseResult == 2) {//取消
            CommonUtil.showToast(CtripPayInit.getApplication()?.getApplicationContext()?.getString(R.string.payV2_user_cancel))
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_qqwallet_cancel", "", msg.toString())
            if (mListener != null)
                mListener.onResult(2)
        } else if (payResponseResult == 4) {
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_qqwallet_failed", "", msg.toString())
            CommonUtil.showToast(CtripPayInit.getApplication()?.getApplicationContext()?.getString(R.string.payV2_unknown_error))
        } else if (payResponseResult == 5) {
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_qqwallet_resubmit", "", msg.toString())
            // For result 5 the listener hears SUCCESS only once the user confirms the dialog,
            // which shows reSubmitText; until then nothing is reported.
            AlertUtils.showErrorInfo(mContext, reSubmitText, PayResourcesUtil.getString(R.string.pay_third_pay_repeat_submit_ok), "DIALOG_PAY_SUBMIT_SUCCESS") {
                if (mListener != null)
                    mListener.onResult(SUCCESS)
            }
        }
    }

    /**
     * Left empty because results arrive through the startPay callback in goThirdPay, not through
     * this hook.
     */
    override fun handleResponse(o: Any) {
    }

    override fun goThirdPay() {
        // The callback parses its string with JSONObject; a "state" value other than the three
        // handled ones is ignored. For example, {"state":"skip_third_failed"} gives onResult(2).
        PayThirdAPI.startPay("QQWalletPayTask", mContext, mRequestViewModel.jumpUrl) {
            val jsonObject = JSONObject(it)
            val errorCode = jsonObject.optInt("third_response_code")
            val response_code_state = jsonObject.optString("state")
            when (response_code_state) {
                "pay_result" -> handleQQResponse(jsonObject, errorCode)
                "third_not_callback" -> if (mListener != null)
                    mListener.onResult(2)
                "skip_third_failed" -> if (mListener != null)
                    mListener.onResult(2)
            }
        };
    }
}
