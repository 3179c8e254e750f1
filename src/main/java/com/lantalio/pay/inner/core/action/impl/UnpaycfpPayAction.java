/*
 * Starts a UPPayAssistEx payment from a transaction number and maps the pay_result extra it
 * returns to success, cancel or failure handling. No request parameters are collected.
 * actionBackground reads tn from the third-party pre-pay result when that logic is valid, and from
 * the cashier pre-pay result otherwise. The outcome then arrives through onActivityResult.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.log.QLog;
import com.unionpay.UPPayAssistEx;

public class UnpaycfpPayAction extends Action {

    public static final String TAG = "UnpaycfpPayAction";

    // 银联mpp支付归来的标识
    private static final String UNPAY_SUCCESS = "success";
    private static final String UNPAY_FAILED = "fail";
    private static final String UNPAY_CANCEL = "cancel";

    /**
     * Only results carrying one of these two request codes are handled here; others are left to
     * the base class.
     */
    private static final int REQUEST_CODE_CFP_APP = 10;
    private static final int REQUEST_CODE_CFP_WAP = 100;

    public UnpaycfpPayAction(GlobalContext globalContext, ActionParam param) {
        super(globalContext, param);
    }

    @Override
    protected BaseParam collectParam() {
        return null;
    }

    @Override
    protected void actionBackground(BaseParam param) {
        mGlobalContext.getLocalFragment().showToast("正在进入支付...");
        String tn;
        // 判断是否单结，单结时取传进来的支付信息
        if (mLogicManager.mThirdPayLogic.isThirdPayValid()) {
            // The third-party path and the cashier path store tn in different pre-pay objects, and
            // the one matching the current mode must be read.
            tn = mActionParam.mThirdPrePayResult.payInfo.unpaycfpPayInfo.tn;
        } else {
            tn = mActionParam.mPrePayResult.getPrePayData().unpaycfpPayInfo.tn;
        }

        QLog.d(TAG, "startPay, tn:" + tn + " ENV:" + ConfigConstants.getCfpEnv(), new Object[0]);
        UPPayAssistEx.startPay(getCashierActivity(), null, null, tn, ConfigConstants.getCfpEnv());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (REQUEST_CODE_CFP_APP == requestCode || REQUEST_CODE_CFP_WAP == requestCode) {
            // A missing intent or empty extras counts as a cancel.
            if (intent == null || intent.getExtras() == null) {
                onPayCancel();
            } else {
                Bundle param = intent.getExtras();
                handleUnpaycfpPayResult(param);
            }
        }
    }

    // 处理mpp支付结果
    private void handleUnpaycfpPayResult(Bundle extra) {

        String str = extra.getString("pay_result");
        QLog.e(TAG, "onActivityResult---pay_result: " + str, new Object[0]);

        LogEngine.getInstance(mGlobalContext).log("CashierInfoRecord", "unpaycfpResult=" + str);

        if (UNPAY_SUCCESS.equalsIgnoreCase(str)) {
            // Completion is reported before any UI step, and then success UI falls back in order:
            // the success flow if the cashier runs with a fragment, an alert, and otherwise a
            // toast if an activity exists.
            mLogicManager.mCommonLogic.notifyPayComplete(PayState.SUCCESS.getCode());

            if (isCashierRunning() && mGlobalContext.getLocalFragment() != null) {
                doPaySuccess();
            } else if (mGlobalContext.getLocalFragment() != null) {
                showAlertDialog("支付成功");
            } else if (getCashierActivity() != null) {
                Toast.makeText(getCashierActivity(), "支付成功", Toast.LENGTH_SHORT).show();
            }

        } else if (UNPAY_CANCEL.equalsIgnoreCase(str)) {
            onPayCancel();
        } else if (UNPAY_FAILED.equalsIgnoreCase(str)) {
            // Failure is reported with the FAILED code and logged before the retry alert is shown.
            mLogicManager.mCommonLogic.notifyPayComplete(PayState.FAILED.getCode());
            LogEngine.getInstance(mGlobalContext).log("CashierInfoRecord", "unpaycfpFail");
            showAlertDialog("支付遇到点问题，请重新支付");
        }

    }

    /**
     * A cancel reports CANCEL, logs it, folds the default pay types and asks the user to pay
     * again.
     */
    private void onPayCancel() {
        mLogicManager.mCommonLogic.notifyPayComplete(PayState.CANCEL.getCode());
        LogEngine.getInstance(mGlobalContext).log("CashierInfoRecord", "unpaycfpCancel");
        // 将默认支付方式折叠
        mGlobalContext.getLogicManager().mSimplePayFoldLogic.foldPayTypes();
        showAlertDialog("支付取消，请重新支付");

    }

    private void showAlertDialog(String msg) {
        // The local fragment is used without a null check, so it must exist whenever this is
        // called.
        mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, msg);
    }

    private CashierActivity getCashierActivity() {
        return mGlobalContext.getCashierActivity();
    }

}
