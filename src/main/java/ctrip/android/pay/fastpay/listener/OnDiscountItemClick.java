package ctrip.android.pay.fastpay.listener;

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;

/**
 * Called when the discount info of a pay-type row is tapped.
 */
public interface OnDiscountItemClick {

    void onClick(PDiscountInformationModel discount);
}
