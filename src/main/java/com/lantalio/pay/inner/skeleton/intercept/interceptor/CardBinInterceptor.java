/*
 * Intercepts when the validated types hold a checked pay type with code 6 in the guarantee
 * cashier, or code 1 otherwise, and then clears the card-bin credential data before requesting the
 * card bin for that card.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;

import java.util.List;

/**
 * 获取银行卡cardBin并校验是否被拒付
 * 
 */
public class CardBinInterceptor extends PayInterceptor {

    private PayInfo.PayTypeInfo mPayTypeInfo;

    public CardBinInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> selectedTypes) {
        if (getGlobalContext().isGuaranteeCashier()) {
            mPayTypeInfo = PaySelector.findCheckedPayType(selectedTypes, 6);
        } else {
            mPayTypeInfo = PaySelector.findCheckedPayType(selectedTypes, 1);
        }
        // The found type is kept for doInterceptAction on this same instance.
        return mPayTypeInfo != null;
    }

    @Override
    public void doInterceptAction() {
        getLogicManager().mCardBinLogic.clearCredentialData();
        // The cast relies on the type found under that code being a BankCardPayTypeInfo.
        getLogicManager().mCardBinLogic.requestCardBin((PayInfo.BankCardPayTypeInfo) mPayTypeInfo);
    }
}
