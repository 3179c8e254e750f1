/*
 * Forwards CMB payment outcomes to a CmbPayResponseListener by casting the inherited mListener
 * back to that type and passing on the host activity or the raw code and message. goPay starts the
 * base flow in goThirdPay.
 */
package ctrip.android.pay.view.interpolator

import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.listener.CmbPayResponseListener
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel

class CRNCmbInterpolator(
    listener: CmbPayResponseListener?,
    private val mRequestViewModel: ThirdPayRequestViewModel,
    private val mContext: FragmentActivity?,
    isShowToast: Boolean
) : CmbBusinessInterpolator(listener as? ctrip.android.pay.business.listener.ThirdPayResponseListener, mRequestViewModel, mContext, isShowToast) {

    override fun goPay() {
        goThirdPay()
    }

    /**
     * The mapped statusCode is dropped; the listener receives the raw code and message.
     */
    override fun payResult(responseCode: Int?, statusCode: Int?, responseStr: String?) {
        (mListener as? CmbPayResponseListener)?.onCmbPayResult(responseCode, responseStr)
    }

    override fun skipThirdPayFailed(msg: String?) {
        (mListener as? CmbPayResponseListener)?.skipThirdPayFail(mContext)
    }

    override fun thirdPayNotCallback() {
        (mListener as? CmbPayResponseListener)?.thirdPayNotCallback(mContext)
    }

    override fun verifySignature() {
        // goThirdPay calls this first; a blank jumpUrl is reported as a parse error, and the task
        // is still started afterwards.
        if (mRequestViewModel.jumpUrl.isBlank()) {
            (mListener as? CmbPayResponseListener)?.signatureParseError(mContext)
        }
    }
}
