package ctrip.android.pay.view.listener;

import ctrip.android.pay.view.commonview.PayTypeDiscountItemView;
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter;

/**
 * Tap on the rule icon of a discount item.
 */
public interface IDiscountRuleClickListener {

    void onClick(PayTypeDiscountItemView itemView, PayDiscountItemModelAdapter discount);
}
