/*
 * Base for one pay action: doAction logs the cashier record and a request marker, then has the
 * subclass build parameters with collectParam and send them with actionBackground. It extends
 * NetworkObject with a different error notice, whose retry restarts payment through the local
 * fragment instead of resending the request, and with onMsgSearchComplete, which turns pay
 * responses into a pay-complete status. On success, doPaySuccess chooses between the single-type
 * success page and the generic pay result, then notifies PayManager with a query-order parameter
 * built from the single selected pay type and the pre-pay result. dealPayResult may pass through a
 * fingerprint guide before the pay controller gets the result. The global context and the data
 * source, logic manager and calculator it supplies are captured once in the constructor.
 */
package com.lantalio.pay.inner.core.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.PayManager;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.core.NetworkObject;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.param.QueryOrderResultParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.DataSource;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.LogicManager;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintGuideListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.log.QLog;

import java.util.List;

public abstract class Action extends NetworkObject {
    protected final GlobalContext mGlobalContext;
    protected final DataSource mDataSource;
    protected final LogicManager mLogicManager;
    protected final PayCalculator mPayCalculator;
    protected final ActionParam mActionParam;

    /**
     * Defaults to false; in this class only isPayStateSupportGuide reads it, and the fingerprint
     * guide is offered only while it is true.
     */
    protected boolean mIsSixPwdPay;

    protected Action(GlobalContext globalContext, ActionParam actionParam) {
        super(globalContext.getContext());

        mGlobalContext = globalContext;
        // Gives the global context to the listener that mTaskCallback wraps.
        mActionNetworkListener.addGlobalContext(mGlobalContext);

        mDataSource = mGlobalContext.getDataSource();
        mLogicManager = mGlobalContext.getLogicManager();
        mPayCalculator = mGlobalContext.getPayCalculator();

        mActionParam = actionParam;
    }

    public void doAction() {
        // The cashier record is logged only when one exists for the pay status; the request marker
        // is always logged before the subclass builds and sends its parameters.
        CashierInfoRecord str = CashierInfoRecord.getDataByStatus(mGlobalContext, "pay", null);
        if (str != null) {
            LogEngine.getInstance(mGlobalContext).log("CashierInfoRecord", str);
        }
        LogEngine.getInstance(mGlobalContext).log("Request_Pay_Interface");
        actionBackground(collectParam());
    }

    protected abstract void actionBackground(BaseParam baseParam);

    protected abstract BaseParam collectParam();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Cancels every task started with this action's callback; call it once the action is no longer
     * needed.
     */
    public void release() {
        ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);
    }

    protected boolean isCashierRunning() {
        return mGlobalContext.getCashierActivity() != null && !mGlobalContext.getCashierActivity().isFinishing();
    }

    protected boolean isGuaranteeCashier() {
        return mGlobalContext.isGuaranteeCashier();
    }

    /**
     * Label placed in the success toast: the guarantee label for a guarantee cashier, otherwise
     * the pay label.
     */
    protected String getCashierDescription() {
        String cashierDescription = "支付";
        if (isGuaranteeCashier()) {
            cashierDescription = "担保";
        }
        return cashierDescription;
    }

    /**
     * A mini cashier always uses the single-pay path, a max cashier only when exactly one pay type
     * is checked, and any other cashier never does.
     */
    public void doPaySuccess() {
        if (mGlobalContext.isMiniCashier()) {
            doPaySuccess(true);
        } else if (mGlobalContext.isMaxCashier()) {
            List<PayInfo.PayTypeInfo> typeInfos = mGlobalContext.getPaySelector().getCheckedPayTypes();
            boolean singlePayType = typeInfos.size() == 1;
            doPaySuccess(singlePayType);
        } else {
            doPaySuccess(false);
        }
    }

    protected void doPaySuccess(boolean singlePay) {
        TTSPayResult ttsPayResult = new TTSPayResult();
        ttsPayResult.price = mGlobalContext.getPayCalculator().getRealPayAmount().toString();

        Bundle data = new Bundle();
        data.putSerializable("TTSPayResult", ttsPayResult);
        // Guarantee cashiers report level 3 with GUARANTEE_SUCCESS, others level 2 with SUCCESS;
        // these are the same pairs isPayStateSupportGuide accepts.
        int level = isGuaranteeCashier() ? 3 : 2;
        int state = isGuaranteeCashier() ? GuaranteeState.GUARANTEE_SUCCESS.getCode()
                : PayState.SUCCESS.getCode();
        // The single-pay page needs the type code of the one selected pay type; otherwise a toast
        // is shown and the pay controller handles the result directly.
        if (singlePay) {
            mGlobalContext.getLogicManager().mPaySuccessGuideLogic.showPaySuccessPage(level, state, data,
                    mGlobalContext.getPaySelector().getSinglePayTypeInfo().type);
        } else {
            mGlobalContext.getLocalFragment()
                    .showToast("正在进入" + getCashierDescription() + "成功页...");
            mGlobalContext.getPayController().dealPayResult(level, state, data);
        }

        // Runs on both paths; the query parameter is null when there is no single selected pay
        // type.
        PayManager.init().notifyPluginPay(getQueryOrderResultParam());
    }

    @Override
    public void onNetError(final NetworkParam param) {
        // Unlike the base notice, this one needs a live cashier activity, and retry restarts
        // payment through the local fragment rather than resending the failed request. The cancel
        // button has no listener, so the dialog's default click handling just closes it.
        if (param.block && mGlobalContext.getCashierActivity() != null) {

            new AlertDialog.Builder(mGlobalContext.getCashierActivity())
                    .setTitle(R.string.pub_pay_notice)
                    .setMessage(
                            param.errCode == -2 ? R.string.pub_pay_net_network_error
                                    : R.string.pub_pay_net_service_error)
                    .setPositiveButton(R.string.pub_pay_retry, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                    "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                            ViewHelper.dismissDialog(dialog);
                            if (mGlobalContext.getLocalFragment() != null) {
                                mGlobalContext.getLocalFragment().startToPay();
                            }
                        }
                    }).setNegativeButton(R.string.pub_pay_cancel, null).create().show();

            onCloseProgress(param);
        }
        // The failure detail with order id, SIM operator and network description is logged for
        // every error, blocking or not, keyed by the request key.
        String detail = "orderID:" + mDataSource.getBizInfo().qOrderId + "sim:"
                + Globals.getInstance().getDeviceInfo().getSimOperator() + "networkType:"
                + Globals.getInstance().getDeviceInfo().getNetworkInfoDesc();
        LogEngine.log(mGlobalContext.getContext(), param.key.toString(), detail);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);

        // Only TTSPayResult responses are handled; any other result type or a null result notifies
        // nothing.
        if (param.result != null) {
            if (param.result instanceof TTSPayResult) {
                TTSPayResult result = (TTSPayResult) param.result;
                // For these pay, guarantee and combine keys the status string is parsed as an int,
                // and a non-numeric status reports UNKONWN and logs the exception.
                if (PayServiceMap.TTS_PAY.equals(param.key) || PayServiceMap.TTS_GUARANTEE.equals(param.key) ||
                        PayServiceMap.COMBINE_PAY.equals(param.key)) {
                    try {
                        mLogicManager.mCommonLogic.notifyPayComplete(Integer.parseInt(result.status));
                    } catch (NumberFormatException e) {
                        mLogicManager.mCommonLogic.notifyPayComplete(PayState.UNKONWN.getCode());
                        QLog.e(e);
                    }
                } else {
                    // Other keys report bstatus.code, or UNKONWN when bstatus is missing.
                    if (result.bstatus != null) {
                        mLogicManager.mCommonLogic.notifyPayComplete(result.bstatus.code);
                    } else {
                        mLogicManager.mCommonLogic.notifyPayComplete(PayState.UNKONWN.getCode());
                    }
                }
            }

        }
    }

    /**
     * Returns null when there is no single selected pay type. Order status and query time are
     * fixed at 0 and 1.
     */
    public QueryOrderResultParam getQueryOrderResultParam() {
        PayInfo.PayTypeInfo payTypeInfo = mGlobalContext.getPaySelector().getSinglePayTypeInfo();
        if (null == payTypeInfo) {
            return null;
        }

        QueryOrderResultParam queryOrderResultParam = new QueryOrderResultParam();
        queryOrderResultParam.venderId = getVenderId();
        queryOrderResultParam.orderStatus = "0";
        queryOrderResultParam.queryTime = "1";

        BasePrePayData basePrePayData = mActionParam.mPrePayResult.getPrePayData();
        // An empty orderline is logged but still copied; when the ext data is missing it is logged
        // and orderline is left unset.
        if (basePrePayData.qmpayOrderExtData != null) {
            if (TextUtils.isEmpty(basePrePayData.qmpayOrderExtData.orderline)) {
                LogEngine.log(mContext, "Action_thirdPay_orderLine_isEmpty", "domain:" + basePrePayData.domain
                        + "|orderNo:" + mDataSource.getBizInfo().orderNo + "|qOrderId:"
                        + mDataSource.getBizInfo().qOrderId);
            }

            queryOrderResultParam.orderline = basePrePayData.qmpayOrderExtData.orderline;
        } else {
            LogEngine.log(mContext, "Action_thirdPay_qmpayOrderExtData_isEmpty", "domain:" + basePrePayData.domain
                    + "|orderNo:" + mDataSource.getBizInfo().orderNo + "|qOrderId:"
                    + mDataSource.getBizInfo().qOrderId);
        }
        queryOrderResultParam.cashierType = mGlobalContext.getCashierType();
        queryOrderResultParam.hbToken = mDataSource.getPayInfo().hbToken;
        return queryOrderResultParam;
    }

    /**
     * Reads the vender id of the single selected pay type; getQueryOrderResultParam calls it only
     * after confirming that type exists.
     */
    protected String getVenderId() {
        return mGlobalContext.getPaySelector().getSinglePayTypeInfo().venderId;
    }

    /**
     * The six-digit find flow starts only when that logic exists and reports that an old password
     * needs moving to six digits.
     */
    protected void doFindPwdLogic(String orderNo) {
        if (mLogicManager.mSixPwdGuideLogic != null) {
            if (mLogicManager.mSixPwdGuideLogic.checkNeedOldPwdToSixPwd()) {
                mLogicManager.mSixPwdGuideLogic.doSixPwdFindLogic(orderNo);
            }
        }
    }

    /**
     * True only during a six-digit password pay and for a matching success pair. Example: level 2
     * with the SUCCESS code passes, while level 2 with the GUARANTEE_SUCCESS code does not.
     */
    protected boolean isPayStateSupportGuide(int level, int status) {
        if (mIsSixPwdPay) {
            if (level == 2 && status == PayState.SUCCESS.getCode()) {
                return true;
            } else if (level == 3 && status == GuaranteeState.GUARANTEE_SUCCESS.getCode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With the guide, the pay controller gets the same level, status and data once the guide is
     * not needed or has reported back. Without it, the result goes straight through.
     */
    protected void dealPayResult(final int level, final int status, final Bundle data) {
        if (isPayStateSupportGuide(level, status)) {
            IFingerprintGuideListener guideListener = new IFingerprintGuideListener() {
                @Override
                public void onGuideNotNeeded() {
                    mGlobalContext.getPayController().dealPayResult(level, status, data);
                }

                @Override
                public void onGuideReceive(int result, String msg) {
                    // Results 1 and 2 both record finger_skipped but log different events; any
                    // other code records nothing yet still forwards the result.
                    switch (result) {
                        case 0: // 成功
                            mGlobalContext.getLogicManager().mPaySuccessGuideLogic
                                    .collectGuideResult("finger_open");
                            LogEngine.getInstance(mGlobalContext).log("logFingerPrint", "guideSuccess");
                            break;
                        case 1:// 失败
                            mGlobalContext.getLogicManager().mPaySuccessGuideLogic
                                    .collectGuideResult("finger_skipped");
                            LogEngine.getInstance(mGlobalContext).log("logFingerPrint", "guideFailed");
                            break;
                        case 2:// 跳过
                            mGlobalContext.getLogicManager().mPaySuccessGuideLogic
                                    .collectGuideResult("finger_skipped");
                            LogEngine.getInstance(mGlobalContext).log("logFingerPrint", "guideSkipped");
                            break;
                    }
                    mGlobalContext.getPayController().dealPayResult(level, status, data);
                }
            };

            mLogicManager.mFingerprintLogic.judgeGuideIfNeed(guideListener);
        } else {
            mGlobalContext.getPayController().dealPayResult(level, status, data);
        }
    }
}
