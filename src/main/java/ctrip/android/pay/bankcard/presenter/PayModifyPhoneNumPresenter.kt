/*
 * Fetches card info for the phone-number step and decides whether the card must update its phone
 * number. sendUsedCardSecondRequest creates one ModifyPhoneNumberPresenter for the first non-null
 * view and asks it for card info. onSuccess then reads the card's update-phone policy bitmap. A
 * non-zero bitmap is stored in mCardPolicySubBitMap and the card is marked UPDATEPHONE. A zero
 * bitmap marks the card CHECK and keeps the stored value. updateCardPolicySubBitMap overwrites the
 * stored value directly.
 */
package ctrip.android.pay.bankcard.presenter

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.bankcard.viewmodel.CardSecondRouteModel
import ctrip.android.pay.business.bankcard.ivew.ModifyPhoneNumberView
import ctrip.android.pay.business.bankcard.presenter.IModifyPhoneNumPresenter
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.presenter.ModifyPhoneNumberPresenter
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.business.ViewModel

/**
 * 处理修改手机号的逻辑即可
 *
 */
class PayModifyPhoneNumPresenter(private val cardSecondRouteModel: CardSecondRouteModel?,
                                 private val cardModel: BankCardItemModel?,
                                 private val getAmount: (() -> String)? = null) : IModifyPhoneNumPresenter<ViewModel> {
    /**
     * Created once and reused; a later call with a different view still goes through the first
     * view's presenter.
     */
    private var modifyPhoneNumberPresenter : ModifyPhoneNumberPresenter? = null

    override fun onSuccess(model: ViewModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(model), this, changeQuickRedirect, false, 13021, arrayOf(ViewModel::class.java)).isSupported) return
        // A null model passes through and the overload returns; a non-null ViewModel that is not a
        // BankCardItemModel makes the cast throw.
        onSuccess(model as BankCardItemModel?)
    }


    fun onSuccess(model: BankCardItemModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(model), this, changeQuickRedirect, false, 13020, arrayOf(BankCardItemModel::class.java)).isSupported
                || model == null) return
        val value = model.inputCtrl_UpdatePhone.cardPolicySubBitMap
        // Example: bitmap 6 stores 6 and sets UPDATEPHONE; bitmap 0 sets CHECK and leaves any
        // earlier stored value, such as 6, in place.
        if (value != 0) {
            mCardPolicySubBitMap = value
            model.operateEnum = PayCardOperateEnum.UPDATEPHONE
        } else {
            model.operateEnum = PayCardOperateEnum.CHECK
        }
    }

    /**
     * Starts at 0 and is a public override, so it can change through onSuccess,
     * updateCardPolicySubBitMap or direct assignment.
     */
    override var mCardPolicySubBitMap = 0
    fun cardPolicySubBitMap(): Int {
        return mCardPolicySubBitMap
    }

    override fun sendUsedCardSecondRequest(modifyPhoneNumberView: ModifyPhoneNumberView<ViewModel>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(modifyPhoneNumberView), this, changeQuickRedirect, false, 13019, arrayOf(ModifyPhoneNumberView::class.java)).isSupported) return
        modifyPhoneNumberView ?: return
        if (modifyPhoneNumberPresenter == null) {
            modifyPhoneNumberPresenter = ModifyPhoneNumberPresenter(modifyPhoneNumberView)
        }
        // A null cardModel becomes an empty BankCardItemModel, so getCardInfo never gets a null
        // card.
        modifyPhoneNumberPresenter?.getCardInfo(cardSecondRouteModel, cardModel?: BankCardItemModel(), getAmount)
    }
    fun updateCardPolicySubBitMap(mCardPolicySubBitMap: Int) {
        this.mCardPolicySubBitMap = mCardPolicySubBitMap
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
