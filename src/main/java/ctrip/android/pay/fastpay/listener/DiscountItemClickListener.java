package ctrip.android.pay.fastpay.listener;

import ctrip.android.pay.fastpay.viewholder.PayDiscountInfoHolder2;
import ctrip.android.pay.fastpay.viewholder.PayTypeInfoHolder;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;

/**
 * Discount taps in the fast-pay deduction list: open a discount's rule page (from a discount row
 * or a pay-type row), a discount was chosen, and the discount info loading state.
 */
public interface DiscountItemClickListener {

    void goRuleDescriptionPage(PDiscountInformationModel discount, PayDiscountInfoHolder2 discountHolder);

    void goRuleDescriptionPage(PDiscountInformationModel discount, PayTypeInfoHolder payTypeHolder);

    void onDiscountSelectListener();

    void onDiscountInfoLoading();

    void onDiscountInfoStopLoding();
}
