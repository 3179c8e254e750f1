/*
 * Runs a web-page payment. It collects a pay URL and a list of return-match URLs from the prepay
 * result, shows a non-cancelable dialog asking whether payment succeeded, and one second later
 * opens WebPayActivity with those values. collectParam fills url only for pay type 9. For any
 * other type, or when prepay data is missing, url stays null and actionBackground does nothing.
 * Either dialog button starts the same post-pay verification, and mWapDialog is kept so
 * closeWapDialog can dismiss it from outside.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.web.WebPayActivity;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class WapAction extends Action {
    /**
     * Null until actionBackground builds the dialog. It is held only so closeWapDialog can reach
     * it.
     */
    private AlertDialog mWapDialog;

    public WapAction(GlobalContext context, ActionParam actionParam) {
        super(context, actionParam);
    }

    @Override
    protected BaseParam collectParam() {
        // The returned param is never null. When no single pay type is selected it keeps its
        // defaults: null url, null jumpUrlList and whatever default clearCacheAndHistory has.
        WapActionParam param = new WapActionParam();
        PayInfo.PayTypeInfo selectPayType = mGlobalContext.getPaySelector().getSinglePayTypeInfo();
        if (selectPayType != null) {
            param.jumpUrlList = new ArrayList<String>();
            // Only pay type 9 gets a URL. jumpUrlList is still created as an empty list for any
            // selected type.
            if (selectPayType.type == 9) {
                // Third-party source: the URL and return-match URLs come from paypalPayInfo. If
                // that is missing but the server sent a statusmsg, that text is shown as an error
                // and url stays empty, so no web page opens.
                if (mGlobalContext.getLogicManager().mThirdPayLogic.isThirdPayValid()) {
                    if (mActionParam.mThirdPrePayResult != null && mActionParam.mThirdPrePayResult.payInfo != null
                            && mActionParam.mThirdPrePayResult.payInfo.paypalPayInfo != null) {
                        param.url = mActionParam.mThirdPrePayResult.payInfo.paypalPayInfo.payURL;
                        ArrayList<String> tempList =
                                mActionParam.mThirdPrePayResult.payInfo.paypalPayInfo.returnMatchURLs;
                        // A null or empty list leaves jumpUrlList empty but non-null, so the
                        // Bundle still gets a list.
                        if (!ArrayUtils.isEmpty(tempList)) {
                            param.jumpUrlList.addAll(tempList);
                        }
                    } else if (mActionParam.mThirdPrePayResult != null
                            && !TextUtils.isEmpty(mActionParam.mThirdPrePayResult.statusmsg)) {
                        showErrorDialog(mActionParam.mThirdPrePayResult.statusmsg);
                    }
                } else {
                    if (mActionParam.mPrePayResult != null && mActionParam.mPrePayResult.getPrePayData() != null
                            && mActionParam.mPrePayResult.getPrePayData().payInfo != null) {
                        param.url = mActionParam.mPrePayResult.getPrePayData().payInfo.payURL;
                        List<String> tempList;
                        // A hybrid cashier keeps the return-match URLs inside payInfo. Otherwise
                        // they sit on the prepay data itself.
                        if (mLogicManager.mHybridCashierLogic.isHybridCashier()) {
                            tempList = mActionParam.mPrePayResult.getPrePayData().payInfo.returnMatchURLs;
                        } else {
                            tempList = mActionParam.mPrePayResult.getPrePayData().returnMatchURLs;
                        }
                        if (!ArrayUtils.isEmpty(tempList)) {
                            param.jumpUrlList.addAll(tempList);
                        }
                    } else if (mActionParam.mPrePayResult != null && mActionParam.mPrePayResult.getPrePayData() != null &&
                            mActionParam.mPrePayResult.getPrePayData().bstatus != null && !TextUtils.isEmpty(mActionParam.mPrePayResult.getPrePayData().bstatus.des)) {
                        // When there is no payInfo, the server's bstatus.des is shown as an error
                        // and url stays empty.
                        showErrorDialog(mActionParam.mPrePayResult.getPrePayData().bstatus.des);
                    }
                }
                // Set for every type-9 payment, even when no URL was found. It only matters if a
                // page is actually opened.
                param.clearCacheAndHistory = true;
            }
        }
        return param;
    }

    @Override
    protected void actionBackground(BaseParam baseParam) {
        final WapActionParam param = (WapActionParam) baseParam;
        // A null or empty URL skips everything below: no dialog, no toast and no web activity.
        if (!TextUtils.isEmpty(param.url)) {
            // setCancelable(false) forces the user to pick one of the two buttons before the
            // dialog can go away.
            mWapDialog = new AlertDialog.Builder(mGlobalContext.getContext()).setTitle("支付结果")
                    .setMessage("您是否已成功完成订单支付？")
                    .setPositiveButton(ViewHelper.getBlueSpan("支付成功"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                    "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                            ViewHelper.dismissDialog(dialog);
                            // Uses the local fragment's task callback. The negative button below
                            // does exactly the same thing, so the user's answer itself is not
                            // passed on and both answers lead to verification.
                            mGlobalContext.getPayController().startPostPayVerify(mGlobalContext,
                                    mGlobalContext.getLocalFragment().getTaskCallback());
                        }
                    }).setNegativeButton(ViewHelper.getBlueSpan("支付未成功"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                    "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                            ViewHelper.dismissDialog(dialog);
                            mGlobalContext.getPayController().startPostPayVerify(mGlobalContext,
                                    mGlobalContext.getLocalFragment().getTaskCallback());
                        }
                    }).setCancelable(false).create();
            // Shown before the web page launches, so it is already waiting when the user comes
            // back from WebPayActivity.
            mWapDialog.show();
            mGlobalContext.getLocalFragment()
                    .showToast("正在进入网页支付模式，您将会在经过高强度加密的安全网页完成支付");
            // The launch is posted 1000 ms later on the fragment's handler. The Runnable reads the
            // final param captured above.
            mGlobalContext.getLocalFragment().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", param.url);
                    // These keys ("url", "pay_url_list", "clear_cache_history", "from" set to 1)
                    // are how WebPayActivity receives its input. Request code 1 identifies its
                    // result.
                    bundle.putStringArrayList("pay_url_list", param.jumpUrlList);
                    bundle.putBoolean("clear_cache_history", param.clearCacheAndHistory);
                    bundle.putInt("from", 1);
                    mGlobalContext.getLocalFragment().qStartActivityForResult(WebPayActivity.class, bundle, 1);
                }
            }, 1000);
        }
    }

    /**
     * Built on mContext rather than mGlobalContext.getContext(). Its single confirm button only
     * dismisses the dialog.
     */
    public void showErrorDialog(String errorMessage) {
        new AlertDialog.Builder(mContext).setTitle(R.string.pub_pay_notice).setMessage(errorMessage)
                .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Does nothing if the dialog was never built or is already closed, so callers need not check
     * first.
     */
    public void closeWapDialog() {
        if (mWapDialog != null && mWapDialog.isShowing()) {
            mWapDialog.dismiss();
        }
    }
}
