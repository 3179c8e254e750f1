/*
 * Offers an alternative pay mode when the single selected pay type has one. When the pay-reject
 * logic reports isLjCashier, the lookup is skipped and payment proceeds. The mode found in
 * shouldIntercept is kept for doInterceptAction. Its dialog either resumes payment through the
 * local fragment, or marks the mode in use and starts a SelectPayFragment under the tag
 * SELECT_PAY_FRAGMENT_LJ.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import android.view.View;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;
import com.lantalio.pay.inner.view.customview.LjDialog;

import java.util.List;

public class PayRejectInterceptor extends PayInterceptor {
    /**
     * Written by every shouldIntercept call that has a single pay type; the dialog and its pay
     * listener read it later.
     */
    private LjPayModeInfo.LjSupportedPayMode mLjSupportedPayMode;

    public PayRejectInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> payTypeInfo) {
        PayInfo.PayTypeInfo singlePayTypeInfo = getPaySelector().getSinglePayTypeInfo();
        if (singlePayTypeInfo == null) {
            return false;
        }

        // Unlike the mini-cashier interceptor, no displayed-types record is kept, so the dialog
        // can appear on every attempt while a mode is found.
        mLjSupportedPayMode = getLogicManager().mPayRejectLogic.isLjCashier() ? null : getLogicManager().mPayRejectLogic.getSupportedPayMode(singlePayTypeInfo.type);

        return mLjSupportedPayMode != null;
    }

    @Override
    public void doInterceptAction() {
        new LjDialog(getGlobalContext().getContext(), mLjSupportedPayMode)
                .setContinuePayListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QASMDispatcher.dispatchVirtualMethod(this, v,
                                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                        getGlobalContext().getLocalFragment().continueToPay(PayRejectInterceptor.class);
                    }
                })
                .setLjPayListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QASMDispatcher.dispatchVirtualMethod(this, v,
                                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                        getLogicManager().mPayRejectLogic.setSupportedPayModeInUse(mLjSupportedPayMode);
                        getGlobalContext().getPayFragmentManager().startPayFragment(new SelectPayFragment(), "SELECT_PAY_FRAGMENT_LJ");
                    }
                })
                .show();
    }
}
