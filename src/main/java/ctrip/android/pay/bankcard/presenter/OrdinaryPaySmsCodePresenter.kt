/*
 * Sends an SMS verification code for an ordinary card payment when the SMS view asks for one, and
 * can blank the card's reference ID. Each request builds a new SmsSendPresenter from four inputs:
 * the callback's current discount model, the callback's payment cache bean, the page model, and
 * the selected card's operate enum. That presenter gets the expiry-update callback and the SMS
 * view, then sends the code.
 */
package ctrip.android.pay.bankcard.presenter

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback
import ctrip.android.pay.business.bankcard.callback.IPaySmsCodePresenter
import ctrip.android.pay.business.bankcard.callback.ISmsViewRole
import ctrip.android.pay.business.bankcard.callback.IUpdateCardEnumAndView
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.presenter.SmsSendPresenter
import ctrip.android.pay.view.viewmodel.CardViewPageModel

class OrdinaryPaySmsCodePresenter(private val smsCodeISmsViewRole: ISmsViewRole?,
                                  private val viewPageModel: CardViewPageModel?,
                                  private val smsCodeCallback: IOrdinayPaySmsCodeCallback?,
                                  private val cardOutExpireDateToUpdateCard: IUpdateCardEnumAndView?) : IPaySmsCodePresenter {
    override fun sendVerifyCodeCallback(bankCardPageModel: BankCardPageModel?) {
        // If a Robust patch is registered for this method, PatchProxy.proxy runs it and
        // isSupported is true, so the body below is skipped; every guarded method in these files
        // works the same way.
        if (PatchProxy.proxy(arrayOf<Any?>(bankCardPageModel), this, changeQuickRedirect, false, 13017, arrayOf(BankCardPageModel::class.java)).isSupported) return
        sendGetVerifyCodeService()
    }

    override fun clearReferenceIDCallback() {
        // Does nothing when the page model or its bank card model is null.
        viewPageModel?.bankCardPageModel?.referenceID = ""
    }


    private fun sendGetVerifyCodeService() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13018, arrayOfNulls(0)).isSupported) return
        val model = smsCodeCallback?.getCurrentDiscountInformationModel()
        smsCodeCallback?.updateUsedPointAmount()
        // A fresh presenter per request means nothing carries over between sends; viewPageModel
        // must be non-null here or the !! throws.
        val presenter = SmsSendPresenter(model, smsCodeCallback?.getPaymentCacheBean(), viewPageModel, viewPageModel!!.selectCreditCard.operateEnum)
        presenter?.setCardOutExpireDateCallbck(cardOutExpireDateToUpdateCard)
        // The expiry callback and the view are attached before sendSmsCode, so the send has both
        // to report into.
        presenter?.attachView(smsCodeISmsViewRole)
        presenter?.sendSmsCode()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
