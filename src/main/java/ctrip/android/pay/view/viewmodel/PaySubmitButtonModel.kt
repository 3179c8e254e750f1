/*
 * Holds the fixed inputs a pay submit button is built from: amount, currency, selected pay type,
 * card, installment and take-spend flags, stage count, guarantee flag and an optional description,
 * with data-class equality.
 */
package ctrip.android.pay.view.viewmodel

import com.meituan.robust.ChangeQuickRedirect

import ctrip.business.ViewModel

data class PaySubmitButtonModel(
    val amount : Long,
    val currency :String,
    val selectPayType : Int,
    val isNewCard: Boolean,
    val isFlashCard : Boolean,
    val isCardInstallment : Boolean,
    val canActivateWithTakeSpend : Boolean,
    val isTakeSpendNemo : Boolean,
    val takeSpendStageCount : Int,
    val isGurantee : Boolean,
    val buttonDesc :String? ): ViewModel() {
    /**
     * The Robust PatchProxy calls read this static hook, and null means no redirect is installed.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
