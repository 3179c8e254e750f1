/*
 * Runs the checks and start of a bank-card payment. check() returns false when the card's switch
 * flag is set, after a toast, or when CardUtil reports a limit warning, after a dialog that offers
 * another pay type. pay() can run check() first, stops while an SMS code must be resent, zeroes
 * the foreign card fee, then builds an exchange-rate handler once and reuses it. The handler's
 * callbacks lead back into the view for point calculation, the verification page and the payment.
 */
package ctrip.android.pay.submit

import androidx.fragment.app.Fragment
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.SecondaryPaymentExchangeRateHandler
import ctrip.android.pay.business.bankcard.callback.IUpdateCardViewCallback
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.viewholder.SelfPayTypeViewHolder
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.business.ViewModel

/**
 * 银行卡支付
 * Presenter
 */
class LightCardPaymentPresenter(cardItemModel: BankCardItemModel?, cacheBean: PaymentCacheBean?) : CommonPresenter<LightCardPaymentPresenter.ViewRole>() {

    /**
     * While true, pay() shows a resend toast and returns false before the fee reset and the
     * handler are reached.
     */
    var mNeedResendSmsCode = false//是否需要重新发送短信验证码
    private var mCardItemModel: BankCardItemModel? = null//当前支付BankCardItemModel
    private var mCacheBean : PaymentCacheBean? = null//当前支付使用的订单缓存
    /**
     * Built once, on the first pay() call that passes the early returns, with the fragment and
     * discount of that moment.
     */
    private var mExchangeRateHandler: SecondaryPaymentExchangeRateHandler? = null

    open interface ViewRole {

        fun getFragment(): Fragment?

        fun callback(): RichVerificationCallback?

        fun getDiscount(): PDiscountInformationModel?

        /** 积分抵扣计算 */
        fun calcPointAmount()

        /**
         * 银行卡刷新支付
         * @param directPay 首刷标示
         */
        fun pay(directPay: Boolean)
    }

    init {
        mCacheBean = cacheBean
        mCardItemModel = cardItemModel
    }

    /**
     * 极速版支付校验
     */
    fun check(selfPayTypeViewHolder: SelfPayTypeViewHolder? = null): Boolean {
        // The switch test runs first, so a switched card gets only the toast and never the limit
        // dialog.
        if (checkCardSwitch())
            return false
        // checkCardLimit returns true when a limit applies, so check() is true only when both
        // tests find nothing.
        return !checkCardLimit(selfPayTypeViewHolder)
    }

    /**
     * 支付接口
     * @param needCheck 是否需要先校验卡状态
     * @return  true 支付流程执行否 false支付流程不执行
     */
    fun pay(needCheck :Boolean = false): Boolean {
        //是否需要验证卡片状态
        if (needCheck && !check())
            // needCheck defaults to false, so a plain pay() call skips every card check.
            return false
        //是否需要重新发送短信验证码
        if (mNeedResendSmsCode) {
            CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_sms_code_invalid_resend));
            return false
        }
        //外卡手续费清零
        prepareBeforePayment()
        // The callbacks are set only at creation, so later calls reuse the same wiring.
        if (mExchangeRateHandler == null) {
            mExchangeRateHandler =  SecondaryPaymentExchangeRateHandler(mCardItemModel, mCacheBean, view?.getFragment(), object : IUpdateCardViewCallback{
                override fun updateView() {
                    // Passes the height of the fragment's root view, or 0 when there is no
                    // fragment or view.
                    view?.callback()?.go2MultiVerificationPage(view?.getFragment()?.view?.height ?: 0)
                }

                override fun updateSelectPayData(t: ViewModel?) {
                }
            }, view?.getDiscount())
            mExchangeRateHandler!!.setCalcPointCallback(fun (){
                view?.calcPointAmount()
            })
            mExchangeRateHandler!!.setPayCallback(fun (){
                // true marks this as the first refresh, as the ViewRole doc names it.
                view?.pay(true)
            })
        }
        // Runs on every pay() call that gets this far, and pay() returns true whatever the handler
        // does.
        mExchangeRateHandler?.handleExchangeRate()
        return true
    }

    /**
     * 支付前的准备
     */
    private fun prepareBeforePayment() {
        mCacheBean?.foreignCardFee?.priceValue = 0
    }

    /**
     * 校验卡状态
     */
    private fun checkCardSwitch(): Boolean {
        if (mCardItemModel != null && mCardItemModel!!.isCardSwitch) {
            // Shows an empty string when the card info or its switch text is null.
            CommonUtil.showToast(mCardItemModel!!.bankCardInfo?.switchTxt ?: "")
            return true
        }
        return false
    }

    /**
     * 校验卡是否有其他状态，比如超过支付限额
     * @param selfPayTypeViewHolder 因为极速版是内置的viemHolder
     */
    private fun checkCardLimit(selfPayTypeViewHolder: SelfPayTypeViewHolder? = null): Boolean {
        val warningText = CardUtil.isCardLimit(mCardItemModel, mCacheBean)
        // A null, empty or whitespace-only warning means no limit applies.
        if (warningText.isNullOrBlank()) {
            return false
        }
        AlertUtils.showErrorInfo(
            view?.getFragment(),
            warningText, PayResourcesUtil.getString(R.string.pay_change_pay_type),
            "DIALOG_CARD_AMOUNT_LIMITED") {
            // Logs an order id of 0 when the order model is missing.
            PayLogUtil.logAction("c_pay_payway_change",mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId ?: 0L,mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId,mCacheBean?.busType.toString())
            // Only works when a holder is passed; check() called from pay() passes none.
            selfPayTypeViewHolder?.go2PayTypeSelectFragment()
        }
        return true
    }
}
