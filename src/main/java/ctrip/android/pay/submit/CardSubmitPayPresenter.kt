/*
 * Runs the submit step for a bank-card payment. submit copies the selected pay info and credit
 * card into mPayInfoModel, then stops at the first check that fails: card switch, then card amount
 * limit, then card input and SMS. Only then does it hand off to the exchange-rate handler. The
 * private checks read mPayInfoModel, so they only work after submitPay has set it. The interceptor
 * data from setDatas routes the user to pay-type selection from the limit dialog, and the callback
 * given to the exchange-rate handler proceeds it.
 */
package ctrip.android.pay.submit

import androidx.fragment.app.Fragment

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.SecondaryPaymentExchangeRateHandler
import ctrip.android.pay.business.bankcard.callback.IUpdateCardViewCallback
import ctrip.android.pay.business.bankcard.callback.IVerifyCardInfoCallback
import ctrip.android.pay.business.bankcard.presenter.ICardSmsVerifyPresenter
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.front.submit.PayFrontInvocation
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.viewholder.SelfPayTypeViewHolder
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.StringUtil

class CardSubmitPayPresenter(fragment: Fragment?, cacheBean: PaymentCacheBean?, cardSmsVerifyPresenter: ICardSmsVerifyPresenter?, verifyCardInfoCallback: IVerifyCardInfoCallback?, updateCardViewCallBack: IUpdateCardViewCallback?, discount: PDiscountInformationModel? = null) : PayCommonPresenter<Fragment?>(fragment), IPaySubmitPresenter {

    /**
     * Created on the first sendPay and kept afterwards; its pay callback resumes the interceptor
     * chain.
     */
    private var mExchangeRateHandler: SecondaryPaymentExchangeRateHandler? = null
    private var mCacheBean: PaymentCacheBean? = null
    private var mCardSmsVerifyPresenter: ICardSmsVerifyPresenter? = null
    private var mPayInfoModel: PayInfoModel? = null
    private var mVerifyCardInfoCallback: IVerifyCardInfoCallback? = null
    private var mIsHasInputItems = true//是否有输入项
    /**
     * Set by setDatas; while it is null, the limit dialog's button only logs and pay() proceeds
     * nothing.
     */
    private var mPayData: IPayInterceptor.Data? = null
    private var mUpdateCardViewCallBack: IUpdateCardViewCallback? = null
    private var mDiscount: PDiscountInformationModel? = null
    init {
        mCacheBean = cacheBean
        mCardSmsVerifyPresenter = cardSmsVerifyPresenter
        mVerifyCardInfoCallback = verifyCardInfoCallback
        mUpdateCardViewCallBack = updateCardViewCallBack
        mDiscount = discount
    }

    //获取全局设置，是否支持信用卡切卡
    private fun checkCardSwitch(): Boolean {
        // Needs mPayInfoModel from submitPay; when the card must be switched, a toast shows
        // switchTxt and true stops the submit.
        if (mPayInfoModel!!.selectCardModel.isCardSwitch) {
            CommonUtil.showToast(mPayInfoModel!!.selectCardModel.bankCardInfo.switchTxt)
            return true
        }
        return false
    }

    private fun excuteSubmit() {
        // Runs before the limit check, so the foreign-card fee is cleared even when the submit
        // then stops on the limit.
        resetData(mCacheBean)
        //检查信用卡额度限制
        if (verifyCardLimit()) {
            return
        }
        sendPayService()
    }

    @Override
    override fun submit() {
        // Any null here makes submit do nothing, which lets the later !! on mCacheBean and
        // mCardSmsVerifyPresenter hold.
        if (attached != null && mCacheBean != null && mCardSmsVerifyPresenter != null) {
            submitPay()
        }
    }

    private fun submitPay() {
        // Works on clones, so setting selectCardModel below leaves selectPayInfo in the cache
        // untouched.
        mPayInfoModel = mCacheBean!!.selectPayInfo.clone() as? ctrip.android.pay.view.viewmodel.PayInfoModel
        mPayInfoModel!!.selectCardModel = mCacheBean!!.cardViewPageModel.selectCreditCard.clone() as ctrip.android.pay.view.viewmodel.BankCardItemModel
        //检查卡切卡
        if (checkCardSwitch()) return
        excuteSubmit()
    }

    // currencySelect 为 2 时保留外卡手续费，否则清零
    private fun resetData(cacheBean: PaymentCacheBean?) {
        // A null rate info or any currencySelect other than 2 falls through, and the fee's
        // priceValue becomes 0.
        if (mCacheBean != null && mCacheBean!!.paymentRateInfoModel != null && mCacheBean!!.paymentRateInfoModel.currencySelect == 2) {
            return
        }
        cacheBean!!.foreignCardFee.priceValue = 0
    }

    /**
     * Call before submit; both values are read only once the submit reaches sendPayService or the
     * dialog and pay callbacks run.
     */
    fun setDatas(isHasInputItems: Boolean = true, data: IPayInterceptor.Data?) {
        mIsHasInputItems = isHasInputItems
        mPayData = data
    }

    /**
     * 信用卡额度限制。
     */
    private fun verifyCardLimit(): Boolean {
        // Returning true makes excuteSubmit stop, so no payment is sent while the card is over its
        // limit.
        if (CardUtil.isCardAmountLimit(mPayInfoModel!!.selectCardModel, mCacheBean)) {
            var declinedMsg: String?
            if (StringUtil.emptyOrNull(mCacheBean!!.getStringFromTextList("31000101-18"))) {
                declinedMsg = PayResourcesUtil.getString(R.string.payV2_card_limit_default_info)
            } else {
                // "{0}" is replaced case-sensitively by the pay_rmb string followed by
                // maxPayLimitAmount; with an amount of 5000, a template "limit {0}" becomes "limit
                // " plus that string and "5000".
                declinedMsg = mCacheBean!!.getStringFromTextList("31000101-18").replace("{0}", PayResourcesUtil.getString(R.string.pay_rmb) + mPayInfoModel!!.selectCardModel.bankCardInfo.maxPayLimitAmount, false)
            }
            AlertUtils.showErrorInfo(attached, declinedMsg, PayResourcesUtil.getString(R.string.pay_change_pay_type),
                    "DIALOG_CARD_AMOUNT_LIMITED"
            ) {
                // Missing order data logs orderId 0 and a null requestId.
                var orderId = mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId ?: 0L
                var requestId = mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId
                PayLogUtil.logAction("c_pay_payway_change", orderId, requestId, "" + mCacheBean!!.busType)
                //前置收银台信用卡切卡
                mPayData?.apply {
                    if (paymentCacheBean != null && paymentCacheBean.isFrontCashier()) {
                        // Returns even if mPayData is not a PayFrontInvocation, so the standard
                        // route below runs only for non-front cashiers.
                        var payFrontInvocation = mPayData as? PayFrontInvocation
                        payFrontInvocation?.go2PayTypeSelectFragment()
                        return@showErrorInfo
                    }
                }
                //标准收银台信用卡切卡
                mPayData?.apply {
                    var ordinaryPayViewHolder = ordinaryPayViewHolders?.selfPayTypeViewHolder() as? SelfPayTypeViewHolder
                    ordinaryPayViewHolder?.go2PayTypeSelectFragment()
                }
            }
            PayUbtLogUtil.payLogTrace("o_pay_card_limit_amount", "" + mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId, mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId, "" + mCacheBean!!.busType, "", "")
            return true
        }
        return false
    }

    private fun sendPayService() {
        // Without input items, the card-info check is skipped.
        if (!mIsHasInputItems) {
            sendPay()
            return
        }
        // Only a null result stops the payment; any non-null code goes on to sendPay.
        val inputRetCode = mVerifyCardInfoCallback?.verifyCardInfos(false, mIsHasInputItems)
        if (inputRetCode != null) {
            sendPay()
        }
    }

    private fun sendPay() {
        // When smsHandle returns true, the SMS step takes over and the payment waits; it is asked
        // only when there are input items.
        if (mIsHasInputItems && mCardSmsVerifyPresenter!!.smsHandle(mVerifyCardInfoCallback?.getSmsCodeViewHolder(), mCacheBean!!.cardViewPageModel.bankCardPageModel.referenceID)) {
            return
        }
        if (mIsHasInputItems) mCardSmsVerifyPresenter?.hideSoftInputFromWindow()
        if (mExchangeRateHandler == null) {
            // Built with the card selected at first use and the constructor's discount; later
            // submits reuse this instance.
            mExchangeRateHandler = SecondaryPaymentExchangeRateHandler(mCacheBean?.cardViewPageModel?.selectCreditCard, mCacheBean, attached, mUpdateCardViewCallBack, mDiscount)
            mExchangeRateHandler!!.setPayCallback(pay())
        }
        // The final pay is left to the handler, which fires pay() through the callback set above.
        mExchangeRateHandler?.handleExchangeRate()
    }

    private fun pay(): CtripDialogHandleEvent {
        // Proceeds the interceptor data given to setDatas; it does nothing if none was set.
        return CtripDialogHandleEvent {
            mPayData?.proceed()
        }
    }
}
