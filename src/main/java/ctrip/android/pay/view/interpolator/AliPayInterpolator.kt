/*
 * Starts an Alipay payment in one of two ways: through the installed Alipay app with signing, or
 * through a simple-counter payment sent with AliPayer. The request view model's urlType picks the
 * way. Construction runs init(), which may remove the card-bin fragment and rewrites urlType to
 * either 4 or 1. goThirdPay may wait for the loading listener's dismissal callback before choosing
 * a path. Results arrive either through the IAliPayController callback or through handleResponse.
 * Both pass them to a new AliPayHandleResponse built from the shared listener, view model and
 * toast flag.
 */
package ctrip.android.pay.view.interpolator

import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.business.interpolator.AliPayHandleResponse
import ctrip.android.pay.business.interpolator.IAliPayController
import ctrip.android.pay.business.interpolator.alipay.AliPayer
import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.business.utils.PayAppSceneUtil
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.view.alipay.AliPayAndSign
import ctrip.android.pay.view.listener.AliPayAnimationListener
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil

class AliPayInterpolator(listener: ThirdPayResponseListener, private val mRequestViewModel: ThirdPayRequestViewModel,
                         private val mContext: FragmentActivity?, isShowToast: Boolean) : ThirdPayInterpolator(listener, isShowToast) {
    private var mLoadingListener: AliPayAnimationListener? = null
    /**
     * The callback given to AliPayAndSign. It turns a local result code into
     * AliPayHandleResponse.onResult, and builds a log map of request id, order id and business
     * type from the view model's logTrace.
     */
    private val iAliPayController: IAliPayController = object : IAliPayController {
        override fun alipayLocalResult(resultCode: Int) {
            AliPayHandleResponse(mListener, mRequestViewModel, mIsSholdToast).onResult(resultCode)
        }

        override fun getLogTraceMap(): HashMap<String, String> {
            val logMap = HashMap<String, String>()
            logMap["requestId"] = mRequestViewModel.logTrace!!.mRequestID
            logMap["orderId"] = "" + mRequestViewModel.logTrace!!.mOrderID
            logMap["businessType"] = "" + mRequestViewModel.logTrace!!.mBuzTypeEnum
            return logMap
        }
    }

    /**
     * Initializers run in declaration order, so this runs before mThirdPayHandler below exists;
     * init() does not use the handler.
     */
    init {
        init()
    }

    /**
     * The card-bin fragment is removed only for requests that are not fast pay.
     */
    private fun init() {
        if (!mRequestViewModel.isFastPay) {
            CtripFragmentExchangeController.removeFragment(mContext?.supportFragmentManager, "CardBinFragment")
        }
        // Only two values come out of this step: for example, urlType 0 or 3 becomes 4, while 2
        // becomes 1. Only the value 1 can lead goAliPay to the local signing path.
        if (mRequestViewModel.urlType == 0 || mRequestViewModel.urlType == 3) {
            mRequestViewModel.urlType = 4
        } else {
            mRequestViewModel.urlType = 1
        }
    }

    /**
     * This handler is passed to AliPayer.pay in the simple-counter path.
     */
    private val mThirdPayHandler: ThirdPayHandler? = ThirdPayHandler(this)

    /**
     * When a loading listener is set, goAliPay runs only inside the callback given to
     * dissmissPayView, so the payment starts only once the listener calls it back.
     */
    override fun goThirdPay() {
        if (mLoadingListener != null) {
            mLoadingListener!!.dissmissPayView {
                goAliPay()
            }
        } else {
            goAliPay()
        }
    }

    private fun goAliPay() {
        // url type 1 goes through the installed Alipay app with signing
        if (1 == mRequestViewModel.urlType && PackageUtils.isAlipayLocalInstalled()) {
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_sign_alipay")
            OrdinaryPayThirdUtils.saveAliPaySignContract()
            goAliPayLocal()
        } else {
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_simple_alipay")
            goAliPayForSimpleCounter()
        }
    }

    override fun handleResponse(responseData: Any) {
        AliPayHandleResponse(mListener, mRequestViewModel, mIsSholdToast).handleResponse(responseData)
    }

    /**
     * Returns without notifying the listener when mContext is null.
     */
    fun goAliPayLocal() {
        if (mContext != null) {
            AliPayAndSign.instance.payAndSign(mContext, iAliPayController, mRequestViewModel.jumpUrl)
        }
    }

    fun goAliPayForSimpleCounter() {
        if (mThirdPayHandler == null) {
            LogUtil.e("Handler is null.")
            return
        }
        val aliPayer = AliPayer.getInstance()
        // When the context is null or jumpUrl is empty, nothing is launched, no scene is recorded
        // and no listener is called.
        if (mContext != null && !StringUtil.emptyOrNull(mRequestViewModel.jumpUrl)) {
            aliPayer.pay(mContext, mRequestViewModel.jumpUrl, mThirdPayHandler)
            PayAppSceneUtil.launchThirdPay("payment_alipay", "支付宝支付")
        }
    }

    fun setLoadingListener(loadingListener: AliPayAnimationListener) {
        mLoadingListener = loadingListener
    }

    companion object {
        const val APPLY_TOKEN = "apply_token"
        const val UNKNOWN = 3
        const val FAIL = 1
        const val SUCCESS = 0
        const val CANCEL = 2
    }
}
