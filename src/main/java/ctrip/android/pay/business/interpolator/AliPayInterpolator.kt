/*
 * Starts an Alipay payment through AliPayer for the request's jump URL. The SDK reply comes back
 * through a main-thread ThirdPayHandler and is handled by a fresh AliPayHandleResponse.
 * Construction also rewrites the request's urlType.
 */
package ctrip.android.pay.business.interpolator

import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.interpolator.alipay.AliPayer
import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil

class AliPayInterpolator(listener: ThirdPayResponseListener?, private val mRequestViewModel: ThirdPayRequestViewModel?, private val mContext: FragmentActivity?, isShowToast: Boolean)
    : ThirdPayInterpolator(listener, isShowToast) {
    private val mThirdPayHandler: ThirdPayHandler?

    init {
        mThirdPayHandler = ThirdPayHandler(this)
        init()
    }

    private fun init() {
        // urlType 0 or 3 becomes 4; any other value becomes 1. A null view model leaves nothing to
        // change.
        if (mRequestViewModel?.urlType == 0 || mRequestViewModel?.urlType == 3) {
            mRequestViewModel?.urlType = 4
        } else {
            mRequestViewModel?.urlType = 1
        }
    }

    fun goAliPayForSimpleCounter() {
        if (mThirdPayHandler == null) {
            LogUtil.e("Handler is null.")
            return
        }
        val aliPayer = AliPayer.getInstance()
        // Without a context and a non-empty jumpUrl the payment does not start and nothing is
        // reported.
        if (mContext != null && !StringUtil.emptyOrNull(mRequestViewModel?.jumpUrl)) {
            aliPayer.pay(mContext, mRequestViewModel?.jumpUrl
                    ?: "", mThirdPayHandler)
        }
    }

    override fun handleResponse(o: Any) {
        // A new response object per message means mIsUserCancel never carries over between
        // replies.
        AliPayHandleResponse(mListener, mRequestViewModel, mIsSholdToast).handleResponse(o)
    }

    companion object {
        /**
         * Internal result codes that AliPayHandleResponse.onResult translates into listener codes.
         */
        const val SUCCESS = 0
        const val FAIL = 1
        const val CANCEL = 2
        const val UNKNOWN = 3

        const val APPLY_TOKEN = "apply_token"
    }
}
