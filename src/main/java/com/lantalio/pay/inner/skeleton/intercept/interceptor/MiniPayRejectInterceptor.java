/*
 * shouldIntercept looks up a supported mode for the single selected pay type. It fires only when
 * such a mode exists, the cashier bundle does not mark it as ignored, and the mode is not yet in
 * the bundle's displayed list. The mode is cached for doInterceptAction, which records it as
 * displayed and then shows a dialog. Continuing resumes payment through the fragment. Choosing the
 * offered mode marks it in use, clears the checked state and reselects a pay type on the mini
 * cashier.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import android.view.View;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.minipay.view.frame.PaySelectFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;
import com.lantalio.pay.inner.view.customview.LjDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 小收银台上，所选支付方式有推荐的支付方式且未展示过时，弹出提示框的拦截器
 */
public class MiniPayRejectInterceptor extends PayInterceptor {

    /**
     * Set by shouldIntercept and read by doInterceptAction and the dialog callback; it is non-null
     * only when doInterceptAction follows a true result.
     */
    private LjPayModeInfo.LjSupportedPayMode mLjSupportedPayMode;

    public MiniPayRejectInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> payTypeInfo) {
        PayInfo.PayTypeInfo singlePayTypeInfo = getPaySelector().getSinglePayTypeInfo();
        // Without a single selected pay type there is no mode to look up, so payment proceeds.
        if (singlePayTypeInfo == null) {
            return false;
        }

        mLjSupportedPayMode = getLogicManager().mPayRejectLogic.getSupportedPayMode(singlePayTypeInfo.type);
        ArrayList<Integer> disPlayedList = getGlobalContext().getCashierBundle().getPayRejectDisplayedTypes();
        if (mLjSupportedPayMode !=  null && !getGlobalContext().getCashierBundle().isArLjIgnored() && !disPlayedList.contains(mLjSupportedPayMode.mode)) {
            return true;
        }
        return false;
    }

    @Override
    public void doInterceptAction() {
        // The mode is added before the dialog opens, so any later shouldIntercept call finds it in
        // the displayed list and skips this mode.
        getGlobalContext().getCashierBundle().addPayRejectDisplayedType(mLjSupportedPayMode.mode);
        LjDialog dialog = new LjDialog(getGlobalContext().getContext(), mLjSupportedPayMode);
        // Back presses and outside touches do not close the dialog, so it ends only through its
        // own controls.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContinuePayListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                getGlobalContext().getLocalFragment().continueToPay(MiniPayRejectInterceptor.class);
            }
        })
                .setLjPayListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QASMDispatcher.dispatchVirtualMethod(this, v,
                                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                        getLogicManager().mPayRejectLogic.setSupportedPayModeInUse(mLjSupportedPayMode);
                        //清除已选中的支付方式
                        getPaySelector().clearPayCheckState();
                        //有卡支付方式时，未选卡则选中第一张卡，并进入支付方式选择页
                        PayInfo.PayTypeInfo creditCardInfo = getPaySelector().findPayTypeOnMiniCashier(3);
                        // A type-3 entry takes priority: it is checked and the pay-select frame
                        // opens, so the fallback below does not run.
                        if (creditCardInfo != null) {
                            PayInfo.CommonCardPayTypeInfo creditCardInfo2 = (PayInfo.CommonCardPayTypeInfo) creditCardInfo;
                            // If no card is chosen, the first card in bankCards becomes the chosen
                            // one, and its bank id, card index and password-activation type are
                            // copied into the c-prefixed fields. bankCards must be non-empty here,
                            // or get(0) throws.
                            if (creditCardInfo2.cBankCard == null) {
                                creditCardInfo2.cBankCard = creditCardInfo2.bankCards.get(0);
                                creditCardInfo2.cPbankId = creditCardInfo2.bankCards.get(0).pbankId;
                                creditCardInfo2.cCardIndex = creditCardInfo2.bankCards.get(0).cardIndex;
                                creditCardInfo2.cPwdActiveType = creditCardInfo2.bankCards.get(0).pwdActiveType;
                            }
                            getGlobalContext().notifyPaymentChanged(creditCardInfo2);
                            ((MiniPayFragment) getGlobalContext().getLocalFragment()).startFrame(PaySelectFrame.class);
                            // Returning here skips the type-1 and front-cashier fallback
                            // selection.
                            return;
                        }

                        //否则选中银行卡支付方式，没有则选中前置收银台的第一个支付方式
                        PayInfo.PayTypeInfo firstPayTypeInfo = getPaySelector().findPayTypeOnMiniCashier(1);
                        if (firstPayTypeInfo == null) {
                            // Falls back to the type of the first entry in the front cashier's
                            // selectPayTypeList, which must be non-empty. The lookup can still
                            // yield null, and that value is passed on as is.
                            int type = getGlobalContext().getDataSource().getFrontCashier().selectPayTypeList.get(0).type;
                            firstPayTypeInfo = getPaySelector().findPayTypeOnMiniCashier(type);
                        }
                        getGlobalContext().notifyPaymentChanged(firstPayTypeInfo);
                    }
                })
                .show();
    }

}
