/*
 * Callback for a bank card choice with a new-card flag and discount, where isFromCardBin defaults
 * to false.
 */
package ctrip.android.pay.view

import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.view.viewmodel.BankCardItemModel

interface OnBankSelectListener {
    fun onBankSelected(
        selectCreditCard: BankCardItemModel?,
        isNewCard: Boolean,
        currentDiscountModel: PayDiscountInfo?,
        isFromCardBin: Boolean = false
    )
}
