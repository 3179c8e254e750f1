/*
 * Shows the payThrough top tip once, in an alert dialog whose confirm button dismisses it. The
 * first call sets the display-done flag through PayUtils whether or not a tip existed, so later
 * calls do nothing.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.PayUtils;

public class TopTipLogic extends BaseLogic {

    @Override
    public void onCashierCreate() {
        //do nothing
    }

    /**
     * 支付方式顶端的弹出框
     */
    public void show() {
        PayInfo.PayThrough payThrough = getDataSource().getPayThrough();
        // This flag keeps the tip from showing again.
        if (!payThrough.cTopTipDisplayDone) {
            // An empty tip shows no dialog, but the tip is still marked as displayed below.
            if (!TextUtils.isEmpty(payThrough.topTip)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.pub_pay_notice).setMessage(payThrough.topTip)
                        .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reports the click to QASMDispatcher with the listener's method
                                // signature before the dialog is dismissed.
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                dialog.dismiss();
                            }
                        }).create().show();
            }
            // 无论有没有弹出框，都标记为已显示
            PayUtils.setTopTipDisplayDone(getDataSource().getPayInfo(), true);
        }
    }
}
