/*
 * Asks the server for the payment result of the current order and reports the outcome to a
 * caller-supplied BuCallback. queryPayResult sends the request with resultInterface as its
 * listener, and both of that listener's branches go through handleResult. handleResult drops the
 * result when the fragment is no longer added or there is no cache bean. Otherwise it turns the
 * outcome into a callback code. Each branch also logs a trace event when the selected pay type
 * passes isContainsAliPay. setBuCallback must be called before the response arrives, or the
 * outcome is lost.
 */
package ctrip.android.pay.presenter

import android.text.TextUtils

import androidx.fragment.app.Fragment

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.http.model.QueryPayResultResponse
import ctrip.android.pay.http.service.PaymentQueryHttp
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils

class ThirdBackflowPresenter(private val mFragment: Fragment?, private val mCacheBean: PaymentCacheBean?) : IPresenter {
    private var buCallback: BuCallback? = null

    private val resultInterface = object : PayHttpCallback<QueryPayResultResponse> {
        override fun onSucceed(t: QueryPayResultResponse?) {
            handleResult(false, RESULT_SUCCESS)
            if (OrdinaryPayThirdUtils.isContainsAliPay(mCacheBean?.selectPayInfo?.selectPayType ?: 0)) {
                PayLogUtil.logTrace("127699", PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel))
            }
        }

        override fun onFailed(error: CTHTTPError<*>?) {
            handleResult(error != null, RESULT_FAILURE)
            if (OrdinaryPayThirdUtils.isContainsAliPay(mCacheBean?.selectPayInfo?.selectPayType ?: 0)) {
                PayLogUtil.logTrace("127701", PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel))
            }
        }
    }

    /**
     * @param isNetwork 是否是网络错误回调
     * @param result 回调结果
     */
    private fun handleResult(isNetwork: Boolean, result: Int) {
        // A detached fragment or a missing cache bean stops everything here, so the caller gets no
        // toast and no callback.
        if (mFragment == null || !mFragment.isAdded || mCacheBean == null) return
        if (result == RESULT_FAILURE) {
            // The toast appears only for a non-null error. onFailed(null) gives isNetwork false
            // and an empty hint, so no toast is shown, but the callback still gets 2.
            val hint = if (isNetwork) "网络不给力" else ""
            if (!TextUtils.isEmpty(hint)) CommonUtil.showToast(hint)
        }
        if (buCallback != null) {
            // The codes passed on differ from the constants: success gives 0 and failure gives 2,
            // not RESULT_FAILURE's 1.
            buCallback!!.call(if (result == RESULT_SUCCESS) 0 else 2)
        }
    }

    /**
     * 轮询接口
     */
    @JvmOverloads
    fun queryPayResult(polling: Boolean = false) {
        // No request is sent without a fragment, a cache bean and an attached activity.
        if (mFragment == null || mCacheBean == null || mFragment.activity == null) return
        PaymentQueryHttp.queryPayResult(mCacheBean, true, polling, resultInterface)
    }

    fun setBuCallback(buCallback: BuCallback) {
        this.buCallback = buCallback
    }

    interface BuCallback {
        fun call(resultCode: Int)
    }

    companion object {

        val RESULT_SUCCESS = 0
        val RESULT_FAILURE = 1
    }
}
