/*
 * Drives the hybrid cashier's payment through the hooks of BasePayController. It assembles common
 * pay data, runs a pre-pay request, interprets the pre-pay status, runs a post-pay order query and
 * maps its result to an action code returned through qBackForResult. The hooks share state and
 * depend on the order in which they are called. onBeforePayRequest sets mRequestPrePayRemote and
 * mPayAmount. onBeforePayResult sets mPayFragment and, on success, mQueryInfo. onAfterPayRequest
 * reads mQueryInfo, and onAfterPayResult reads mPayAmount. The two refresh dialogs use
 * mPayFragment, so they only work after onBeforePayResult has run.
 */
package com.lantalio.pay.inner.hybrid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.OrderExtraInfo;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.utils.chanel.wechat.WeChatUtils;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.outer.controller.BasePayController;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.model.BeforePayNecessaryInfo;
import com.lantalio.pay.outer.model.TTSPayCommonInfo;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.response.TTSPrePayResult;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayActionData;
import com.lantalio.pay.outer.utils.PayState;

import java.util.HashMap;
import java.util.Map;

public class HybridPayController extends BasePayController {
    private static final String PRE_PAY_REFRESH_CHSHIER = "5000001";//刷新收银台信息
    private static final String PRE_PAY_ERROR = "5000002";//异常
    private static final String PRE_PAY_SUCCESS = "0";//成功
    /**
     * These two codes are compared with refreshCashier.code. The three codes above are compared
     * with the pre-pay status.
     */
    private static final String PRE_PAY_REFRESH_CHANGE_PRICE = "15000001";//金额变格
    private static final String PRE_PAY_REFRESH_ERROR = "15100000";//数据异常
    /**
     * 预支付是否是远程请求
     */
    private boolean mRequestPrePayRemote;
    /**
     * Null until onBeforePayResult runs.
     */
    private PayFragment mPayFragment;
    /**
     * Holds orderPayAmount from the last pre-pay request and is reported as the price of a
     * successful query.
     */
    private String mPayAmount;
    /**
     * Null unless the last remote pre-pay succeeded; in that case the order query sends null
     * queryNo and type.
     */
    private BasePrePayData.QueryInfo mQueryInfo;

    public HybridPayController(IBaseActFrag actFrag, BasePayData payData) {
        super(actFrag, payData);
    }

    @Override protected boolean onAssemblePayParam(TTSPayCommonInfo payComminfo) {
        // The order number fills both orderNo and qOrderId. The amount is parsed to a double for
        // orderPrice but kept as the original string for guaranteePrice.
        payComminfo.domain = payData.payInfo.domain;
        payComminfo.orderNo = payData.payInfo.orderNo;
        payComminfo.qOrderId = payData.payInfo.orderNo;
        payComminfo.orderPrice = BusinessUtils.parseDouble(payData.payInfo.payAmount);
        payComminfo.mobile = null;
        payComminfo.extparams = null;
        payComminfo.wrapperid = null;

        payComminfo.guaranteePrice = payData.payInfo.payAmount;
        payComminfo.guaranteeRule = null;
        payComminfo.wrapperIdforCardBin = payData.payInfo.payWrapperId;
        return true;
    }

    @Override protected boolean onContainsBeforePayRequest(IServiceMap serviceMap) {
        // Only the hybrid pre-pay service is treated as this controller's before-pay request.
        return serviceMap.equals(PayServiceMap.HYBRID_PRE_PAY);
    }

    @Override
    protected BaseResultData onBeforePayRequest(PatchTaskCallback callback, BeforePayNecessaryInfo payNecessaryInfo) {
        BaseResultData baseResultData = new BaseResultData();
        baseResultData.flag = 0;
        HybridPrePayParam param = new HybridPrePayParam();
        param.orderNo = payData.payInfo.orderNo;

        // orderPayAmount from this JSON is sent as the request amount and is also stored in
        // mPayAmount at the end of the method.
        OrderExtraInfo orderExtraInfo = JSON.parseObject(payNecessaryInfo.orderExtraInfo, OrderExtraInfo.class);
        param.amount = orderExtraInfo.orderPayAmount;
        param.bankId = payNecessaryInfo.bankId;
        param.childPayType = payNecessaryInfo.pluginPayType;
        param.appId = WeChatUtils.getWechatAppID();
        param.userId = UCUtils.getInstance().getUserid();
        param.venderId = payNecessaryInfo.venderId;
        param.hbToken = payData.payInfo.hbToken;
        param.fKey = payData.payInfo.fKey;
        if (payData != null && payData.payInfo != null && payData.payInfo.payThrough != null) {
            param.qmpExtraInfo = payData.payInfo.payThrough.qmpExtraInfo;
        }

        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.HYBRID_PRE_PAY);
        networkParam.progressMessage = "正在获取支付信息...";
        // The request goes to the hybrid pre-pay URL carried in the order's payThrough data.
        networkParam.dataBuilder =
                PayDataBuilder.createDataBuilder(networkParam, payData.payInfo.payThrough.hybridInfo.hybirdPayUrl, true);
        networkParam.ext = payNecessaryInfo.clientPayType;
        // A remote request is made only when the pay type depends on pre-pay. Otherwise an empty
        // TTSPrePayResult is handed to the callback at once, so the flow continues without a
        // network call. The flag records which path was taken for onBeforePayResult.
        if (isDependOnPrePay(payNecessaryInfo)) {
            mRequestPrePayRemote = true;
            Request.startRequest(callback, networkParam, RequestFeature.BLOCK);
        } else {
            mRequestPrePayRemote = false;
            final TTSPrePayResult.TTSPrePayData prePayData = new TTSPrePayResult.TTSPrePayData();
            TTSPrePayResult prePayResult = new TTSPrePayResult();
            prePayResult.data = prePayData;
            networkParam.result = prePayResult;
            callback.networkListener.onMsgSearchComplete(networkParam);
        }

        // Assigned after the callback call, so anything reached synchronously from
        // onMsgSearchComplete still sees the previous amount.
        mPayAmount = orderExtraInfo.orderPayAmount;
        return baseResultData;
    }

    /**
     * 判断是否需要依赖预支付返回结果
     */
    public static boolean isDependOnPrePay(BeforePayNecessaryInfo param) {
        // Matching is exact and case-sensitive. For example, "pluginwap" gives true, while
        // "plugin" with requestBankWap false gives false. A null pluginPayType is allowed because
        // equals is called on the literal.
        return "pluginapp".equals(param.pluginPayType)
                || "pluginwap".equals(param.pluginPayType)
                || param.requestBankWap;
    }

    @Override
    protected BaseResultData onBeforePayResult(NetworkParam networkParam, PayFragment payFragment) {
        mPayFragment = payFragment;
        BaseResultData baseResultData = new BaseResultData();
        baseResultData.flag = 1;
        // Returns flag 0 only for a local pre-pay or a remote status of "0". Every other outcome,
        // including a false response flag, keeps the default flag 1.
        if (mRequestPrePayRemote) {
            // The service key is compared by reference.
            if (networkParam.key == PayServiceMap.HYBRID_PRE_PAY) {
                TTSPrePayResult.TTSPrePayData ttsPrePayData = (TTSPrePayResult.TTSPrePayData)networkParam.result;
                if (ttsPrePayData.flag) {

                    // On a pre-auth cashier, a non-success status skips the alerts and returns
                    // flag 1 with statusmsg as the message.
                    if (PRE_PAY_SUCCESS.equals(ttsPrePayData.status)
                            || !mPayFragment.getGlobalContext().isPreAuthCashier()) {

                        if (PRE_PAY_SUCCESS.equals(ttsPrePayData.status)) {
                            baseResultData.flag = 0;
                            // The raw data is wrapped back into a TTSPrePayResult, so later
                            // readers find it under result.data, the same shape as the local path.
                            TTSPrePayResult prePayResult = new TTSPrePayResult();
                            prePayResult.data = ttsPrePayData;
                            networkParam.result = prePayResult;
                            mQueryInfo = ttsPrePayData.queryInfo;
                        } else if (PRE_PAY_REFRESH_CHSHIER.equals(ttsPrePayData.status) && ttsPrePayData.refreshCashier != null) {
                            // The new token and key are written before any dialog appears, so a
                            // retried payment uses them. Refresh codes other than the two handled
                            // below update the token and key but show no dialog.
                            payFragment.getDataSource().getPayInfo().hbToken = ttsPrePayData.refreshCashier.hbToken;
                            payFragment.getDataSource().getPayInfo().fKey = ttsPrePayData.refreshCashier.fKey;

                            if (PRE_PAY_REFRESH_CHANGE_PRICE.equals(ttsPrePayData.refreshCashier.code)) {
                                refreshCashierByPriceChange(networkParam, ttsPrePayData.refreshCashier);
                            } else if (PRE_PAY_REFRESH_ERROR.equals(ttsPrePayData.refreshCashier.code)) {
                                refreshCashierByError(networkParam, ttsPrePayData.refreshCashier);
                            }
                        } else if (PRE_PAY_ERROR.equals(ttsPrePayData.status)) {
                            // Error and unknown statuses show the same alert and leave flag at 1.
                            actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), ttsPrePayData.statusmsg);
                        } else {
                            actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), ttsPrePayData.statusmsg);
                        }

                    } else {
                        baseResultData.message = ttsPrePayData.statusmsg;
                        return baseResultData;
                    }
                }
            }
        } else {
            baseResultData.flag = 0;
        }

        return baseResultData;
    }

    @Override protected boolean onContainsAfterPayRequest(IServiceMap serviceMap) {
        // Only the hybrid post-pay query is treated as this controller's after-pay request.
        return serviceMap.equals(PayServiceMap.HYBRID_POST_PAY);
    }

    @Override
    protected BaseResultData onAfterPayRequest(PatchTaskCallback callback) {
        BaseResultData baseResultData = new BaseResultData();
        baseResultData.flag = 0;

        HybridOrderQueryParam baseParam = new HybridOrderQueryParam();
        // queryNo and type come from the pre-pay response; orderDate is never set here.
        baseParam.queryNo = mQueryInfo != null ? mQueryInfo.queryNo : null;
        baseParam.type = mQueryInfo != null ? mQueryInfo.type : null;
        baseParam.hbToken = payData.payInfo.hbToken;
        baseParam.fKey = payData.payInfo.fKey;
        NetworkParam networkParam = Request.getRequest(baseParam, PayServiceMap.HYBRID_POST_PAY);
        networkParam.progressMessage = "正在查询订单状态...";
        // Sent as a blocking request to the hybrid query URL carried in payThrough. The flag 0
        // result returns as soon as the request has started.
        networkParam.dataBuilder =
                PayDataBuilder.createDataBuilder(networkParam, payData.payInfo.payThrough.hybridInfo.hybirdQueryUrl,
                        true);
        Request.startRequest(callback, networkParam, RequestFeature.BLOCK);
        return baseResultData;
    }

    @Override protected BaseResultData onAfterPayResult(NetworkParam networkParam) {
        BaseResultData baseResultData = new BaseResultData();
        baseResultData.flag = 0;
        // Example: status "0" with payStatus "success" returns action 1, or 7 on a guarantee
        // cashier. "accept" returns 5, or 8 on a guarantee cashier. Any other payStatus, or any
        // status other than "0", shows statusmsg instead.
        HybridOrderQueryResult payInfoResult = (HybridOrderQueryResult) networkParam.result;
        if ("0".equals(payInfoResult.status)) {
            String orderStatus = payInfoResult.data.payStatus;
            if (HybridOrderQueryResult.SUCCESS.equalsIgnoreCase(orderStatus)
                    || HybridOrderQueryResult.ACCEPT.equalsIgnoreCase(orderStatus)) {
                Bundle bundle = new Bundle();
                TTSPayResult ttsPayResult = new TTSPayResult();
                ttsPayResult.price = mPayAmount;
                bundle.putSerializable("TTSPayResult", ttsPayResult);

                // 1 and 7 mean success; 5 and 8 mean accepted but not yet confirmed. The choice
                // between each pair depends on whether the order uses the guarantee cashier.
                int actionSuccess = PayUtils.isGuaranteeCashier(payData.payInfo) ? 7 : 1;
                int actionFail = PayUtils.isGuaranteeCashier(payData.payInfo) ? 8 : 5;
                qBackForResult("action", !HybridOrderQueryResult.SUCCESS.equalsIgnoreCase(orderStatus) ? actionFail : actionSuccess, -1, bundle);
            } else {
                actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), payInfoResult.statusmsg);
            }
        } else {
            actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), payInfoResult.statusmsg);
        }

        return baseResultData;
    }

    /**
     * The head view entry is a child found inside the same mock view, not a separate instance.
     */
    @Override protected Map<String, View> onBusinessInfoView() {
        HybridMockView hybridMockView = new HybridMockView(context);
        Map<String, View> viewsMap = new HashMap<String, View>();
        viewsMap.put("business_info_view", hybridMockView);
        viewsMap.put("business_info_head_view", hybridMockView.findViewById(R.id.pub_pay_hybrid_sliding_header));
        return viewsMap;
    }

    @Override
    protected BaseResultData onBackPressed() {
        BaseResultData baseResultData = new BaseResultData();
        // With leave-dialog text configured, flag 0 carries the message and left button text;
        // otherwise flag 1 with an empty message.
        if (payData.payInfo.text != null && payData.payInfo.text.hbDlgLeaveCashier != null) {
            baseResultData.message = payData.payInfo.text.hbDlgLeaveCashier.msg;
            baseResultData.flag = 0;
            baseResultData.putMessage("dialog_left_button_text", payData.payInfo.text.hbDlgLeaveCashier.leftBtnText);
        } else {
            baseResultData.message = "";
            baseResultData.flag = 1;
        }
        return baseResultData;
    }

    /**
     * Maps the outcome to action codes. Pay action 2 gives 1 on success and 5 while pending;
     * action 3, the guarantee action, gives 7 and 8. Any other combination shows the result's
     * statusmsg. For example, payAction 2 with the ONPAY state returns action 5.
     */
    @Override protected void onDealPayResult(final int payAction, final int state, Bundle data) {
        // Read from the same "TTSPayResult" key that onAfterPayResult writes; here it is only used
        // for the alert text.
        TTSPayResult payResult =
                (TTSPayResult) data.get("TTSPayResult");
        if (payAction == 2) {
            if (state == PayState.SUCCESS.getCode()) {
                qBackForResult("action", 1, -1, data);
                return;

            }

            if (state == PayState.ONPAY.getCode()) {
                qBackForResult("action", 5, -1, data);
                return;
            }

            actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), payResult.statusmsg);
        } else if (payAction == 3) {
            if (state == GuaranteeState.GUARANTEE_SUCCESS.getCode()) {
                qBackForResult("action", 7, -1, data);
                return;
            }

            if (state == GuaranteeState.GUARANTEE_ONPAY.getCode()) {
                qBackForResult("action", 8, -1, data);
                return;
            }

            actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), payResult.statusmsg);
        } else {
            actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), payResult.statusmsg);
        }
    }

    /**
     * Example: newPrice "128.5" gives 128.5; an empty newPrice falls back to orderPrice from the
     * assembled common pay data. canPayAgain decides the retry action, and that action's name
     * labels the confirm button.
     */
    public void refreshCashierByPriceChange(final NetworkParam networkParam, TTSPrePayResult.RefreshCashier cashier) {
        double newTotal;
        if (!TextUtils.isEmpty(cashier.newPrice)) {
            newTotal = BusinessUtils.parseDouble(cashier.newPrice);
        } else {
            newTotal = payCommonInfo.orderPrice;
        }
        final PayActionData payActionData = mPayFragment.canPayAgain(newTotal, null);

        View curPriceView = mPayFragment.getLogicManager().mHybridCashierLogic.getCurPriceView();
        View newPriceView = mPayFragment.getLogicManager().mHybridCashierLogic.getNewPriceView(newTotal);

        // The dialog cannot be cancelled, so the user must either pay again with the same request
        // or leave.
        new TipsDialog.Builder(context).setCancelable(false).setTitle(cashier.title)
                .setAddView(curPriceView).setAddView(newPriceView)
                .setMessage(cashier.msg)
                .setPositiveButton(payActionData.payAction.getName(),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                mPayFragment.doPayAgain(networkParam, payActionData);
                            }
                        })
                .setNegativeButton("暂不支付", new DialogInterface.OnClickListener() {

                    @Override public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        Bundle data = new Bundle();
                        // Action 4 is returned to the cashier activity when the user declines to
                        // pay at the new price.
                        data.putInt("action", 4);
                        mPayFragment.getGlobalContext().getCashierActivity().qBackForResult(-1, data);
                    }
                }).show();
    }

    /**
     * A single-button, non-cancellable notice; confirming returns to the cashier without paying,
     * reusing the same request.
     */
    public void refreshCashierByError(final NetworkParam networkParam, TTSPrePayResult.RefreshCashier cashier) {
        new AlertDialog.Builder(context).setCancelable(false).setTitle(R.string.pub_pay_notice)
                .setMessage(cashier.msg)
                .setNegativeButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {

                    @Override public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        mPayFragment.backCashierWhenNotPay(networkParam, null);
                    }
                }).create().show();
    }

    /**
     * The hybrid cashier always keeps the pay area expanded.
     */
    @Override public boolean alwaysExpandPayArea() {
        return true;
    }

}
