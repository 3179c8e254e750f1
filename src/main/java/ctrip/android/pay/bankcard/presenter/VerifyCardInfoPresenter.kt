/*
 * Validates a payment's bank card form and copies the checked values into the shared payment
 * cache. verifyCardInfos first calls setViewData. Through prepareSetViewData, that marks the card
 * as new or existing in the cache and takes the form data saved by the card view. verifyCardInfos
 * then adds name and ID-number checks, passes the model to BusinessCardUtil.verifyCardInputItems,
 * and writes any result back onto the cache's bank card page model and bill address. The callback
 * supplies the credit card view, the operate enum and the save-card choice. Each method first lets
 * PatchProxy with changeQuickRedirect return a result in place of its own body.
 */
package ctrip.android.pay.bankcard.presenter

import androidx.fragment.app.FragmentActivity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.bankcard.callback.IPayVerifyCardInfoCallbck
import ctrip.android.pay.business.bankcard.callback.IVerifyCardInfoCallback
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil
import ctrip.android.pay.business.bankcard.view.PayCreditCardView
import ctrip.android.pay.business.bankcard.viewholder.SmsCodeViewHolder
import ctrip.android.pay.business.bankcard.viewmodel.CardInputItemModel
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.business.viewmodel.BillAddressViewModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil

/**
 * Presenter bound to an activity; the cache bean and the callback are stored once in init and read
 * by every method below.
 */
class VerifyCardInfoPresenter(
        activity: FragmentActivity?,
        cacheBean: PaymentCacheBean?,
        payVerifyCardInfoCallbck: IPayVerifyCardInfoCallbck?) : PayCommonPresenter<FragmentActivity>(activity), IVerifyCardInfoCallback {
    private var mCacheBean: PaymentCacheBean? = null
    private var mPayVerifyCardInfoCallback: IPayVerifyCardInfoCallbck? = null
    /**
     * Holds the isHasInputItems value from the latest verifyCardInfos call; it starts as true and
     * is forwarded to the verification.
     */
    private var mIsHasInputItems = true

    init {
        mCacheBean = cacheBean
        this.mPayVerifyCardInfoCallback = payVerifyCardInfoCallbck
    }

    override fun getSmsCodeViewHolder(): SmsCodeViewHolder? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13030, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as SmsCodeViewHolder?
        }

        var cardInputItemModel: CardInputItemModel? = null
        var smsCodeViewHolder: SmsCodeViewHolder? = null
        val payCreditCardView: PayCreditCardView? = if (mPayVerifyCardInfoCallback != null) mPayVerifyCardInfoCallback!!.getPayCreditCardView() else null
        if (payCreditCardView != null) {
            cardInputItemModel = payCreditCardView.cardInputItemModel
        }
        // A holder is returned only when the form needs a phone verification code; otherwise the
        // result is null, and it is also null when the callback or the view is missing.
        if (cardInputItemModel != null && cardInputItemModel!!.isNeedPhoneVerifyCode) {
            if (payCreditCardView != null) {
                smsCodeViewHolder = payCreditCardView.getSmsCodeViewHolder()
            }
        }

        return smsCodeViewHolder
    }

    override fun verifyCardInfos(isFromSms: Boolean, isHasInputItems: Boolean): BankCardPageModel? {
        val result = PatchProxy.proxy(
                arrayOf<Any?>(if (isFromSms) 1.toByte() else 0.toByte(), if (isHasInputItems) 1.toByte() else 0.toByte()),
                this, changeQuickRedirect, false, 13029,
                arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!, Boolean::class.javaPrimitiveType!!))
        if (result.isSupported) {
            return result.result as BankCardPageModel?
        }

        mIsHasInputItems = isHasInputItems
        val viewData = setViewData()
        if (viewData != null) {

            // Only for payee 2 with a pay restriction does a new card get the name-verify text
            // from the cache's text list; other cards keep whatever cardNameVerify savePageData
            // produced.
            if (mCacheBean != null && mCacheBean!!.payee == 2
                    && mCacheBean != null && mCacheBean!!.isPayRestrict) {
                viewData.cardInfoModel?.let {
                    if (it.isNewCard) {
                        viewData.cardNameVerify = mCacheBean?.getStringFromTextList("31000101-Input-Name-Verify")
                    }
                }
            }

            viewData.idCardNoVerifyList = OrdinaryPayUtil.parseIdCardNoVerify(mCacheBean)

            // attached must be non-null because its fragment manager is passed in. A null result
            // skips all write-back and is returned unchanged.
            val resultData = BusinessCardUtil.verifyCardInputItems(attached!!.supportFragmentManager, isFromSms, if (mPayVerifyCardInfoCallback != null) mPayVerifyCardInfoCallback!!.getPayCreditCardView() else null, viewData, mCacheBean, mIsHasInputItems)
            if (resultData != null) {
                // Copies each field into the page model already in the cache instead of replacing
                // that object; the copy is skipped if that model is null.
                mCacheBean!!.cardViewPageModel!!.bankCardPageModel?.let {
                    it.cardInfoModel = resultData.cardInfoModel
                    it.expireDate = resultData.expireDate
                    it.cvv = resultData.cvv
                    it.cardHolder = resultData.cardHolder
                    it.phoneNO = resultData.phoneNO
                    it.idCardChildModel = resultData.idCardChildModel
                    it.verifyCode = resultData.verifyCode
                    it.isCardHolderUpdated = resultData.isCardHolderUpdated
                    it.isIdNoUpdated = resultData.isIdNoUpdated
                    it.isSavedCard = resultData.isSavedCard
                    it.billAddress = resultData.billAddress
                    it.cardBankCountry = resultData.cardBankCountry
                    it.cardBank = resultData.cardBank
                    it.cardNameVerify = resultData.cardNameVerify
                }
                // Overwrites the isSavedCard value copied above with the callback's current
                // save-card choice, so the callback's choice wins.
                mCacheBean!!.cardViewPageModel!!.bankCardPageModel!!.isSavedCard = mPayVerifyCardInfoCallback!!.isSaveUseCard()
                // 账单地址传递到 cardViewPageModel 上
                val cardInputItemModel = mPayVerifyCardInfoCallback?.getPayCreditCardView()?.cardInputItemModel
                // When the form asks for a bill address, the verified one is stored. Otherwise a
                // fresh empty BillAddressViewModel replaces any earlier address.
                if (cardInputItemModel != null && cardInputItemModel.isNeedBillAddress) {
                    if (mCacheBean!!.cardViewPageModel == null) {
                        return resultData
                    }
                    mCacheBean!!.cardViewPageModel!!.billAddress = resultData.billAddress
                } else {
                    if (mCacheBean!!.cardViewPageModel == null) {
                        return resultData
                    }
                    mCacheBean!!.cardViewPageModel!!.billAddress = BillAddressViewModel()
                }
            }
            return resultData
        }
        return null
    }

    /**
     * Returns null without changing the cache when there is no cache bean.
     */
    private fun setViewData(): BankCardPageModel? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13031, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as BankCardPageModel?
        }

        var model: BankCardPageModel? = null
        if (mCacheBean != null) {
            // With no callback, null is passed as the operate enum, and CardUtil.isNewCard picks
            // the branch.
            if (CardUtil.isNewCard(if (mPayVerifyCardInfoCallback != null) mPayVerifyCardInfoCallback!!.getOperateEnum() else null)) {
                model = prepareSetViewData(true)
            } else {
                model = prepareSetViewData(false)
            }
        }

        return model
    }

    private fun prepareSetViewData(isNewCard: Boolean): BankCardPageModel? {
        val result = PatchProxy.proxy(arrayOf<Any?>(if (isNewCard) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 13032,
                arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!))
        if (result.isSupported) {
            return result.result as BankCardPageModel?
        }

        // Sets the new-card flag on both the page model's card and the selected pay card before
        // the view is read, so both match the operate enum.
        mCacheBean?.cardViewPageModel?.bankCardPageModel?.cardInfoModel?.isNewCard = isNewCard
        mCacheBean?.selectPayInfo?.selectCardModel?.isNewCard = isNewCard

        if (mCacheBean?.cardViewPageModel != null) {
            // The returned model comes from the view's saved page data, not from the cache; it is
            // null when the callback or the view is missing.
            return mPayVerifyCardInfoCallback?.getPayCreditCardView()?.savePageData()
        }
        return null
    }

    companion object {
        /**
         * JvmField exposes this as a plain static field, which every PatchProxy.proxy call in the
         * class reads.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
