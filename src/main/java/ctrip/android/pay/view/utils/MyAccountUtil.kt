/*
 * Builds a label that quotes the account name and names the card kind, based on which of pay types
 * 1 and 2 the order supports; it stays empty when the cache bean or its account info is null or
 * neither type is supported.
 */
package ctrip.android.pay.view.utils

import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil

object MyAccountUtil {
    fun getMyAccountPartText(cacheBean: PaymentCacheBean?):String {
        var accountPartText = ""
        if (cacheBean != null && cacheBean.myAccountInfo != null){
            // 1：信用卡，2：储蓄卡
            val findCredit = PayUtil.isSupportPayType(1, cacheBean.supportPayList)
            val findDebit = PayUtil.isSupportPayType(2, cacheBean.supportPayList)
            if (findCredit && findDebit) {
                accountPartText = "“" + cacheBean.myAccountInfo.name + "”的银行卡"
            } else if (findCredit) {
                accountPartText = "“" + cacheBean.myAccountInfo.name + "”的信用卡"
            } else if (findDebit) {
                accountPartText = "“" + cacheBean.myAccountInfo.name + "”的储蓄卡"
            }
        }
        return accountPartText
    }
}
