/*
 * Blocks payment when the checked pay type with code 3 has a selected card flagged as foreign, and
 * shows a notice alert on the local fragment instead. shouldIntercept makes the decision, and
 * doInterceptAction only shows the alert and keeps no state.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;

import java.util.List;

public class MaxCombineVisaInterceptor extends PayInterceptor {
    public MaxCombineVisaInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> payTypeInfo) {
        PayInfo.PayTypeInfo checkedPayType = PaySelector.findCheckedPayType(payTypeInfo, 3);
        if (checkedPayType != null) {
            // The cast assumes that a type-3 entry is a CommonCardPayTypeInfo; any other subclass
            // would throw ClassCastException here.
            PayInfo.CommonCardPayTypeInfo cardPayType = (PayInfo.CommonCardPayTypeInfo) checkedPayType;
            // isForeignCard is a string, so only the exact lowercase "true" intercepts; a null
            // selected card or any other value lets payment go on.
            if (cardPayType.cBankCard != null && "true".equals(cardPayType.cBankCard.isForeignCard)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void doInterceptAction() {
        getGlobalContext().getLocalFragment().qShowAlertMessage("提示", "该银行卡暂不支持与红包或余额同时使用");
    }
}
