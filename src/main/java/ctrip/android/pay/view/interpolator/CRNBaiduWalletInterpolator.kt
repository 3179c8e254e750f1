/*
 * Forwards Baidu wallet outcomes to a BaiduResponseListener by casting the inherited mListener
 * back to that type. The constructor passes the listener on via an as? cast to
 * ThirdPayResponseListener, so a listener not of that type reaches the base as null.
 */
package ctrip.android.pay.view.interpolator

import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.listener.BaiduResponseListener
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel

class CRNBaiduWalletInterpolator(
    listener: BaiduResponseListener?,
    private val mRequestViewModel: ThirdPayRequestViewModel,
    private val mContext: FragmentActivity?,
    isShowToast: Boolean
) : BaiduBusinessInterpolator(listener as? ctrip.android.pay.business.listener.ThirdPayResponseListener, mRequestViewModel, mContext, isShowToast) {

    override fun goPay() {
        goThirdPay()
    }

    override fun payResult(responseCode: Int?, statusCode: Int?, responseStr: String?) {
        (mListener as? BaiduResponseListener)?.onBaiduPayResult(responseCode, responseStr)
    }

    override fun skipThirdPayFailed(msg: String?) {
        (mListener as? BaiduResponseListener)?.skipThirdPayFail(mContext)
    }

    override fun thirdPayNotCallback() {
        (mListener as? BaiduResponseListener)?.thirdPayNotCallback(mContext)
    }

    /**
     * A blank jumpUrl is only reported to the listener as a signature parse error; nothing is
     * returned that could stop the caller.
     */
    override fun verifySignature() {
        if (mRequestViewModel.jumpUrl.isBlank()) {
            (mListener as? BaiduResponseListener)?.signatureParseError(mContext)
        }
    }
}
