/*
 * Gates payment on password state. shouldIntercept stores the status reported by the password
 * logic and intercepts on any non-zero value. doInterceptAction checks the login through UCUtils.
 * With a valid user it shows the password input for the stored status. Otherwise it removes the
 * cookie and shows a non-cancellable alert whose confirm button dismisses it and requests fresh
 * pay info.
 */
package com.lantalio.pay.inner.skeleton.intercept.interceptor;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;
import com.lantalio.pay.inner.viewassist.ViewHelper;

import java.util.List;

public class PwdInterceptor extends PayInterceptor {
    /**
     * Carries the status from shouldIntercept to doInterceptAction; 0 means no interception.
     */
    private int mPwdStatus;

    public PwdInterceptor(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    public boolean shouldIntercept(List<PayInfo.PayTypeInfo> payTypeInfo) {
        mPwdStatus = getLogicManager().mPwdInputLogic.checkPwdStatus();
        return mPwdStatus != 0;
    }

    @Override
    public void doInterceptAction() {
        if (UCUtils.getInstance().userValidate()) {
            getLogicManager().mPwdInputLogic.showPwdInputComponent(mPwdStatus);
        }else{
            // The cookie is cleared before the alert appears, so it is gone whether or not the
            // user confirms.
            UCUtils.getInstance().removeCookie();
            new AlertDialog.Builder(getGlobalContext().getContext())
                    .setTitle(R.string.pub_pay_notice)
                    .setMessage("当前登录状态已失效,请重新登录.").setCancelable(false)
                    .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                    "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                            // The dialog is dismissed before the pay-info request starts, so the
                            // alert is not left showing over the refreshed state.
                            ViewHelper.dismissDialog(dialog);
                            getGlobalContext()
                                    .getLogicManager()
                                    .mRefreshPayInfoLogic
                                    .startRequestForPayInfo(null);
                        }
                    }).show();
        }
    }
}
