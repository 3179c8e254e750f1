/*
 * Base presenter for the card-entry half screen, generic in the type V of the chosen card. inits
 * keeps the card view and the half-screen view only when attached and cacheBean are both non-null,
 * then hands off to the subclass's initDatas. Subclasses supply the card models and the
 * verification callback through the abstract getters. The other overrides only pass calls to
 * PayCommonPresenter unless a patch replaces them.
 */
package ctrip.android.pay.business.bankcard.presenter

import android.content.Context
import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.bankcard.callback.IVerifyCardInfoCallback
import ctrip.android.pay.business.bankcard.ivew.IPayCardHalfView
import ctrip.android.pay.business.bankcard.view.PayCreditCardView
import ctrip.android.pay.business.bankcard.viewmodel.CardInfoModel
import ctrip.android.pay.business.bankcard.viewmodel.CardInputItemModel
import ctrip.android.pay.business.bankcard.viewmodel.CardNameModel
import ctrip.android.pay.business.bankcard.viewmodel.CardholderModel
import ctrip.android.pay.business.cachebean.PayBaseCacheBean
import ctrip.android.pay.business.fragment.view.PayHalfScreenView
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel

/**
 * V has no bound, so the selected card can be any type, and V may itself be nullable.
 */
abstract class AbstractPayCardInitPresenter<V>(context: Context?, private val cacheBean: PayBaseCacheBean?) : PayCommonPresenter<Context?>(context), IPayCardHalfPresenter {

    /**
     * Both view fields stay null until inits gets past its guard.
     */
    var mPayCreditCardView: PayCreditCardView? = null
    /**
     * Stays null until setSelectCreditCard is called; inits does not set it.
     */
    var mSelectCreditCard: V? = null
    var mPayCardHalfView: IPayCardHalfView? = null
    /**
     * Each subclass must return these models and the callback; the base class declares them but
     * never calls them itself.
     */
    abstract fun getCardInfoModel(): CardInfoModel
    abstract fun getCardNameModel(): CardNameModel
    abstract fun getCardholderModel(): CardholderModel
    abstract fun getCardInputItemModel(): CardInputItemModel
    abstract fun getVerifyCardInfoCallbcak(): IVerifyCardInfoCallback

    override fun inits(payCreditCardView: PayCreditCardView?, payCardHalfView: IPayCardHalfView?) {
        if (PatchProxy.proxy(arrayOf<Any?>(payCreditCardView, payCardHalfView), this, changeQuickRedirect, false, 13561, arrayOf(PayCreditCardView::class.java, IPayCardHalfView::class.java)).isSupported) {
            return
        }
        // When either is missing, the views are not stored and initDatas is not called, so code in
        // initDatas can count on both being present.
        if (attached == null || cacheBean == null) {
            return
        }
        mPayCreditCardView = payCreditCardView
        mPayCardHalfView = payCardHalfView
        // Called after both views are assigned, so initDatas can use them.
        initDatas()
    }

    /**
     * Runs only from inits and only after its null check passes.
     */
    abstract fun initDatas()

    /**
     * These overrides add nothing to the base behaviour; each one only gives a patch its own point
     * to replace the call.
     */
    override fun isNewCard(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13569, arrayOf<Class<*>?>())
        return if (result.isSupported) {
            result.result as Boolean
        } else super.isNewCard()
    }

    override fun isNewCardAndCardOrganization(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13562, arrayOf<Class<*>?>())
        return if (result.isSupported) {
            result.result as Boolean
        } else super.isNewCardAndCardOrganization()
    }

    override fun updateDecorViewBackground(isPayNotice: Boolean, mDecorView: View?, color: Int) {
        // The Boolean is packed into the argument array as a Byte (1 for true, 0 for false), while
        // the type list still names Boolean.
        if (PatchProxy.proxy(arrayOf<Any?>((if (isPayNotice) 1 else 0).toByte(), mDecorView, color), this, changeQuickRedirect, false, 13563, arrayOf(Boolean::class.java, View::class.java, Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        super.updateDecorViewBackground(isPayNotice, mDecorView, color)
    }

    override fun isShowPayNotice(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13564, arrayOf<Class<*>?>())
        return if (result.isSupported) {
            result.result as Boolean
        } else super.isShowPayNotice()
    }

    override fun getPayNoticeTitle(): String {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13565, arrayOf<Class<*>?>())
        return if (result.isSupported) {
            result.result as String
        } else super.getPayNoticeTitle()
    }

    override fun updateHalfScreenDiscount(pDiscountInformationModel: PDiscountInformationModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(pDiscountInformationModel), this, changeQuickRedirect, false, 13566, arrayOf<Class<*>>(PDiscountInformationModel::class.java)).isSupported) {
            return
        }
        super.updateHalfScreenDiscount(pDiscountInformationModel)
    }

    override fun isShowInstallmentDesc(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13567, arrayOf<Class<*>?>())
        return if (result.isSupported) {
            result.result as Boolean
        } else super.isShowInstallmentDesc()
    }

    override fun removeInstallmentDesc() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13568, arrayOf<Class<*>?>()).isSupported) {
            return
        }
        super.removeInstallmentDesc()
    }

    /**
     * May return null when the base class has no half-screen view.
     */
    override fun getPayHalfScreenView(): PayHalfScreenView? {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13570, arrayOf<Class<*>?>())
        return if (result.isSupported) {
            result.result as PayHalfScreenView?
        } else super.getPayHalfScreenView()
    }
    /**
     * Unlike the other methods, this setter has no PatchProxy check, so a patch cannot replace it.
     */
    fun setSelectCreditCard(selectCreditCard: V) {
        mSelectCreditCard = selectCreditCard
    }

    companion object {
        /**
         * Same patch hook as in other classes; while it is null, the normal bodies run.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
