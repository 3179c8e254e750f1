/*
 * Intercepts a checked common-card payment (code 3) only when the discount logic holds common-card
 * discount info, isRejectLjCashier is false, discount info exists for the card's cPbankId and that
 * info is not yet marked as matched. The action asks the discount logic for the reduced amount,
 * passing the card, the no-discount amount as a string, the activity number and null.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;

import java.util.List;

public class CommonCardDiscountInterceptor extends PayInterceptor {

    private PayInfo.PayTypeInfo mPayTypeInfo;
    private CardDiscountInfo mCardDiscountInfo;

    public CommonCardDiscountInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> selectedTypes) {
        if (getLogicManager().mBankDiscountLogic.containCommonCardDiscountInfo() && !getLogicManager().mBankDiscountLogic.isRejectLjCashier()) {
            mPayTypeInfo = PaySelector.findCheckedPayType(selectedTypes, 3);
            if (mPayTypeInfo != null) {
                PayInfo.CommonCardPayTypeInfo payTypeInfo = (PayInfo.CommonCardPayTypeInfo) mPayTypeInfo;
                mCardDiscountInfo = getLogicManager().mBankDiscountLogic.getCardDiscountInfo(payTypeInfo.cPbankId);
                // Once mDiscountMatch is true this node passes, so later nodes in the queue get
                // their turn.
                return mCardDiscountInfo != null && !mCardDiscountInfo.mDiscountMatch;
            }
        }
        return false;
    }

    @Override
    public void doInterceptAction() {
        // mCardDiscountInfo is never null here, because the queue calls this only after
        // shouldIntercept returned true.
        getLogicManager().mBankDiscountLogic.requestCommonCardReduceAmount((PayInfo.CommonCardPayTypeInfo) mPayTypeInfo, BusinessUtils.formatDouble2String(mCardDiscountInfo.mNoDiscountAmount), mCardDiscountInfo.mActivityNo, null);
    }
}
