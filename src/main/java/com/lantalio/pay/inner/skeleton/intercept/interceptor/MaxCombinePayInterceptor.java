/*
 * On the max cashier home frame, a checked account-balance payment (code 4) whose balance is below
 * the order price is sent to the combined-payment frame instead of paying directly.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.MaxPayFragment;
import com.lantalio.pay.inner.maxpay.frame.MaxCombinePayFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;

import java.util.List;

/**
 * 如果账户余额小于订单金额，进入组合支付界面
 * 
 */
public class MaxCombinePayInterceptor extends PayInterceptor {

    private PayInfo.PayTypeInfo mPayTypeInfo;

    public MaxCombinePayInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> selectedTypes) {
        mPayTypeInfo = PaySelector.findCheckedPayType(selectedTypes, 4);
        if (mPayTypeInfo != null) {
            AccountBalancePayTypeInfo payTypeInfo = (AccountBalancePayTypeInfo) mPayTypeInfo;
            // Both amounts are compared as PayDecimal, and only strictly less intercepts: a
            // balance of 50.00 against a price of 80.00 gives a negative result and opens the
            // combined frame, while 80.00 against 80.00 passes.
            return new PayDecimal(payTypeInfo.balance).compareTo(getGlobalContext().getPayCalculator().getOrderPrice()) < 0;
        }
        return false;
    }

    /**
     * The cast holds wherever InterceptorQueue uses this node, because it is registered only when
     * the local fragment is a MaxPayFragment.
     */
    @Override
    public void doInterceptAction() {
        ((MaxPayFragment) getGlobalContext().getLocalFragment()).startFrame(MaxCombinePayFrame.class);
    }
}
