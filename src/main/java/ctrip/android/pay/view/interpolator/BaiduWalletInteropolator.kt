/*
 * Turns a Baidu wallet status code into a trace log and a numeric result for the inherited
 * listener, while launching comes from BaiduBusinessInterpolator. The not-called-back and
 * skip-failed hooks are empty, so those outcomes reach no listener here.
 */
package ctrip.android.pay.view.interpolator

import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.PayLogUtil

/**
 * 百度钱包业务插值器
 */
class BaiduWalletInteropolator(
    listener: ThirdPayResponseListener,
    private val mRequestViewModel: ThirdPayRequestViewModel,
    private val mContext: FragmentActivity?,
    isShowToast: Boolean
) : BaiduBusinessInterpolator(listener, mRequestViewModel, mContext, isShowToast) {

    override fun thirdPayNotCallback() {
    }

    override fun skipThirdPayFailed(msg: String?) {
    }

    /**
     * Only statusCode decides the outcome; responseCode and responseStr are unused. Null or any
     * value besides 0, 1, 2 and 4 hits no branch, so nothing is logged or reported.
     */
    override fun payResult(responseCode: Int?, statusCode: Int?, responseStr: String?) {
        when (statusCode) {
            0 -> {
                PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_baiduwallet_success")
                mListener?.onResult(0)
            }
            1 -> {
                PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_baiduwallet_failed_else")
                mListener?.onResult(1)
            }
            2 -> {
                PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_baiduwallet_cancel")
                CommonUtil.showToast(CtripPayInit.application?.applicationContext?.getString(R.string.payV2_user_cancel))
                mListener?.onResult(2)
            }
            // Status 4 goes to the dev trace rather than the request's log trace and is reported
            // as 1, like a failure.
            4 -> {
                PayLogUtil.payLogDevTrace("o_pay_baiduwallet_error")
                mListener?.onResult(1)
            }
        }
    }

}
