/*
 * Holds the input state for adding or updating a credit card as a payment method: card details,
 * cardholder, phone number, accepted ID types, authenticated-user info, the operation kind and
 * installment detail. Four properties assign through setters that first call Robust's PatchProxy.
 * When the proxy reports a call as supported, the setter returns before storing, so the old value
 * stays. The other properties are plain fields that callers read and write directly.
 */
package ctrip.android.pay.business.bankcard.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.foundation.server.model.AuthenticationUserInformationModel
import ctrip.android.pay.foundation.server.model.CardInstallmentDetailModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.business.ViewModel

/**
 * 信用卡(添加支付方式)
 */
class PayCreditCardModel: ViewModel() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null;
    }

    /**
     * 卡号
     */
    var cardInfoModel: CardInfoModel = CardInfoModel()
    set(value) {
        // Sends the new value, its declared type and this setter's own id (13953) to PatchProxy.
        // An early return leaves the current card info in place.
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 13953,
                arrayOf<Class<*>>(CardInfoModel::class.java)).isSupported) {
            return
        }
        field = value
    }
    
    /**
     * 持卡人信息
     */
    var cardholderModel: CardholderModel = CardholderModel()
    set(value) {
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 13954,
                arrayOf<Class<*>>(CardholderModel::class.java)).isSupported) {
            return
        }
        field = value
    }
    /**
     * 手机编号
     */
    var phoneNO: String = ""
    set(value) {
        // Same guard pattern, typed as String. phoneNO starts empty rather than null, so readers
        // always get a non-null String.
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 13955,
                arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        field = value
    }
    
    /**
     * 证件类型
     */
    var idCardTypeList: String? = ""
    
    
    /**
     * 证件类型
     */
    var idCardTypeListV2: List<String>? = mutableListOf()
    
    
    /**
     * 认证用户证件信息
     */
    var authenticationUserInfoModel: AuthenticationUserInformationModel? = null
    
    
    /**
     * 用户操作枚举值 (添加或者更新信用卡)
     */
    var operateEnum: PayCardOperateEnum? = null
    
    
    /**
     * Nullable and null until assigned, so code that reads the installment detail must handle its
     * absence.
     */
    var cardInstallmentDetailModel: CardInstallmentDetailModel? = null
    /**
     * 输入信息field集合(更新)
     */
    var cardInputItemModel: CardInputItemModel = CardInputItemModel()
    set(value) {
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 13956,
                arrayOf<Class<*>>(CardInputItemModel::class.java)).isSupported) {
            return
        }
        // Reached only when the proxy did not take the call; this is the only line that changes
        // the stored input items.
        field = value
    }
}
