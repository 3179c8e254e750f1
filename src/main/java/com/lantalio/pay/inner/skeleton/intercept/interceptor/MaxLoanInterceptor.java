/*
 * Intercepts whenever the checked pay types include code 16. Instead of paying, it logs an event
 * tagged with this class's simple name and "MaxNaquhuaNext", then opens the loan frame through the
 * naquhua logic.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;

import java.util.List;

public class MaxLoanInterceptor extends PayInterceptor {

    public MaxLoanInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> payTypeInfo) {
        PayInfo.PayTypeInfo checkedPayType = PaySelector.findCheckedPayType(payTypeInfo, 16);
        return checkedPayType != null;
    }

    @Override
    public void doInterceptAction() {
        // Logging comes first, so the event is already recorded if opening the frame fails.
        getLogicManager().mNaquhuaLogic.doLoanUELog(this.getClass().getSimpleName(), "MaxNaquhuaNext");
        getLogicManager().mNaquhuaLogic.startMaxLoanFrame();
    }
}
