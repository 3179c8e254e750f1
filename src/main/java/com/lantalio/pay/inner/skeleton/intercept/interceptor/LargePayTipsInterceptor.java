/*
 * Leaves both the decision and the action to the large-pay logic: it intercepts whenever
 * isLargeAmount is true and then runs doLargeAmountLogic.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;

import java.util.List;

public class LargePayTipsInterceptor extends PayInterceptor {

    public LargePayTipsInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> selectedTypes) {
        return getLogicManager().mLargePayLogic.isLargeAmount();
    }

    @Override
    public void doInterceptAction() {
        getLogicManager().mLargePayLogic.doLargeAmountLogic();
    }
}
