/*
 * Turns the Alipay SDK's result message into logs and one listener callback. handleResponse reads
 * the status string from the message's map, may show toasts, writes traces tagged with the ids
 * gathered in init, and picks an internal result code from AliPayInterpolator. alipaySuccess picks
 * the success payload by payment mode. onResult then turns the internal code into an
 * OPERATION_CODE_* value for ThirdPayResponseListener. mIsUserCancel carries the user-cancel case
 * from handleResponse to onResult.
 */
package ctrip.android.pay.business.interpolator

import android.os.Message
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import org.json.JSONObject

class AliPayHandleResponse(private val mListener: ThirdPayResponseListener?, private val mRequestViewModel: ThirdPayRequestViewModel?, private val mIsSholdToast: Boolean) {
    /**
     * Status treated as an SDK exception; it is the only status that returns before the per-status
     * trace further down.
     */
    private val ALIPAY_EXCEPTION: String = "-1000"
    val logTraceMap = HashMap<String, String>()
    /**
     * Set only by the 6001 branch so onResult can report CANCEL_USER instead of CANCEL; onResult
     * clears it after that report.
     */
    private var mIsUserCancel: Boolean = false

    init {
        // requestId falls back to an empty string, while the two templated values below become the
        // text "null" when the view model or its trace is missing.
        logTraceMap["requestId"] = mRequestViewModel?.logTrace?.mRequestID ?: ""
        logTraceMap["orderId"] = "${mRequestViewModel?.logTrace?.mOrderID}"
        logTraceMap["businessType"] = "${mRequestViewModel?.logTrace?.mBuzTypeEnum}"
    }

    fun handleResponse(o: Any) {
        // o must be a Message or this cast throws. Only what == 1 is handled; a null obj, or an
        // obj that is not a HashMap, ends with no callback at all.
        val message: Message = o as Message
        if (message.what == 1) {
            val payResult = message.obj
            if (payResult != null) {
                val result = payResult as? HashMap<String, String>
                if (result != null) {
                    var resultString = ""
                    try {
                        // Serialized once so the branches can pass the raw map to onResult; if
                        // serialization fails the string stays empty and the branch still reports.
                        resultString = JSON.toJSONString(result)
                    } catch (_ex: Throwable) {
                        PayLogUtil.logExceptionWithDevTrace(_ex, "o_pay_aliPreAuth_resolve_error")
                    }
                    val status = result["resultStatus"]
                    // A missing status is stored as "null", then falls to the final else and ends
                    // as FAIL.
                    logTraceMap["resultCode"] = "" + status
                    PayLogUtil.logDevTrace("o_pay_alipay_result", logTraceMap)
                    if (ALIPAY_EXCEPTION == status) {
                        PayLogUtil.logDevTrace("o_pay_simple_alipay_exception",
                            mRequestViewModel?.logTrace?.mOrderID ?: 0,
                            mRequestViewModel?.logTrace?.mRequestID,
                            "",
                            mRequestViewModel?.logTrace?.mPayToken,
                            ALIPAY_EXCEPTION + result["exception"])
                        onResult(AliPayInterpolator.FAIL, resultString)
                        return
                    } else if ("9000" == status) {
                        PayLogUtil.logDevTrace("o_pay_simple_alipay_success", logTraceMap)
                        // alipaySuccess chooses the payload by payment mode; control still falls
                        // through to the trace below.
                        alipaySuccess(result)
                    } else if ("8000" == status || "6004" == status) {
                        toast("正在处理中")
                        PayLogUtil.logDevTrace("o_pay_simple_alipay_success", logTraceMap)
                        onResult(AliPayInterpolator.UNKNOWN, resultString)
                    } else if ("6001" == status) {
                        // Must be set before onResult, which reads and clears it.
                        mIsUserCancel = true
                        toast("用户中途取消")
                        PayLogUtil.logAction("c_pay_alipaycancel")
                        PayLogUtil.logDevTrace("o_pay_simple_alipay_cancel", mRequestViewModel?.logTrace?.mOrderID
                                ?: 0, mRequestViewModel?.logTrace?.mRequestID, "",
                                mRequestViewModel?.logTrace?.mPayToken, "6001")
                        onResult(AliPayInterpolator.CANCEL, resultString)
                    } else if ("6002".equals(status, true)) {
                        toast("网络连接出错")
                        toast("用户中途取消")
                        PayLogUtil.logAction("c_pay_alipaycancel")
                        PayLogTraceUtil.logTrace(mRequestViewModel?.logTrace, "o_pay_simple_alipay_cancel", "6002")
                        onResult(AliPayInterpolator.CANCEL, resultString)
                    } else {
                        // Every other status, including 4000, ends as FAIL; only 4000 shows a
                        // toast.
                        if ("4000".equals(status, true)) {
                            toast("订单支付失败")
                        }
                        PayLogTraceUtil.logTrace(mRequestViewModel?.logTrace, "o_pay_simple_alipay_failed", "4000")
                        onResult(AliPayInterpolator.FAIL, resultString)
                    }
                    // A second, separate pass that logs one trace id per status; unlisted
                    // statuses, including a null status, share the else id.
                    when (status) {
                        "9000" -> {
                            PayLogUtil.logTrace("127690", logTraceMap)
                        }
                        "8000" -> {
                            PayLogUtil.logTrace("127691", logTraceMap)
                        }
                        "4000" -> {
                            PayLogUtil.logTrace("127692", logTraceMap)
                        }
                        "6001" -> {
                            PayLogUtil.logTrace("127694", logTraceMap)
                        }
                        "6002" -> {
                            PayLogUtil.logTrace("127695", logTraceMap)
                        }
                        "6004" -> {
                            PayLogUtil.logTrace("127696", logTraceMap)
                        }
                        else -> {
                            PayLogUtil.logTrace("127697", logTraceMap)
                        }
                    }
                }
            }
        } else {
            PayLogTraceUtil.logTrace(mRequestViewModel?.logTrace, "o_pay_simple_alipay_index_error", "index:" + message.what)
        }
    }

    /**
     * Reached only for status 9000.
     */
    private fun alipaySuccess(resultMap: HashMap<String, String>) {
        // Fast pay extracts the apply token from the nested response object in the result JSON; an
        // empty result, missing field or parse error leaves the token empty but still reports
        // SUCCESS.
        if (mRequestViewModel?.isFastPay == true) {
            var token = ""
            try {
                val result = resultMap["result"]
                if (!TextUtils.isEmpty(result)) {
                    val jsonObject = JSONObject(result).optJSONObject("alipay_user_agreement_userverify_apply_response")
                    if (jsonObject != null) {
                        token = jsonObject.optString(AliPayInterpolator.APPLY_TOKEN)
                    }
                }
            } catch (_ex: Throwable) {
                PayLogUtil.logExceptionWithDevTrace(_ex, "o_pay_alipay_resolve_error")
            }

            onResult(AliPayInterpolator.SUCCESS, token)
        } else if (mRequestViewModel?.isAliPrePayAuth == true) {
            var resultString = ""
            try {
                resultString = JSON.toJSONString(resultMap)
            } catch (_ex: Throwable) {
                PayLogUtil.logExceptionWithDevTrace(_ex, "o_pay_aliPreAuth_resolve_error")
            }
            onResult(AliPayInterpolator.SUCCESS, resultString)
        } else {
            onResult(AliPayInterpolator.SUCCESS)
        }
    }

    private fun toast(toastString: String) {
        // Every user-visible message goes through here, so mIsSholdToast silences all toasts in
        // this class.
        if (mIsSholdToast) {
            CommonUtil.showToast(toastString)
        }
    }

    /**
     * For SUCCESS the payload reaches the listener unchanged. For any other result it is passed
     * only when isAliPrePayAuth is true, otherwise as an empty string. For example, a FAIL with a
     * serialized map on a fast-pay request arrives as (1, "").
     */
    fun onResult(result: Int, token: String? = "") {
        var resultToken: String? = ""
        if (mRequestViewModel?.isAliPrePayAuth == true) {
            resultToken = token
        }
        // With no listener the result is dropped.
        mListener ?: return
        when (result) {
            AliPayInterpolator.SUCCESS -> mListener.onResult(OPERATION_CODE_PAY_SUCCESS, token)
            AliPayInterpolator.FAIL -> mListener.onResult(OPERATION_CODE_PAY_FAIL, resultToken)
            // Clearing the flag after use keeps a later CANCEL on this instance from being
            // reported as user-cancelled.
            AliPayInterpolator.CANCEL -> if (mIsUserCancel) {
                mListener.onResult(OPERATION_CODE_PAY_CANCEL_USER, resultToken)
                mIsUserCancel = false
            } else {
                mListener.onResult(OPERATION_CODE_PAY_CANCEL, resultToken)
            }
            AliPayInterpolator.UNKNOWN -> mListener.onResult(OPERATION_CODE_PAY_UNKNOWN, resultToken)
        }
    }

    /**
     * Listener codes: internal CANCEL (2) splits into 2 or 3 depending on mIsUserCancel, and
     * internal UNKNOWN (3) becomes 4.
     */
    companion object {
        val OPERATION_CODE_PAY_SUCCESS = 0

        val OPERATION_CODE_PAY_FAIL = 1

        val OPERATION_CODE_PAY_CANCEL = 2

        val OPERATION_CODE_PAY_CANCEL_USER = 3

        val OPERATION_CODE_PAY_UNKNOWN = 4
    }
}
