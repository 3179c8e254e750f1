package ctrip.android.pay.installment.listener;

import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;

/**
 * Called when the user picks a credit card for a card-installment plan.
 */
public interface OnCreditCardSelectedListener {

    void onCreditCardSelected(CreditCardViewItemModel creditCardModel);
}
