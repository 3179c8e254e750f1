package ctrip.android.pay.fastpay.listener;

import ctrip.android.pay.fastpay.provider.FastPayWayProvider;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;

/**
 * Choices on the fast-pay pay-type list: a pay way was selected (and whether it needs no
 * password), or a discount of a pay type was tapped.
 */
public interface FastPayTypeSelectListener {

    void onFastPaySelect(int selectType, boolean isPayTypeNotNeedPassword, FastPayWayProvider provider);

    void clickDiscount(int payType, PDiscountInformationModel discountInfo);
}
