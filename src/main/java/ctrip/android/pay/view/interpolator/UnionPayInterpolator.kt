/*
 * Starts a third-party card payment, receives the payment app's result Intent, and turns it into a
 * result code for the listener: 0 for success, 1 for failure and 2 for user cancel. goThirdPay
 * stores this object in GlobalDataController under its class name before starting the payment, and
 * handleResponse is the entry point for the returned response. A "success" result is sent to the
 * server together with the sign and data parsed from result_data. Whether that server call
 * succeeds, fails or returns another code, paymentSuccess still reports 0; the server result only
 * decides whether to store the first guide info or to log a success trace.
 */
package ctrip.android.pay.view.interpolator

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.data.GlobalDataController
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.http.model.CTPUpmpVerifyResponse
import ctrip.android.pay.http.model.GuideInfo
import ctrip.android.pay.http.service.PayUpmpVerifyHttp
import ctrip.android.pay.sender.model.VerifyUnionPayModel
import ctrip.android.pay.third.PayThirdAPI
import ctrip.android.pay.third.PayThirdUtil
import ctrip.android.pay.view.interpolator.unionpay.UnionPayHelper
import ctrip.foundation.util.StringUtil

import org.json.JSONObject

/**
 * 银联支付
 */
class UnionPayInterpolator(private val payType: String?,
                           private val mRequestViewModel: ThirdPayRequestViewModel,
                           private val activity: FragmentActivity,
                           mListener: ThirdPayResponseListener?,
                           mIsSholdToast: Boolean) : ThirdPayInterpolator(mListener, mIsSholdToast) {

    /**
     * With no guide infos, whether null or empty, it logs the success trace; otherwise it stores
     * only the first entry under GUIDEINFO_KEY and skips the trace. Result 0 is reported in both
     * cases.
     */
    private fun paymentSuccess(guideInfos: List<GuideInfo>?) {
        // 支付成功埋点
        if (guideInfos == null || CommonUtil.isListEmpty(guideInfos)) {
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, UnionPayHelper.getSuccessName(payType))

        } else {
            // 本次使用 guide
            PayDataStore.putValue(GUIDEINFO_KEY, guideInfos.firstOrNull())
        }
        mListener?.onResult(0)
    }

    /**
     * pay_result picks the branch: "success" in any letter case goes to server verification,
     * "cancel" gives code 2 with a toast, and anything else, including a missing value, gives code
     * 1.
     */
    private fun verifyPayment(response: Intent) {
        val extras = response.extras
        val paySuccess = extras?.getString("pay_result")
        PayLogUtil.payLogDevTrace("o_pay_quickPass_callBack", paySuccess)
        if ("success".equals(paySuccess, ignoreCase = true)) {
            val verifyUnionPayModel = VerifyUnionPayModel().apply {
                bustype = mRequestViewModel.logTrace.mBuzTypeEnum
                orderid = mRequestViewModel.logTrace.mOrderID
                referenceNo = mRequestViewModel.referenceNo
                payToken = mRequestViewModel.payToken
                tripCouponAmount = mRequestViewModel.tripCouponAmount
                billNo = mRequestViewModel.billNo
            }
            // 获得sign，data
            val resultData = response.extras?.getString("result_data")
            if (!StringUtil.emptyOrNull(resultData)) {
                // Malformed result_data is logged and swallowed, and verification still proceeds
                // with sign and data left unset.
                try {
                    val jsonObject = JSONObject(resultData!!)
                    verifyUnionPayModel.sign = jsonObject.optString("sign")
                    verifyUnionPayModel.data = jsonObject.optString("data")
                } catch (e: Exception) {
                    PayLogUtil.logExceptionWithDevTrace(e, "o_pay_union_pay_handle_response_error")
                }
            }

            verifyPaymentOnServer(verifyUnionPayModel, "success".equals(paySuccess, ignoreCase = true))
        } else {
            if ("cancel".equals(paySuccess, ignoreCase = true)) {
                PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, UnionPayHelper.getUserCancelName(payType))
                CommonUtil.showToast(CtripPayInit.getApplication()?.applicationContext?.getString(R.string.payV2_user_cancel))
                mListener?.onResult(2)
            } else {
                PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, UnionPayHelper.getFailName(payType))
                mListener?.onResult(1)
            }
        }
    }

    private fun verifyPaymentOnServer(verifyPaymentModel: VerifyUnionPayModel, paySuccess: Boolean) {
        PayUpmpVerifyHttp.verify(verifyPaymentModel, object : PayHttpCallback<CTPUpmpVerifyResponse> {

            override fun onSucceed(responseModel: CTPUpmpVerifyResponse?) {
                // Only head code 100000 lets the response's guide infos through; any other code,
                // or a null response, falls back to paymentSuccess(null).
                if (responseModel?.head?.code == 100000) {
                    paymentSuccess(responseModel.guideInfos)
                } else {
                    paymentSuccess(null)
                }
            }

            // A failed verification request still ends in paymentSuccess, so the listener receives
            // code 0 without guide info.
            override fun onFailed(error: CTHTTPError<*>?) {
                paymentSuccess(null)
            }
        })
    }

    override fun goThirdPay() {
        PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, UnionPayHelper.getStartPayName(payType))
        GlobalDataController.putPayController(this, UnionPayInterpolator::class.java.name)
        // The empty lambda passed to startPay means this class does nothing extra when startPay
        // invokes it.
        PayThirdAPI.startPay(payType, activity, mRequestViewModel.jumpUrl, {

        })
    }

    override fun handleResponse(o: Any) {
        PayThirdUtil.setHAS_THIRD_PAY_RESP(true)
        // Only an Intent can carry pay_result; any other object is traced with a "not intent"
        // suffix and reported as failure code 1.
        if (o is Intent) {
            verifyPayment(o)
        } else {
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, UnionPayHelper.getFailName(payType) + "not intent")
            mListener?.onResult(1)
        }
    }


    /**
     * GUIDEINFO_KEY is the PayDataStore key under which paymentSuccess stores the first GuideInfo
     * returned by verification.
     */
    companion object {
        // 下/挂引导流程数据
        val GUIDEINFO_KEY = "GUIDEINFO_KEY"
    }
}
