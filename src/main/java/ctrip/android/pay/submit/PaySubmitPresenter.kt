/*
 * Runs the final payment submission. The public submit entry, or a retry from the callback, goes
 * through sendVeryfyPayInfo, which shows a common loading state and, for normal submits, applies
 * gift card and points selection. It then calls sendPayServer, which builds the order submit model
 * from the cache bean, settles the discount and sends the request with PaySubmitCallback handling
 * the reply. The callback is created once at construction.
 */
package ctrip.android.pay.submit

import androidx.fragment.app.Fragment
import ctrip.android.pay.bankcard.util.PayCardUtil
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.http.service.PaySubmitHttp
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.fragment.PayCurrencySelectFragment
import ctrip.android.pay.view.utils.PayDiscountTransUtils
import ctrip.android.pay.view.utils.RichVerificationHelper
import ctrip.android.pay.view.utils.getTopHalfScreenFragment
import ctrip.android.pay.view.viewmodel.PayResultMarkModel

class PaySubmitPresenter(val ordinaryPayData: IPayInterceptor.Data?) :
    PayCommonPresenter<IPayInterceptor.Data>(ordinaryPayData), IPaySubmitPresenter {

    private var mPaySubmitCallback: PaySubmitCallback? = null

    private var cacheBean: PaymentCacheBean? = null

    /**
     * Prefers the local field and falls back to the attached data's cache bean, so each call
     * resolves the bean again.
     */
    private fun getCacheBean() = cacheBean ?: attached?.paymentCacheBean

    init {
        initPaySubmitCallback()
    }

    private fun initPaySubmitCallback() {
        if (mPaySubmitCallback == null) {
            // The lambda re-enters submission with directPay true, so a retry from the callback
            // skips gift card and points selection.
            mPaySubmitCallback = PaySubmitCallback(ordinaryPayData, { sendVeryfyPayInfo(true) })
        }
    }

    /**
     * 最终确认支付
     */
    private fun sendPayServer() {
        // The !! depends on sendVeryfyPayInfo having returned early when no cache bean exists.
        getCacheBean()?.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(getCacheBean()!!)
        val currentDiscountModel = getCacheBean()?.discountCacheModel?.currentDiscountModel
        if (currentDiscountModel != null) {
            val selectPayInfo = getCacheBean()?.selectPayInfo
            val stillNeedToPay = getCacheBean()?.giftCardViewPageModel?.stillNeedToPay

            // 2097153: pay type whose remaining amount may be fully covered by gift cards
            if (selectPayInfo?.selectPayType == 2097153 && stillNeedToPay?.priceValue == 0L ||
                    currentDiscountModel.discountKey.isNullOrBlank()) {
                // The && binds tighter than ||, so either case clears the discount. For example,
                // pay type 2097153 with priceValue 0 drops even a keyed discount, and so does a
                // blank key on any pay type.
                getCacheBean()?.discountCacheModel?.currentDiscountModel = null
            } else {
                // Otherwise the cached discount is converted into the form the submit model
                // carries.
                getCacheBean()!!.orderSubmitPaymentModel.discount = PayDiscountTransUtils.discountTrans(currentDiscountModel)
            }
        }
        // A missing point amount is sent as 0.
        getCacheBean()?.orderSubmitPaymentModel?.usedPointAmount = getCacheBean()?.usedPointAmount ?: 0
        // Replaces any result mark from an earlier attempt before the new request goes out.
        getCacheBean()?.payResultMark = PayResultMarkModel()
        showLoading()
        PaySubmitHttp.sendSubmit(getCacheBean(), getCacheBean()?.orderSubmitPaymentModel, mPaySubmitCallback,
                attached?.fragmentActivity)
    }

    private fun showBtnLoading(): Boolean {
        val fragmentManager = attached?.fragmentActivity?.supportFragmentManager ?: return false

        // Returning false here when there is no fragment manager means the !! on attached in the
        // next method only runs when attached is non-null.
        return showBtnLoadingByFragment()
    }

    private fun showBtnLoadingByFragment(): Boolean {
        var showSuccess = false
        val fragmentManager = attached!!.fragmentActivity?.supportFragmentManager
        if (fragmentManager != null) {
            val fragment: Fragment? = getTopHalfScreenFragment(fragmentManager)
            // Only a visible currency-select or card half-screen fragment that is not being
            // removed gets button loading. The cast assumes both are PayBaseHalfScreenFragment
            // subclasses.
            if (fragment != null && (fragment is PayCurrencySelectFragment || fragment is PayCardHalfFragment)
                    && fragment.isVisible && !fragment.isRemoving) {
                (fragment as PayBaseHalfScreenFragment).showPayLoading()
                showSuccess = true
            }
        }

        return showSuccess
    }

    private fun showLoading() {
        // If button loading is shown, no other loading is attempted.
        if (showBtnLoading()) {
            return
        }
        val fragmentManager = attached?.fragmentActivity?.supportFragmentManager

        RichVerificationHelper.isSmsVerificationFragmentShowing(fragmentManager)
    }

    fun blockProcessWithRiskCtrl() {
        mPaySubmitCallback?.blockProcessWithRiskCtrl()
    }

    fun doSuccessTask() {
        mPaySubmitCallback?.doSuccessTask()
    }

    fun handleAfterPaySuccess() {
        mPaySubmitCallback?.handleAfterPaySuccess()
    }

    override fun submit() {
        // A normal submit passes false, so gift card and points selection run first.
        sendVeryfyPayInfo(false)
    }

    /**
     * 发送最后支付接口
     *
     * @param directPay - 是否允许不自行选卡校验
     */
    fun sendVeryfyPayInfo(directPay: Boolean) {
        // Submission needs both an attachment and a cache bean, and otherwise does nothing.
        if (!isAttached || getCacheBean() == null) {
            return
        }

        val fragmentManager = ordinaryPayData?.fragmentActivity?.supportFragmentManager
        RichVerificationHelper.commonLoading(fragmentManager, true)

        if (directPay) {
            sendPayServer()
            return
        }

        // Gift card selection runs for every pay type except 128, and also when the bean is null,
        // because the left side is then already true.
        if (attached?.paymentCacheBean?.selectPayInfo?.selectPayType != 128 || attached?.paymentCacheBean == null) {
            PayCardUtil.selectGiftCard(attached?.paymentCacheBean)
        }

        // Points selection always runs before the request is sent on this path.
        PayCardUtil.selectTripPoint(attached?.paymentCacheBean)
        sendPayServer()
    }
}
