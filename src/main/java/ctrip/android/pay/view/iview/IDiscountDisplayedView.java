package ctrip.android.pay.view.iview;

import java.util.List;

import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter;

/**
 * A view that shows discount items; it tells which ones it currently shows.
 */
public interface IDiscountDisplayedView {

    List<PayDiscountItemModelAdapter> getShowDiscountList();
}
