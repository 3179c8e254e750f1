/*
 * Translates the integer status from a third-party payment callback into a result code for the
 * listener, showing a user-cancel toast for status 2, and shows a toast when the jump to the
 * third-party app fails; the listener, request view model, activity and toast flag are all handed
 * to CmbBusinessInterpolator.
 */
package ctrip.android.pay.view.interpolator

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.R

class CmbPayInterpolator(listener: ThirdPayResponseListener?, private val mRequestViewModel: ThirdPayRequestViewModel, private val mContext: FragmentActivity?, isShowToast: Boolean) : CmbBusinessInterpolator(listener, mRequestViewModel, mContext, isShowToast) {

    override fun payResult(responseCode: Int?, statusCode: Int?, responseStr: String?) {
        // Statuses 0, 1, 2 and 4 are passed to mListener unchanged; a null or any other status
        // sends no result at all, and responseCode and responseStr are not read.
        when (statusCode) {
            0 -> {//成功
                mListener?.onResult(0)
            }
            2 -> {//用户取消
                mListener?.onResult(2)
                CommonUtil.showToast(PayResourcesUtil.getString(R.string.payV2_user_cancel))
            }
            1 -> {//失败
                mListener?.onResult(1)
            }
            4 -> {
                mListener?.onResult(4)
            }
        }
    }

    override fun thirdPayNotCallback() {
    }

    override fun skipThirdPayFailed(msg: String?) {
        // A null message still shows a toast, with empty text.
        CommonUtil.showToast(msg ?: "")
    }

}
