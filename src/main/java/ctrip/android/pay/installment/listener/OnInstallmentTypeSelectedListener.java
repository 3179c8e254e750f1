package ctrip.android.pay.installment.listener;

import ctrip.android.pay.foundation.server.model.CardInstallmentModel;

/**
 * Called when the user picks a card-installment plan in the installment type list.
 */
public interface OnInstallmentTypeSelectedListener {

    void onInstallmentTypeSelected(CardInstallmentModel cardInstallmentModel);
}
