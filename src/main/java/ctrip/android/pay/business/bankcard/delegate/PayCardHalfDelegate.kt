/*
 * Joins a new-card half-screen presenter and a submit presenter behind both of their interfaces
 * through Kotlin delegation, and adds logic that keeps or drops the card form data in
 * CardDataStorageUtil when the half screen is closed. Construction sets the storage util's two
 * shared flags to true. clickCloseIcon may clear isNeedStoreData and then calls storeCardData,
 * which saves or removes an entry keyed by the presenter's card reference ID and operate enum.
 * getCardDataStorageModel reads back with the same two values. Every method first asks
 * PatchProxy.proxy and returns early when it reports isSupported; otherwise each override forwards
 * to payCardHalfPresenter, except submit, which goes to paySubmitPresenter.
 */
package ctrip.android.pay.business.bankcard.delegate

import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.business.bankcard.ivew.IPayCardHalfView
import ctrip.android.pay.business.bankcard.presenter.IPayCardHalfPresenter
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.business.bankcard.utils.CardDataStorageUtil
import ctrip.android.pay.business.bankcard.view.PayCreditCardView
import ctrip.android.pay.business.bankcard.viewmodel.PayCreditCardModel
import ctrip.android.pay.business.fragment.view.PayHalfScreenView
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import java.util.ArrayList

/**
 * 新卡半屏代理
 */
class PayCardHalfDelegate(
        private val payCardHalfPresenter: IPayCardHalfPresenter,
        private val paySubmitPresenter: IPaySubmitPresenter) :
        IPayCardHalfPresenter by payCardHalfPresenter,
        IPaySubmitPresenter by paySubmitPresenter {

    /**
     * The flags live on CardDataStorageUtil, not on this instance, so creating any new delegate
     * resets both to true for every reader of those flags. With both true, a close that still
     * needs storing takes the remove branch in storeCardData, not the save branch.
     */
    init {
        CardDataStorageUtil.isNeedStoreData = true
        CardDataStorageUtil.isNeedRemoveStoreData = true
    }

    /**
     * 关闭半屏时按需保存卡数据
     */
    fun clickCloseIcon(storageCardData: BankCardPageModel) {
        // When PatchProxy reports isSupported, the whole close handling is skipped: no flag is
        // changed and nothing is saved or removed.
        if (PatchProxy.proxy(arrayOf<Any?>(storageCardData), this, changeQuickRedirect, false, 13425, arrayOf<Class<*>>(BankCardPageModel::class.java)).isSupported) {
            return
        }
        // Only a true flag is re-evaluated. Once it is false, later closes skip storing until
        // something sets the flag back to true, for example constructing another delegate.
        if (CardDataStorageUtil.isNeedStoreData) {
            // Example: if isNewCardAndCardOrganization() returns true, the flag becomes false and
            // the next block does nothing; if it returns false, the flag stays true and the data
            // goes on to storeCardData. This calls the wrapped presenter directly, so a PatchProxy
            // result on this class's own override has no effect here.
            CardDataStorageUtil.isNeedStoreData = !payCardHalfPresenter.isNewCardAndCardOrganization()
        }
        if (CardDataStorageUtil.isNeedStoreData) {
            // The presenter's bottom select status is copied onto the model before storing, so a
            // later getCardDataStorageModel read carries it along.
            storageCardData.isSavedCard = payCardHalfPresenter.getButtomSelectStatus()
            storeCardData(storageCardData)
        }
    }

    /**
     * Passes the same two presenter values that storeCardData uses to build its key, so it finds
     * what a close saved only if those values are unchanged in between. The result may be null.
     */
    fun getCardDataStorageModel(): BankCardPageModel? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13426, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as BankCardPageModel?
        }
        return CardDataStorageUtil.getCardDataStorageModel(payCardHalfPresenter.getMCardNoRefID(), payCardHalfPresenter.getOperateEnum())
    }

    private fun storeCardData(storageCardData: BankCardPageModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(storageCardData), this, changeQuickRedirect, false, 13427, arrayOf<Class<*>>(BankCardPageModel::class.java)).isSupported) {
            return
        }
        // The flag is checked again here, so storing is skipped whenever it reads false at this
        // point.
        if (CardDataStorageUtil.isNeedStoreData) {
            // When isNeedRemoveStoreData is false, the model is saved. When it is true, the value
            // init sets, any entry under this key is removed and storageCardData is ignored.
            if (!CardDataStorageUtil.isNeedRemoveStoreData) {
                if (storageCardData != null) {
                    val key = CardDataStorageUtil.
                    buildPayDataStoreKey(payCardHalfPresenter.getMCardNoRefID(), payCardHalfPresenter.getOperateEnum())
                    // The key is written onto the model even when it is null or blank, but saving
                    // happens only for a non-blank key. A null model skips both steps.
                    storageCardData.cardDataStorageKey = key
                    if (!key.isNullOrBlank()) {
                        CardDataStorageUtil.saveCardData(storageCardData)
                    }
                }
            } else {
                // The removal builds the key again from the presenter without a blank check, and
                // storageCardData may be null in this branch.
                CardDataStorageUtil
                    .removeCardData(CardDataStorageUtil
                        .buildPayDataStoreKey(payCardHalfPresenter.getMCardNoRefID(), payCardHalfPresenter.getOperateEnum()))
            }
        }
    }

    /**
     * Every override below follows the same pattern: PatchProxy runs first, and a supported result
     * is cast to the return type and handed back without asking the presenter. The nullable
     * Boolean parameter is described by its boxed class (javaObjectType), not the primitive one.
     */
    override fun getAgreementView(isDefaultSaveSelected: Boolean?): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(isDefaultSaveSelected), this, changeQuickRedirect, false, 13402, arrayOf<Class<*>>(Boolean::class.javaObjectType))
        if (result.isSupported) {
            return result.result as View?
        }
        return payCardHalfPresenter.getAgreementView(isDefaultSaveSelected)
    }

    override fun getBottomText(): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13403, arrayOf<Class<*>>())
        if (result.isSupported) {
            // The non-null cast means a supported result must be a String; a null result throws
            // here.
            return result.result as String
        }
        return payCardHalfPresenter.getBottomText()
    }

    override fun getBottomViewLoadingText(): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13404, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as String
        }
        return payCardHalfPresenter.getBottomViewLoadingText()
    }

    override fun getBtnStyle(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13398, arrayOf<Class<*>>())
        if (result.isSupported) {
            // The supported result arrives as Any? and is unboxed through the cast to Int.
            return result.result as Int
        }
        return payCardHalfPresenter.getBtnStyle()
    }

    override fun getButtomSelectStatus(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13405, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        return payCardHalfPresenter.getButtomSelectStatus()
    }

    override fun getIDCardChildModels(): ArrayList<IDCardChildModel>? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13406, arrayOf<Class<*>>())
        if (result.isSupported) {
            // The cast cannot check the element type because generics are erased at runtime, so a
            // list of a different type would fail only when its elements are read.
            @Suppress("UNCHECKED_CAST")
            return result.result as ArrayList<IDCardChildModel>?
        }
        return payCardHalfPresenter.getIDCardChildModels()
    }

    /**
     * storeCardData and getCardDataStorageModel call payCardHalfPresenter.getMCardNoRefID()
     * directly, not this override, so a PatchProxy result here never changes the storage key.
     */
    override fun getMCardNoRefID(): Long {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13400, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Long
        }
        return payCardHalfPresenter.getMCardNoRefID()
    }

    override fun getMLogTraceViewModel(): LogTraceViewModel? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13401, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as LogTraceViewModel?
        }
        return payCardHalfPresenter.getMLogTraceViewModel()
    }

    /**
     * The same applies as for getMCardNoRefID: the storage key uses the presenter's value, not
     * this override's.
     */
    override fun getOperateEnum(): PayCardOperateEnum? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13407, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as PayCardOperateEnum?
        }
        return payCardHalfPresenter.getOperateEnum()
    }

    override fun getPayCreditCardModel(): PayCreditCardModel {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13408, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as PayCreditCardModel
        }
        return payCardHalfPresenter.getPayCreditCardModel()
    }

    override fun getPayCreditCardView(): PayCreditCardView? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13409, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as PayCreditCardView?
        }
        return payCardHalfPresenter.getPayCreditCardView()
    }

    override fun getPayHalfScreenView(): PayHalfScreenView? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13410, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as PayHalfScreenView?
        }
        return payCardHalfPresenter.getPayHalfScreenView()
    }

    override fun getPayNoticeTitle(): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13411, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as String
        }
        return payCardHalfPresenter.getPayNoticeTitle()
    }

    /**
     * The views are handed to the wrapped presenter only; this class keeps no reference to them.
     */
    override fun inits(payCreditCardView: PayCreditCardView?, payCardHalfView: IPayCardHalfView?) {
        if (PatchProxy.proxy(arrayOf<Any?>(payCreditCardView, payCardHalfView), this, changeQuickRedirect, false, 13412, arrayOf<Class<*>>(PayCreditCardView::class.java, IPayCardHalfView::class.java)).isSupported) {
            return
        }
        payCardHalfPresenter.inits(payCreditCardView, payCardHalfView)
    }

    override fun isNewCard(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13413, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        return payCardHalfPresenter.isNewCard()
    }

    /**
     * clickCloseIcon calls the wrapped presenter's version of this method, so this override does
     * not affect the store decision.
     */
    override fun isNewCardAndCardOrganization(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13399, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        return payCardHalfPresenter.isNewCardAndCardOrganization()
    }

    override fun isSaveUseCard(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13414, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        return payCardHalfPresenter.isSaveUseCard()
    }

    override fun isShowAgreement(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13415, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        return payCardHalfPresenter.isShowAgreement()
    }

    override fun isShowInstallmentDesc(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13416, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        return payCardHalfPresenter.isShowInstallmentDesc()
    }

    override fun isShowPayNotice(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13417, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        return payCardHalfPresenter.isShowPayNotice()
    }

    override fun isShowSaveUseCardView(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13418, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        return payCardHalfPresenter.isShowSaveUseCardView()
    }

    override fun onBottomClickListener(v: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 13419, arrayOf<Class<*>>(View::class.java)).isSupported) {
            return
        }
        payCardHalfPresenter.onBottomClickListener(v)
    }

    override fun onUpdate(operateEnum: PayCardOperateEnum, verifyCode: Int) {
        // The class array is typed Class<*>? because javaPrimitiveType returns a nullable Class.
        if (PatchProxy.proxy(arrayOf<Any?>(operateEnum, verifyCode), this, changeQuickRedirect, false, 13420, arrayOf<Class<*>?>(PayCardOperateEnum::class.java, Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        payCardHalfPresenter.onUpdate(operateEnum, verifyCode)
    }

    override fun removeInstallmentDesc() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13421, arrayOf<Class<*>>()).isSupported) {
            return
        }
        payCardHalfPresenter.removeInstallmentDesc()
    }

    /**
     * This is the only explicit override that forwards to paySubmitPresenter. Interface members
     * not overridden here are forwarded by Kotlin's by delegation to their respective presenter.
     */
    override fun submit() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13424, arrayOf<Class<*>>()).isSupported) {
            return
        }
        paySubmitPresenter.submit()
    }

    override fun updateDecorViewBackground(isReset: Boolean, decorView: View?, halfScreenHeight: Int) {
        // isReset is packed as the Byte 1 or 0 in the argument array, while the type array lists
        // the primitive boolean class.
        if (PatchProxy.proxy(arrayOf<Any?>((if (isReset) 1 else 0).toByte(), decorView, halfScreenHeight), this, changeQuickRedirect, false, 13422, arrayOf<Class<*>?>(Boolean::class.javaPrimitiveType, View::class.java, Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        payCardHalfPresenter.updateDecorViewBackground(isReset, decorView, halfScreenHeight)
    }

    override fun updateHalfScreenDiscount(discount: PDiscountInformationModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(discount), this, changeQuickRedirect, false, 13423, arrayOf<Class<*>>(PDiscountInformationModel::class.java)).isSupported) {
            return
        }
        payCardHalfPresenter.updateHalfScreenDiscount(discount)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
