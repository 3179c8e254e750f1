/*
 * Drives the foreign-card fee and currency choice made before a card payment. sendQueryRateInfo
 * asks the server for exchange-rate data, and the reply decides the path. A successful reply is
 * stored in the shared PaymentCacheBean and opens a half-screen currency fragment. A failed one
 * either shows a fee-confirmation alert when a fee is due or continues at once through the pay
 * callback. Choosing currency 2 runs a second-route card request, whose result is checked against
 * policy snapshots taken before it, while mIsCancelExecuted stops the dismiss handler from
 * reporting a cancel that a button already reported.
 */
package ctrip.android.pay.bankcard.presenter

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.callback.IUpdateCardViewCallback
import ctrip.android.pay.business.bankcard.constant.HalfFragmentTag
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUiUtil
import ctrip.android.pay.http.model.QueryDccExchangeRateResponse
import ctrip.android.pay.http.service.PayQueryDCCExchangeHttp
import ctrip.android.pay.presenter.SecondRoutePresenter
import ctrip.android.pay.presenter.UsedCardSecondRoutePresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayCurrencySelectDialog
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.fragment.PayCurrencySelectFragment
import ctrip.android.pay.view.listener.IPayDccEdcSubmitCallback
import ctrip.android.pay.view.utils.getTopHalfScreenFragment
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.utils.hideHalfHomeFragment
import ctrip.android.pay.view.utils.isHalfHomeShowing
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.CardBinData
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.util.ListUtil
import ctrip.foundation.FoundationContextHolder

/**
 * Holds the five constructor arguments in mutable fields. fragment also goes to the
 * PayCommonPresenter base, which provides the attached and isAttached members used by the dialog
 * and navigation code.
 */
class CardExchangeRatePresenter(fragment: Fragment?, cacheBean: PaymentCacheBean?, payCallbcak: CtripDialogHandleEvent, cancelCallBack: CtripDialogHandleEvent, updateCardViewCallBack: IUpdateCardViewCallback?) : PayCommonPresenter<Fragment>(fragment) {

    /**
     * 外卡手续费弹窗提示
     */
    val TAG_CUSTOM_VIEW_FOREIGN_CARD_FEE_NOTICE = "foreign_card_fee_notice"
    /**
     * 货币币种选择弹窗提示
     */
    private val TAG_CUSTOM_VIEW_CURRENCY_SELECT_NOTICE = "currency_select_notice"

    /**
     * Shared payment state that every step reads or writes. Most accesses use !!, so it must be
     * non-null once a query is sent.
     */
    private var mCacheBean: PaymentCacheBean? = cacheBean
    private var mPayCallbcak: CtripDialogHandleEvent? = payCallbcak
    private var mCancelCallbcak: CtripDialogHandleEvent? = cancelCallBack
    /**
     * Each button handler of the fee and currency dialogs sets this to true, and
     * showPayCurrencySelectDialog resets it to false. The dismiss callback checks it so that a
     * cancel is reported only once.
     */
    private var mIsCancelExecuted: Boolean = false
    /**
     * Kept apart from attached. Its fragmentManager is tried first when finding the top
     * half-screen fragment, and it is the one checked for a showing half home.
     */
    private var mFragment: Fragment? = fragment
    private var mUpdateCardViewCallBack: IUpdateCardViewCallback? = updateCardViewCallBack

    /**
     * Does nothing unless a pay callback exists and the presenter is attached. fee and
     * stillNeedPay pass unchanged into whichever of callSucceed or callFailed the reply selects.
     */
    fun sendQueryRateInfo(fee: Int, stillNeedPay: Long) {
        if (mPayCallbcak != null && isAttached) {
            var fragmentManager: FragmentManager? = null
            if (mFragment?.fragmentManager != null) {
                fragmentManager = mFragment?.fragmentManager
            } else if (attached?.fragmentManager != null) {
                fragmentManager = attached?.fragmentManager
            }
            val currentFragment = getTopHalfScreenFragment(fragmentManager)
            val isHomeFragmentView = currentFragment is LoadingProgressListener
            if (isHomeFragmentView && isHomeFragmentView != null) {
            }

            PayQueryDCCExchangeHttp.sendRequest(mCacheBean, object : PayHttpCallback<QueryDccExchangeRateResponse> {
                override fun onSucceed(response: QueryDccExchangeRateResponse?) {
                    // Only a head code equal to 100000 counts as success. Any other code, a
                    // missing head or a transport error all lead to callFailed.
                    if (response?.head?.code?.toInt() == 100000) {
                        callSucceed(response, fee)
                    } else {
                        callFailed(fee, stillNeedPay)
                    }
                }

                override fun onFailed(error: CTHTTPError<*>?) {
                    callFailed(fee, stillNeedPay)
                }
            })
        }
    }

    /**
     * Without rate data no currency choice is offered. The card's attribute "3" is dropped, then a
     * positive fee leads to the plain fee alert (isSelectCurrency false), and a zero or negative
     * fee proceeds directly.
     */
    private fun callFailed(fee: Int, stillNeedPay: Long) {
        if (mCacheBean!!.cardViewPageModel.selectCreditCard.bankCardInfo.attachAttributes.contains("3")) {
            mCacheBean!!.cardViewPageModel.selectCreditCard.bankCardInfo.attachAttributes.remove("3")
        }
        if (fee > 0) {
            hideHalfHomeFragment(mFragment?.fragmentManager)
            showPayCurrencySelectDialog(fee, false, TAG_CUSTOM_VIEW_FOREIGN_CARD_FEE_NOTICE, stillNeedPay)
        } else {
            mPayCallbcak?.callBack()
        }
    }

    /**
     * Copies the display settings list and keeps the exchange-rate entries in the cache bean,
     * where getPayCurrencySelectDialog also reads them.
     */
    private fun callSucceed(response: QueryDccExchangeRateResponse?, fee: Int) {
        mCacheBean!!.paymentRateInfoModel.payDisplaySettingsList = ListUtil.cloneList(response?.payDisplaySettings)
        mCacheBean!!.paymentRateInfoModel.payTransInformationList = response?.dccInfos
        // True when no half home sheet is showing. It is passed to the fragment as its
        // notNeedClose flag.
        var notNeedClose = !isHalfHomeShowing(mFragment?.fragmentManager)
        val fragment = PayCurrencySelectFragment.newInstance(mCacheBean!!, fee, mCacheBean!!.cardViewPageModel.selectCreditCard, object : IPayDccEdcSubmitCallback {
            override fun cancel() {
                logAction("c_pay_foreign_dcccancel")
            }

            override fun subimt(selectCurrency: Int) {
                mCacheBean!!.paymentRateInfoModel.currencySelect = selectCurrency
                // The trace records the fee value stored before this choice, because the new fee
                // is written only on the following lines.
                PayLogTraceUtil.logTrace("o_pay_card_foreign_fee_add", Pair.create<String, String>("foreignCardFee", "" + mCacheBean!!.foreignCardFee.priceValue))
                // A fee of zero leaves any earlier fee value untouched.
                if (fee > 0) {
                    mCacheBean!!.foreignCardFee.priceValue = fee.toLong()
                }
                // Choice 2 needs a second-route card request before payment can continue. Any
                // other choice pays at once.
                if (selectCurrency == 2) {
                    secondRouteRequest()
                } else {
                    mPayCallbcak?.callBack()
                }
            }
        }, notNeedClose)
        // The fragment is pushed only when the presenter is attached and has a fragment manager.
        // Otherwise nothing is shown and no callback fires.
        attached?.apply {
            fragmentManager?.apply {
                go2HalfFragment(this, fragment, mCacheBean)
            }
        }
    }

    /**
     * Every action log carries the current foreign card fee as a string. For example, a priceValue
     * of 150 is sent as "150".
     */
    private fun logAction(actionCode: String) {
        PayLogUtil.logAction(actionCode, mapOf("foreignCardFee" to mCacheBean!!.foreignCardFee.priceValue.toString()))
    }

    /**
     * Takes snapshots of the card policy bitmap, the billing-address bitmap and both selected card
     * models, then runs SecondRoutePresenter. If the request succeeds and both bitmaps are
     * unchanged, the snapshots are put back and payment continues. Otherwise the user is asked to
     * re-enter card data.
     */
    private fun secondRouteRequest() {
        var secondRoutePresenter: SecondRoutePresenter? = null
        var fragmentManager: FragmentManager? = null
        // With no attached fragment or manager, secondRoutePresenter stays null, and every later
        // ?. call on it, request included, is skipped.
        attached?.also {
            fragmentManager = it?.fragmentManager
            fragmentManager?.run {
                secondRoutePresenter = SecondRoutePresenter(this)
            }
        }
        val lastPolicy = PayUtil.getCardPolicyBitmap(mCacheBean!!.cardViewPageModel.selectCreditCard, mCacheBean!!.cardViewPageModel.selectCreditCard.operateEnum)
        val lastBillAddressPolicy = PayUtil.getBillAddressBitmap(mCacheBean!!.cardViewPageModel.selectCreditCard, mCacheBean!!.cardViewPageModel.selectCreditCard.operateEnum)
        // These clones are what onSucceed restores when both policies still match.
        val lastSelectCardModel: BankCardItemModel? = mCacheBean?.selectPayInfo?.selectCardModel?.clone_2()
        val lastSelectCreditCard: BankCardItemModel? = mCacheBean?.cardViewPageModel?.selectCreditCard?.clone_2()
        // The used-card flag is the inverse of isNewCard, and a missing card info model counts as
        // not new. setIsSecondRoute(true) applies to all cards here, and the new-card branch below
        // sets it back to false.
        secondRoutePresenter?.setIsUsedCard((mCacheBean?.cardViewPageModel?.bankCardPageModel?.cardInfoModel?.isNewCard ?: false).not())?.setIsSecondRoute(true)?.setCallback(object : SecondRoutePresenter.SecondRouteResult {
            override fun onSucceed() {
                // When both bitmaps equal their snapshots, the models from before the request are
                // restored and payment proceeds.
                if (lastPolicy == PayUtil.getCardPolicyBitmap(mCacheBean!!.cardViewPageModel.selectCreditCard, mCacheBean!!.cardViewPageModel.selectCreditCard.operateEnum) &&
                        lastBillAddressPolicy == PayUtil.getBillAddressBitmap(mCacheBean!!.cardViewPageModel.selectCreditCard, mCacheBean!!.cardViewPageModel.selectCreditCard.operateEnum)) {
                    if (lastSelectCardModel != null) {
                        mCacheBean?.selectPayInfo?.selectCardModel = lastSelectCardModel?.clone_2()
                    }
                    if (lastSelectCreditCard != null) {
                        mCacheBean?.cardViewPageModel?.selectCreditCard = lastSelectCreditCard?.clone_2()
                    }
                    mPayCallbcak?.callBack()
                } else {
                    CommonUtil.showToast(PayResourcesUtil.getString(R.string.payV2_need_reinput))
                    // The currency fragment is popped only if it is on the stack. Then
                    // isHasRequestEDC is set and the card view is redrawn for re-entry.
                    if (attached!!.fragmentManager?.findFragmentByTag(HalfFragmentTag.PayCurrencySelectFragment_TAG) != null) {
                        attached!!.fragmentManager?.popBackStack()
                    }
                    mCacheBean?.cardViewPageModel?.selectCreditCard?.isHasRequestEDC = true
                    mUpdateCardViewCallBack?.updateView()
                }
            }

            override fun onFailed() {
                CommonUtil.showToast(PayResourcesUtil.getString(R.string.payV2_submit_failed))
                // On failure every half-screen fragment is removed, and neither the pay nor the
                // cancel callback is called.
                removeHalfScreenAllFragment(attached!!.fragmentManager)
            }
        })?.setCacheBean(mCacheBean!!)
        // The bin data always carries the card number. iDCardType is added only when needCardType
        // requires it and an id-card model exists.
        val data = CardBinData(mCacheBean?.cardViewPageModel?.selectCreditCard?.cardNum)
        if (PayUtil.needCardType(mCacheBean?.cardViewPageModel?.selectCreditCard, mCacheBean?.cardViewPageModel?.selectCreditCard?.operateEnum)) {
            mCacheBean?.cardViewPageModel?.bankCardPageModel?.idCardChildModel?.also {
                data.iDCardType = it.iDCardType.toString()
            }
        }
        if (mCacheBean?.cardViewPageModel?.bankCardPageModel?.cardInfoModel?.isNewCard == true) {
            secondRoutePresenter?.setCardBinData(data)?.setIsSecondRoute(false)?.setCreditCardViewItemModel(mCacheBean!!.cardViewPageModel.selectCreditCard)

        } else {
            // Used cards need a second-route model from UsedCardSecondRoutePresenter, and the !!
            // requires it to be non-null.
            secondRoutePresenter?.setCardBinData(data)?.setCardSecondRouteModel(UsedCardSecondRoutePresenter.getCardSecondRouteModel(mCacheBean)!!)?.setIsPoint(false)?.setCreditCardViewItemModel(mCacheBean!!.cardViewPageModel.selectCreditCard)
        }
        secondRoutePresenter?.request()
    }

    /**
     * Styles the first occurrence of content in text with payV2_currency_fee_txt, and widens the
     * span by one character when 元 follows. For example, with text "fee 1.50元 due" and content
     * "1.50", start is 4 and end is 8; the character at 8 is 元, so the span covers 4 to 9. If
     * content is absent, ss is returned with no new span.
     */
    private fun setForeignCardSpan(text: String, content: String, ss: SpannableString): SpannableString {
        val startCurrency = text.indexOf(content, 0, false)
        var endCurrency = startCurrency + content.length
        if (startCurrency >= 0 && endCurrency <= text.length) {
            if (endCurrency + 1 <= text.length) {
                val substring = text.substring(endCurrency, endCurrency + 1)
                if ("元" == substring) {
                    endCurrency += 1
                }
            }
            ss.setSpan(TextAppearanceSpan(FoundationContextHolder.getContext(), R.style.payV2_currency_fee_txt),
                    startCurrency,
                    endCurrency,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ss
    }

    /**
     * Returns a dialog only in the currency-select case. The fee-only case shows its own alert and
     * returns null, and an unattached presenter also gets null.
     */
    fun getPayCurrencySelectDialog(fee: Int, isSelectCurrency: Boolean, stillNeedPay: Long): PayCurrencySelectDialog? {
        if (!isAttached) {
            return null
        }
        val dialog = PayCurrencySelectDialog(attached!!.activity)
        if (isSelectCurrency) {
            // Confirm handler. It stores the chosen currency and fee the same way as the
            // fragment's subimt, then branches on choice 2 in the same way.
            dialog.setCurrencySelectVisible(true) { v ->
                mIsCancelExecuted = true
                CtripFragmentExchangeController.removeFragment(attached!!.fragmentManager, TAG_CUSTOM_VIEW_CURRENCY_SELECT_NOTICE)
                mCacheBean!!.paymentRateInfoModel.currencySelect = dialog.getSelectCurrency()
                PayLogTraceUtil.logTrace("o_pay_card_foreign_fee_add", Pair.create<String, String>("foreignCardFee", "" + mCacheBean!!.foreignCardFee.priceValue))
                if (fee > 0) {
                    mCacheBean!!.foreignCardFee.priceValue = fee.toLong()
                }
                if (dialog.getSelectCurrency() == 2) {
                    secondRouteRequest()
                } else {
                    mPayCallbcak?.callBack()
                }
            }
            dialog.setCopywriter(mCacheBean!!.paymentRateInfoModel.payDisplaySettingsList, mCacheBean?.cardViewPageModel?.selectCreditCard?.bankCardInfo?.serviceFeeRate, fee)
            dialog.setCurrencySelectInfo(mCacheBean!!.paymentRateInfoModel.payTransInformationList)
            // Cancelling logs the DCC cancel action, marks the cancel as done so the dismiss
            // handler stays silent, and reports it through the cancel callback.
            dialog.setOnCancelListener { view ->
                logAction("c_pay_foreign_dcccancel")
                mIsCancelExecuted = true
                CtripFragmentExchangeController.removeFragment(attached!!.fragmentManager, TAG_CUSTOM_VIEW_CURRENCY_SELECT_NOTICE)
                mCancelCallbcak?.callBack()
            }
            return dialog
        } else {
            //不显示提示币种字段，直接走扣费流程
            mCacheBean!!.paymentRateInfoModel.currencySelect = 0
            // The fee is shown in the same decimal form as the total: fee 150 gives the decimal amount.
            val currencySymbol = "${PayAmountUtils.toDecimalString(fee.toLong())}"
            // fee is an Int and stillNeedPay a Long, so the sum is formatted as a Long. This total
            // is the value that {2} shows.
            val totalFee = "${PayAmountUtils.toDecimalString(fee + stillNeedPay)}"
            val textFromList = mCacheBean!!.getStringFromTextList("31000101-22-1")
            // A non-blank text from the cache bean's list takes priority. Otherwise the bundled
            // payV2_foreign_fee_tips resource is used.
            val foreignCardFeeTips = if (textFromList.isNullOrBlank()) PayResourcesUtil.getString(R.string.payV2_foreign_fee_tips) else textFromList
            // {0} receives the fee plus 元, {1} the charge text for the card's service fee rate,
            // and {2} the total plus 元.
            var foreignFeeTips = foreignCardFeeTips.replace("{0}", currencySymbol + "元", false)
            foreignFeeTips = foreignFeeTips.replace("{1}", PayUtil.getChargeContent(mCacheBean!!.cardViewPageModel?.selectCreditCard?.bankCardInfo?.serviceFeeRate)!!, false)
            foreignFeeTips = foreignFeeTips.replace("{2}", totalFee + "元", false)
            val ss = SpannableStringBuilder()
            // Both spans are set on one SpannableString, the fee first and then the total. Each
            // span marks only the first match of its amount in the text.
            ss.append(setForeignCardSpan(foreignFeeTips, totalFee, setForeignCardSpan(foreignFeeTips, currencySymbol, SpannableString(foreignFeeTips))))
            AlertUtils.showCustomDialog(attached!!.activity,
                    ss,
                    PayResourcesUtil.getString(R.string.pay_normal_submit),
                    PayResourcesUtil.getString(R.string.pay_cancel),
                    {
                        // Confirm records the fee and continues payment, while cancel logs and
                        // reports the cancel. Each sets mIsCancelExecuted before calling its
                        // callback.
                        mCacheBean!!.foreignCardFee.priceValue = fee.toLong()
                        mIsCancelExecuted = true
                        mPayCallbcak?.callBack()
                    },
                    {
                        logAction("c_pay_foreign_cancel")
                        mIsCancelExecuted = true
                        mCancelCallbcak?.callBack()
                    },
                    PayResourcesUtil.getString(R.string.pay_type_warm_tip))
            return null
        }
    }

    /**
     * Resets mIsCancelExecuted before the dialog is built, so a flag left over from an earlier
     * dialog cannot silence this one's dismiss.
     */
    fun showPayCurrencySelectDialog(fee: Int, isSelectCurrency: Boolean, tag: String, stillNeedPay: Long) {
        mIsCancelExecuted = false
        // getPayCurrencySelectDialog runs while the arguments are evaluated. In the fee-only case
        // its alert is therefore already shown, and null is passed here.
        PayUiUtil.showCustomDialog(attached, null,
                getPayCurrencySelectDialog(fee, isSelectCurrency, stillNeedPay),
                tag,
                true,
                false,
                null,
                {
                    logAction("c_pay_foreign_cancel")
                }) {
            // Runs the cancel path only if no button handler already did, so the cancel callback
            // is not called twice for one dialog.
            if (!mIsCancelExecuted) {
                logAction("c_pay_foreign_cancel")
                mCancelCallbcak?.callBack()
            }
        }
    }
}
