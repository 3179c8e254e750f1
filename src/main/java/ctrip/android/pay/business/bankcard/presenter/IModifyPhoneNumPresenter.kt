/*
 * Presenter for phone number changes, generic over a ViewModel type T shared by the view passed to
 * the second request and the success model; it also carries a mutable Int named
 * mCardPolicySubBitMap.
 */
package ctrip.android.pay.business.bankcard.presenter

import ctrip.android.pay.business.bankcard.ivew.ModifyPhoneNumberView
import ctrip.business.ViewModel

interface IModifyPhoneNumPresenter<T : ViewModel> {
    /**
     * 发送二次请求，使用已绑卡支付
     */
    fun sendUsedCardSecondRequest(modifyPhoneNumberView: ModifyPhoneNumberView<T>?)

    fun onSuccess(model: T?)

    var mCardPolicySubBitMap: Int
}
