package ctrip.android.pay.view.listener

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.listener.ThirdPayResponseListener

/**
 * Result of a UnionPay wallet payment started by UniWalletInterpolator.
 */
interface UniWalletResponseListener : ThirdPayResponseListener {

    /** The wallet answered with the given code and result string. */
    fun onResult(resultCode: Int, s: String?, activity: CtripBaseActivity?)

    /** The wallet could not be launched or failed. */
    fun onErrorResult(activity: CtripBaseActivity?)

    /** The payment signature was rejected. */
    fun signatureError(activity: CtripBaseActivity?)

    override fun onResult(result: Int?, token: String?) {}
}
