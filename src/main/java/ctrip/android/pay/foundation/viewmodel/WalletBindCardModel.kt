/*
 * Holds mutable state for a card bound through the wallet; clear() resets only the bind flag and
 * the payment token.
 */
package ctrip.android.pay.foundation.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import ctrip.android.pay.foundation.server.model.TokenPaymentInfoModel
import ctrip.business.ViewModel

/**
 * 直付模型
 */
class WalletBindCardModel : ViewModel() {

    var isWalletBindCard = false     //是否是绑定营销卡

    var cardNo = ""     //银行卡卡号

    var backToWallet = false //绑定银行卡之后是否返回钱包
    var cardOpration = 0

    var bindType = 0

    var isSecondRouteSuccess = false // ubt二程是否发出
    var couponDesc = ""

    var payConfirmAb = ""

    var payBankInfo = ""

    var supportInstallment = false     // 是否支持信用卡分期预选

    // 储蓄卡绑卡后由用户手动选择的支持期数
    var selectedInstallmentNumber = -1

    var walletBindPayToken: String? = ""
        set(value) {
            field = value
        }

    var cardInfoId = ""

    /**
     * Created eagerly so clear() can reset its token with no null check.
     */
    var tokenPaymentInfoModel: TokenPaymentInfoModel = TokenPaymentInfoModel()

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Card number, installment choice and every other field keep their values; a full reset must
     * set them separately.
     */
    fun clear() {
        isWalletBindCard = false
        tokenPaymentInfoModel.token = ""
    }
}
