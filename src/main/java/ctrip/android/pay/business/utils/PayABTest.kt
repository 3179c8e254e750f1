/*
 * Holds the payment A/B experiment assignments and turns each one into a yes/no flag. Callers set
 * abTestInfo, then read the is...B properties, which check the current info on every access
 * instead of caching it. initDebugABInfo lets a test build override some fields from stored
 * preferences.
 */
package ctrip.android.pay.business.utils

import ctrip.android.pay.business.constant.PayTestConstant
import ctrip.android.pay.business.viewmodel.ABTestInfo
import ctrip.android.pay.foundation.util.PaySPUtil

object PayABTest {
    var abTestInfo: ABTestInfo? = null

    /**
     * Only the exact string "B" counts; null becomes "" and, like "b" or "A", gives false.
     */
    fun isVersionB(abTest: String?) = "B" == (abTest ?: "")

    /**
     * While abTestInfo is null, this flag and every flag below read as false.
     */
    val isFirstOfFncVersionB: Boolean get() = isVersionB(abTestInfo?.IsFirstOfFnc)

    val isDeductCopyB: Boolean get() = isVersionB(abTestInfo?.deductCopy)

    val isKeyBoardB: Boolean get() = isVersionB(abTestInfo?.keyboard)

    val isHitDisountBankNameB: Boolean get() = isVersionB(abTestInfo?.HitDisountBankName)

    val isPreLoanChangeSytleB: Boolean get() = isVersionB(abTestInfo?.pre_loan_change_style)

    val isTripPointDialogVersionB: Boolean get() = isVersionB(abTestInfo?.TripPointDialog)

    /**
     * Acts only when the customer test switch is on. It creates the info if it is absent, then
     * overwrites six fields with stored values that default to "A". IsTakeSpendNew is read from
     * the key "takeSpendNew".
     */
    fun initDebugABInfo() {
        if (PayTestConstant.isOpenCostumerTest()) {
            if (abTestInfo == null) {
                abTestInfo = ABTestInfo()
            }
            abTestInfo?.TopPageShow = PaySPUtil.getInfoInPaySP("TopPageShow", "A") ?: "A"
            abTestInfo?.FullPageShow = PaySPUtil.getInfoInPaySP("FullPageShow", "A") ?: "A"
            abTestInfo?.TripPointDialog = PaySPUtil.getInfoInPaySP("TripPointDialog", "A") ?: "A"
            abTestInfo?.PayJeys = PaySPUtil.getInfoInPaySP("PayJeys", "A") ?: "A"
            abTestInfo?.IsTakeSpendNew = PaySPUtil.getInfoInPaySP("takeSpendNew", "A") ?: "A"
            abTestInfo?.HitDisountBankName = PaySPUtil.getInfoInPaySP("HitDisountBankName","A")?:"A"
        }
    }
}
