/*
 * Intercepts a checked loan payment, looked up under code 17 in the guarantee cashier and 16
 * otherwise, and shows the loan terms dialog after writing a UE log tagged with this class's
 * simple name and "NaquhuaNext".
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;

import java.util.List;

public class LoanInterceptor extends PayInterceptor {

    private PayInfo.PayTypeInfo mPayTypeInfo;

    public LoanInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> selectedTypes) {

        if (getGlobalContext().isGuaranteeCashier()) {
            mPayTypeInfo = PaySelector.findCheckedPayType(selectedTypes, 17);
        } else {
            mPayTypeInfo = PaySelector.findCheckedPayType(selectedTypes, 16);
        }
        if (mPayTypeInfo != null) {
            PayInfo.LoanPayTypeInfo info = (PayInfo.LoanPayTypeInfo) mPayTypeInfo;
            // Only a code-17 type whose isShowTermDetail is "0" passes. A code-16 type always
            // intercepts, and code 17 with any other value, null included, intercepts too.
            return info.type != 17 || !"0".equals(info.isShowTermDetail);
        }
        return false;
    }

    @Override
    public void doInterceptAction() {
        getLogicManager().mNaquhuaLogic.doLoanUELog(getClass().getSimpleName(), "NaquhuaNext");
        final PayInfo.LoanPayTypeInfo loanPayType = (PayInfo.LoanPayTypeInfo) mPayTypeInfo;
        getLogicManager().mNaquhuaLogic.showLoanTermsDialog(loanPayType);
    }

}
