package ctrip.android.pay.view.iview;

import java.util.ArrayList;

import ctrip.android.pay.view.viewmodel.PayDiscountItemModel;

/**
 * The half screen list of the discounts an order can use.
 */
public interface IDiscountView {

    /** Shows the given discounts. */
    void discountList(ArrayList<PayDiscountItemModel> discountList);
}
