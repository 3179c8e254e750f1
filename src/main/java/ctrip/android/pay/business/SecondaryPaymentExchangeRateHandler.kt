/*
 * Decides, when paying with the chosen card, whether to continue at once or go through a currency
 * or foreign-card-fee step first. handleExchangeRate computes the amount still due after any
 * discount and used points. It asks CardUtil for a foreign-card-fee state and routes overseas
 * credit cards through CardExchangeRatePresenter. All other cards go straight to the pay callback.
 * The callbacks are read only when they fire, so setPayCallback and setCalcPointCallback must be
 * called before that point.
 */
package ctrip.android.pay.business

import androidx.fragment.app.Fragment

import ctrip.android.pay.bankcard.presenter.CardExchangeRatePresenter
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.bankcard.callback.IUpdateCardViewCallback
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.hideHalfHomeFragment
import ctrip.android.pay.view.utils.showHalfHomeFragment
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.handle.PriceType

class SecondaryPaymentExchangeRateHandler(cardModel: BankCardItemModel?, cacheBean: PaymentCacheBean?, fragment: Fragment?, updateCardViewCallBack: IUpdateCardViewCallback?, discount: PDiscountInformationModel? = null) {
    private var mCardExchangeRatePresenter: CardExchangeRatePresenter? = null
    private var mCardItemModel: BankCardItemModel? = null
    private var mCacheBean: PaymentCacheBean? = null
    private var mFragment: Fragment? = null
    private var mUpdateCardViewCallBack: IUpdateCardViewCallback? = null

    private var mPayCallback: CtripDialogHandleEvent? = null
    private var mCalcPointCallback: CtripDialogHandleEvent? = null

    private var mDiscount: PDiscountInformationModel? = null

    init {
        mCardItemModel = cardModel
        mCacheBean = cacheBean
        mFragment = fragment
        mUpdateCardViewCallBack = updateCardViewCallBack
        mDiscount = discount
    }

    private fun cancelCallback() = CtripDialogHandleEvent {
        //点击取消
        showHalfHomeFragment(mFragment?.fragmentManager)
    }

    /**
     * The flag is true only for the presenter's continue action, which must restore the
     * half-screen home fragment hidden before the dialog opened.
     */
    private fun payCallback(callShowFunc: Boolean = false) = CtripDialogHandleEvent {
        if (callShowFunc) {
            showHalfHomeFragment(mFragment?.fragmentManager)
        }
        //点击继续
        mPayCallback?.callBack()
    }

    fun handleExchangeRate() {
        // Only discount types 1 and 3 reduce the price. For example, 10000 still due, a 1500
        // discount and 500 in points give 8000. The `!!` operators throw if the cache bean, the
        // amount due or the used points is null.
        val price: Long = if (mDiscount != null && (mDiscount?.discountType == 1 || mDiscount?.discountType == 3)) {
            val discountAmount = DiscountUtils.getDiscountAmount(mCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue, mDiscount)
            (mCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue!!
                    - discountAmount
                    - mCacheBean?.usedPointAmount!!)
        } else {
            (mCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue!! - mCacheBean?.usedPointAmount!!)
        }

        // The first argument is true when the card has a service fee rate, and a positive result
        // means a fee notice is needed.
        var isForeignCardFreeState = CardUtil.calculateForeignCardFree(!mCardItemModel?.bankCardInfo?.serviceFeeRate.isNullOrBlank(),
                PriceType(price), mCardItemModel?.bankCardInfo?.serviceFeeRate)
        // The presenter is created once and reused on later calls, keeping the callbacks from the
        // first call.
        if (mCardExchangeRatePresenter == null) {
            mCardExchangeRatePresenter = CardExchangeRatePresenter(mFragment,
                    mCacheBean, payCallback(true), cancelCallback(), mUpdateCardViewCallBack)
        }

        // Only an overseas credit card with currencySelect 0 goes further; every other case pays
        // at once.
        if (mCacheBean?.cardViewPageModel?.selectCreditCard?.isOverSea == true) {
            if (mCacheBean?.paymentRateInfoModel?.currencySelect == 0) {

                //营销金融二次支付的优先级，比禁用外卡费要高
                if (mCacheBean!!.merchantSupport &&
                        mCacheBean!!.cardViewPageModel.selectCreditCard.bankCardInfo.attachAttributes.contains("3")) { //营销金融二次支付
                    // The calculation callback runs before the rate query, and this path returns
                    // without showing the fee dialog.
                    mCalcPointCallback?.callBack()
                    mCardExchangeRatePresenter?.sendQueryRateInfo(isForeignCardFreeState, price)
                    return
                }

                if (isForeignCardFreeState > 0) {
                    // The home fragment is hidden before the dialog opens; both the cancel and
                    // continue callbacks show it again.
                    hideHalfHomeFragment(mFragment?.fragmentManager)
                    mCardExchangeRatePresenter?.apply {
                        showPayCurrencySelectDialog(
                                isForeignCardFreeState, false,
                                TAG_CUSTOM_VIEW_FOREIGN_CARD_FEE_NOTICE!!, price)
                    }
                } else {
                    // The default flag leaves the fragment untouched and only forwards to
                    // mPayCallback, which does nothing if unset.
                    payCallback().callBack()
                }
            } else {
                payCallback().callBack()
            }
        } else {
            payCallback().callBack()
        }

    }

    /**
     * Fires only on the attribute "3" branch of handleExchangeRate.
     */
    fun setCalcPointCallback(callback: CtripDialogHandleEvent?) {
        mCalcPointCallback = callback
    }

    /**
     * Run whenever payment should continue, either directly or from the presenter's continue
     * action.
     */
    fun setPayCallback(callback: CtripDialogHandleEvent?) {
        mPayCallback = callback
    }
}
