/*
 * Checks the loan verification step, but only while the pay selector reports isNaquhuaChecked. It
 * looks up the checked code-16 type and lets mLoanPayVerifyLogic decide. A validated user then
 * gets the verify-type component. Otherwise the cookie is removed and a notice dialog asks the
 * user to log in again.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;
import com.lantalio.pay.inner.viewassist.ViewHelper;

import java.util.List;

public class LoanPayVerifyInterceptor extends PayInterceptor {

    private PayInfo.PayTypeInfo mPayTypeInfo;

    public LoanPayVerifyInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> selectedTypes) {
        if (getPaySelector().isNaquhuaChecked()) {
            mPayTypeInfo = PaySelector.findCheckedPayType(selectedTypes, 16);
            // A null mPayTypeInfo is passed straight to the verify logic, which makes the
            // decision.
            return getLogicManager().mLoanPayVerifyLogic.isShouldIntercept(mPayTypeInfo);
        }
        return false;
    }

    @Override
    public void doInterceptAction() {
        if (UCUtils.getInstance().userValidate()) {
            // If either condition fails, nothing is shown, and the queue has already stopped
            // without starting payment.
            if (getPaySelector().isNaquhuaChecked() && mPayTypeInfo != null) {
                getLogicManager().mLoanPayVerifyLogic.showVerifyTypeComponent(mPayTypeInfo);
            }
        } else {
            // The cookie is removed before the dialog is built, so the session is already cleared
            // while the notice is on screen.
            UCUtils.getInstance().removeCookie();

            // The dialog cannot be cancelled, so the only way out is the confirm button, and that
            // button always dismisses the dialog and requests the pay info again.
            new AlertDialog.Builder(getGlobalContext().getContext())
                    .setTitle(R.string.pub_pay_notice).setMessage("当前登录状态已失效,请重新登录.")
                    .setCancelable(false)
                    .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                    "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                            ViewHelper.dismissDialog(dialog);
                            // The pay info is requested with a null argument right after the
                            // dialog closes.
                            getGlobalContext().getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                        }
                    }).show();
        }

    }

}
