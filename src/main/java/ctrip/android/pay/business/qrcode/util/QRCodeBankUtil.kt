/*
 * Helpers for showing and finding bank cards: one picks a logo key and passes it to
 * `CardIconUtil`, and two scan a card list for the first entry whose id matches.
 */
package ctrip.android.pay.business.qrcode.util

import android.content.Context
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.foundation.server.model.QRCardInfoModel

// 设置银行图标
fun setBankLogo(
        context: Context,
        bankCode: String?,
        imageView: SVGImageView?,
        url: String,
        status: Int? = null
) {
    if (imageView != null && url.isNotBlank()) {
        // Bit 2 of `status` picks the key "FLASH_TRAVEL" over `bankCode`; status 3 gives 3 and 2 =
        // 2, so "FLASH_TRAVEL", while status 4 gives 0, so `bankCode`.
        val cardType = if (status != null && status and 2 == 2
        )
            "FLASH_TRAVEL"
        else
            bankCode
        CardIconUtil.setBankCardIcon(context, CardIconUtil.getCardPayLogo(cardType, url), imageView)
    }
}

/**
 * Returns the first card whose `cardRecordID` equals the given id, or null for a null list or no
 * match; a null id matches a card with a null `cardRecordID`.
 */
fun findQRCardInfoModelByCardRecordID(bankCardList: ArrayList<QRCardInfoModel>?, defaultCardRecordID: String?): QRCardInfoModel? {
    bankCardList?.forEach {
        if (it.cardRecordID == defaultCardRecordID) {
            return it
        }
    }
    return null
}

/**
 * Same scan as above, matching `cardInfoId` instead.
 */
fun findQRCardInfoModelByCardInfoID(bankCardList: ArrayList<QRCardInfoModel>?, cardInfoId: String?): QRCardInfoModel? {
    bankCardList?.forEach {
        if (it.cardInfoId == cardInfoId) {
            return it
        }
    }
    return null
}
