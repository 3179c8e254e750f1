package ctrip.android.pay.business.bankcard.viewmodel

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.business.ViewModel

/**
 * 当前银行卡的卡名Model
 */
data class CardNameModel(
        // 卡名
        var cardName: String? = "",
        // 展示出来的卡号
        var showCardNumber: String? = "",
        // 银行卡号
        var bankCardNO: String = "",
        // 是否是新卡
        var isNewCard: Boolean = false,
        // 优惠Model
        var discount: PDiscountInformationModel? = null,
        // 国际卡信息
        var foreignCardInfo: CharSequence? = null
) : ViewModel()
