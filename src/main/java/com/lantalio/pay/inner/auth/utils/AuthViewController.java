/*
 * Builds and shows a non-cancelable tip dialog for auth outcomes. The shorter overloads fill the
 * missing arguments with null and end in the six-argument version. That version attaches
 * listeners, shows the dialog, and then sets its texts and decides whether the cancel button
 * stays.
 */
package com.lantalio.pay.inner.auth.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.pay.inner.auth.view.AuthInfoTipDialog;
import com.lantalio.tools.log.QLog;

public class AuthViewController {

    private Context mContext;

    public AuthViewController(Context context) {
        mContext = context;
    }

    public void showThirdAuthDialog(String title) {
        // The argument is passed as the tips, with a null title: showThirdAuthDialog("x") shows
        // "x" as tips.
        showThirdAuthDialog(null, title, null, null);
    }

    public void showThirdAuthDialog(String title, String tips, String rightBtnLabel, AuthInfoTipDialog.onButtonClickListener rightBtnClick) {
        showThirdAuthDialog(title, tips, rightBtnLabel, rightBtnClick, null, null);
    }

    public void showThirdAuthDialog(String title, String tips, String rightBtnLabel, AuthInfoTipDialog.onButtonClickListener rightBtnClick, String leftBtnLabel, AuthInfoTipDialog.onButtonClickListener leftBtnClick) {
        // With a null context nothing is shown.
        if(null != mContext) {
            AuthInfoTipDialog authInfoTipDialog = new AuthInfoTipDialog(mContext);
            authInfoTipDialog.setCancelable(false);
            if(null != rightBtnClick) authInfoTipDialog.setRightBtnListener(rightBtnClick);
            if(null != leftBtnClick) authInfoTipDialog.setLeftBtnListener(leftBtnClick);
            // A failure to show is logged and not rethrown; the texts below are still applied.
            try{
                authInfoTipDialog.show();
            }catch (Exception e){
                QLog.e(e);
            }
            // Texts are set after show(). The title is set even when null, but empty tips or
            // labels leave those texts untouched.
            authInfoTipDialog.setTitle(title);
            if(!TextUtils.isEmpty(tips)) authInfoTipDialog.setTips(tips);
            if(!TextUtils.isEmpty(rightBtnLabel)) authInfoTipDialog.setConfirmBtn(rightBtnLabel);
            // The cancel button is hidden only when the left label is empty and no left listener
            // is given; a listener without a label keeps the button with its current text.
            if(!TextUtils.isEmpty(leftBtnLabel)) {
                authInfoTipDialog.setCancelBtn(leftBtnLabel);
            } else {
                if(null == leftBtnClick) authInfoTipDialog.hideCancelBtn();
            }
        }
    }

}
