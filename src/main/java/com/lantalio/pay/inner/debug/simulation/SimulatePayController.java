/*
 * Runs a simulated order through the pay-controller hooks. It copies the order into
 * TTSPayCommonInfo, sends a pre-pay check before paying and a post-pay check afterwards, both with
 * RequestFeature.BLOCK. Each response becomes a BaseResultData flag plus dialogs or a result code.
 * The two check URLs come from SimulatePayData at construction and are sent with the PRE_PAY and
 * POST_PAY entries of SimulateServiceMap. The onContains methods use those same entries to tell
 * the two stages apart. Dialogs that need the cashier's global context only appear when the host
 * is a CashierActivity.
 */
package com.lantalio.pay.inner.debug.simulation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.hybrid.HybridMockView;
import com.lantalio.pay.inner.hybrid.HybridOrderView;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.utils.RequestUtils;
import com.lantalio.pay.inner.utils.chanel.wechat.WeChatUtils;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.controller.BasePayController;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.model.BeforePayNecessaryInfo;
import com.lantalio.pay.outer.model.TTSPayCommonInfo;
import com.lantalio.pay.outer.utils.PayActionData;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.Map;

public class SimulatePayController extends BasePayController {

    /**
     * Pre-pay statuses with their own branch: 0 lets payment continue and 2 opens the price-change
     * dialog; any other status shows an alert and exits the cashier.
     */
    private static final int PRE_PAY_SUCCESS = 0;
    private static final int PRE_PAY_CHANGE_PRICE = 2;
    private final BaseActivity mActivity;
    private final String mPrePayCheckUrl;
    private final String mPostPayCheckUrl;

    public SimulatePayController(IBaseActFrag actFrag, BasePayData payData) {
        super(actFrag, payData);
        // Both casts throw ClassCastException unless the caller passes a BaseActivity and
        // SimulatePayData; the URLs stay fixed for this controller's lifetime.
        mActivity = (BaseActivity) actFrag;
        SimulatePayData simulatePayData = (SimulatePayData) payData;
        mPrePayCheckUrl = simulatePayData.prePayCheckUrl;
        mPostPayCheckUrl = simulatePayData.postPayCheckUrl;
    }

    @Override
    protected boolean onAssemblePayParam(TTSPayCommonInfo payCommonInfo) {
        payCommonInfo.orderPrice = BusinessUtils.parseDouble(payData.payInfo.payAmount);
        // An exact 30 is replaced by 20 in orderPrice only: payAmount "30" gives orderPrice 20.0,
        // while guaranteePrice keeps the string "30".
        if(payCommonInfo.orderPrice == 30d) {
            payCommonInfo.orderPrice = 20d;
        }
        payCommonInfo.guaranteePrice = payData.payInfo.payAmount;
        payCommonInfo.orderNo = payData.payInfo.orderNo;
        payCommonInfo.qOrderId = payData.payInfo.orderNo;
        payCommonInfo.wrapperIdforCardBin = payData.payInfo.payWrapperId;
        payCommonInfo.domain = payData.payInfo.domain;
        // Always true; no field is checked here.
        return true;
    }

    @Override
    protected boolean onContainsBeforePayRequest(IServiceMap serviceMap) {
        // Enum constants are singletons, so equals here is an identity check that marks which
        // request belongs to the before-pay stage.
        return serviceMap.equals(SimulateServiceMap.PRE_PAY);
    }

    @Override
    protected BaseResultData onBeforePayRequest(PatchTaskCallback taskCallback, BeforePayNecessaryInfo necessaryInfo) {
        BaseResultData gpResult = new BaseResultData();

        SimulatePrePayParam param = new SimulatePrePayParam();
        param.payType = necessaryInfo.payType;
        param.venderId = necessaryInfo.venderId;
        param.bankId = necessaryInfo.bankId;
        param.pluginPayType = necessaryInfo.pluginPayType;
        param.extra = necessaryInfo.extra;
        // String.valueOf turns clientPayType into text for the param, while the raw value is also
        // passed to startRequest below.
        param.clientPayType = String.valueOf(necessaryInfo.clientPayType);
        param.changePrice = necessaryInfo.changePrice;
        param.orderExtraInfo = necessaryInfo.orderExtraInfo;
        param.bizExtraInfo = necessaryInfo.bizExtraInfo;
        param.bankCardIndex = necessaryInfo.bankCardIndex;
        param.bankCardMobile = necessaryInfo.bankCardMobile;
        param.appId = WeChatUtils.getWechatAppID();
        // Without userPayThrough, cardNo stays "" and idType and cardHolderId stay null, the
        // defaults in SimulatePrePayParam.
        if (necessaryInfo.userPayThrough != null) {
            param.cardNo = necessaryInfo.userPayThrough.cardNo;
            param.idType = necessaryInfo.userPayThrough.idType;
            param.cardHolderId = necessaryInfo.userPayThrough.cardHolderId;
        }
        RequestUtils.startRequest(taskCallback, param, necessaryInfo.clientPayType,
                SimulateServiceMap.PRE_PAY, mPrePayCheckUrl, "正在进行校验...", RequestFeature.BLOCK);

        // Flag 0 only says the request was issued; the outcome of the check is handled in
        // onBeforePayResult.
        gpResult.flag = 0;
        return gpResult;
    }

    @Override
    protected BaseResultData onBeforePayResult(NetworkParam networkParam, final PayFragment payFragment) {
        BaseResultData gpResult = new BaseResultData();
        // Starts at 1 and becomes 0 only for flag true with status 0; the price-change and alert
        // branches leave it at 1.
        gpResult.flag = 1;
        final SimulatePrePayResult result = (SimulatePrePayResult) networkParam.result;
        if (result.flag) {
            if(result.status == PRE_PAY_SUCCESS) {
                gpResult.flag = 0;
            } else if(result.status == PRE_PAY_CHANGE_PRICE){
                // Outside a CashierActivity a price change shows nothing and simply returns 1.
                if (mActivity instanceof CashierActivity) {
                    try {
                        double amount;
                        // Without updateAmount the current orderPrice is reused, and the dialog
                        // message stays empty.
                        if (!TextUtils.isEmpty(result.data.updateAmount)) {
                            amount = BusinessUtils.parseDouble(result.data.updateAmount);
                        } else{
                            amount = payCommonInfo.orderPrice;
                        }
                        StringBuilder content = new StringBuilder();
                        if (!TextUtils.isEmpty(result.data.updateAmount)) {
                            // %f prints six decimals: orderPrice 20 and updateAmount "25" appear
                            // in the message as 20.000000 and 25.000000.
                            content.append(String.format("订单金额由%f变为%f！", payCommonInfo.orderPrice, amount));
                        }
                        // canPayAgain works out the next pay action for the new amount; its name
                        // labels the confirm button, and the same object goes to doPayAgain.
                        final PayActionData payActionData = payFragment.canPayAgain(amount, null);
                        // Not cancelable, so the user must either pay again or leave without
                        // paying.
                        new AlertDialog.Builder(context).setCancelable(false).setTitle("提示")
                                .setMessage(content.toString())
                                .setPositiveButton(payActionData.payAction.getName(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Each listener here first reports the click to
                                        // QASMDispatcher with the listener's method signature,
                                        // then runs its own step.
                                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                        payFragment.doPayAgain(networkParam, payActionData);
                                    }
                                })
                                .setNegativeButton("暂不支付", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                        // Declining hands the same networkParam back to the
                                        // fragment, which returns to the cashier without paying.
                                        payFragment.backCashierWhenNotPay(networkParam, null);
                                    }
                                }).show();
                    } catch (Exception e) {
                        // Any exception while building or showing the dialog is only logged with
                        // the raw updateAmount; no dialog appears and the flag stays 1.
                        QLog.e(e, String.format("变价解析错误：%s", result.data.updateAmount));
                    }
                }
            } else if (mActivity instanceof CashierActivity) {
                final GlobalContext globalContext = ((CashierActivity) mActivity).getGlobalContext();
                globalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialogInterface, Integer.valueOf(i),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        // The cashier activity may be null by the time the button is clicked, so
                        // exit only when it is still present.
                        if (globalContext.getCashierActivity() != null) {
                            globalContext.getCashierActivity().exitCashier();
                        }
                    }
                });
            }
        } else {
            // A false flag takes the same alert-and-exit path as an unknown status.
            if (mActivity instanceof CashierActivity) {
                final GlobalContext globalContext = ((CashierActivity) mActivity).getGlobalContext();
                globalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialogInterface, Integer.valueOf(i),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        if (globalContext.getCashierActivity() != null) {
                            globalContext.getCashierActivity().exitCashier();
                        }
                    }
                });
            }
        }

        return gpResult;
    }

    @Override
    protected boolean onContainsAfterPayRequest(IServiceMap serviceMap) {
        return serviceMap.equals(SimulateServiceMap.POST_PAY);
    }

    @Override
    protected BaseResultData onAfterPayRequest(PatchTaskCallback taskCallback) {
        BaseResultData gpResult = new BaseResultData();

        SimulatePostPayParam param = new SimulatePostPayParam();
        // The post-pay check sends only the order number, plus the current user id and vid from
        // GlobalEnv.
        param.orderNo = payData.payInfo.orderNo;
        param.userId = GlobalEnv.getInstance().getUserId();
        param.vid = GlobalEnv.getInstance().getVid();
        RequestUtils.startRequest(taskCallback, param, SimulateServiceMap.POST_PAY, mPostPayCheckUrl, "正在进行校验...", RequestFeature.BLOCK);

        // As before payment, 0 only means the request went out; onAfterPayResult reads the answer.
        gpResult.flag = 0;
        return gpResult;
    }

    @Override
    protected BaseResultData onAfterPayResult(NetworkParam networkParam) {
        BaseResultData gpResult = new BaseResultData();
        gpResult.flag = 1;

        SimulatePostPayResult result = (SimulatePostPayResult) networkParam.result;
        // Both flag and status 0 are needed; if either fails, the flag stays 1 and statusmsg is
        // shown.
        if(result.flag && result.status == 0) {
            gpResult.flag = 0;

            String orderStatus = result.data.orderStatus;
            if (SimulatePostPayResult.ORDER_STATUS_SUCCESS.equals(orderStatus) ||
                    SimulatePostPayResult.ORDER_STATUS_ON_PAY.equals(orderStatus)) {
                // Result code by order status and cashier type: success gives 1, or 7 for a
                // guarantee cashier; paying gives 5, or 8 for a guarantee cashier.
                int code = 1;
                if (PayUtils.isGuaranteeCashier(payData.payInfo)) {
                    code = 7;
                }
                if (!SimulatePostPayResult.ORDER_STATUS_SUCCESS.equals(orderStatus)) {
                    code = 5;
                    if (PayUtils.isGuaranteeCashier(payData.payInfo)) {
                        code = 8;
                    }
                }
                Bundle bundle = new Bundle();
                // Passes "action", the chosen code, RESULT_OK and an empty bundle to
                // qBackForResult.
                qBackForResult("action", code, Activity.RESULT_OK, bundle);
            } else {
                // Any other orderStatus, such as failed "2", only shows statusmsg while the flag
                // stays 0.
                actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), result.statusmsg);
            }
        } else {
            actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), result.statusmsg);
        }

        return gpResult;
    }

    @Override
    protected Map<String, View> onBusinessInfoView() {
        Map<String, View> viewMap = new HashMap<>();
        // Outside a CashierActivity the map is returned empty.
        if (mActivity instanceof CashierActivity) {
            final GlobalContext globalContext = ((CashierActivity) mActivity).getGlobalContext();
            PayInfo.Bizorderinfo bizorderinfo = globalContext.getPayData().payInfo.bizorderinfo;
            HybridOrderView bizInfoView = new HybridOrderView(context, bizorderinfo);
            bizInfoView.initViewByCashier(globalContext, bizorderinfo);

            viewMap.put("business_info_view", bizInfoView);
            // The header is taken by id from a freshly built HybridMockView; the two keys name the
            // views for the caller.
            viewMap.put("business_info_head_view",
                    new HybridMockView(mActivity).findViewById(R.id.pub_pay_hybrid_sliding_header));
        }
        return viewMap;
    }

    @Override
    protected BaseResultData onBackPressed() {
        BaseResultData gpResult = new BaseResultData();
        // Flag 0 with a prompt text and a left-button label under "dialog_left_button_text",
        // asking before the simulated order is abandoned.
        gpResult.flag = 0;
        gpResult.message = "是否退出模拟下单？";
        gpResult.putMessage("dialog_left_button_text", "确认退出");
        return gpResult;
    }

    @Override
    protected void onDealPayResult(int requestType, int resultCode, Bundle bundle) {
        super.onDealPayResult(requestType, resultCode, bundle);
        if (requestType == 2) {
            PayState.SUCCESS.getCode();
        }
    }
}
